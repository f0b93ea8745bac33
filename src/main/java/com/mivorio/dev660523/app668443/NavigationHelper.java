/*
 * Looks an activity up by exact class name in its own activity class list.
 */
package com.mivorio.dev660523.app668443;

public final class NavigationHelper {

    private NavigationHelper() {
    }

    /**
     * The activity's position in its activity classes, or -1 when it is not listed.
     */
    public static int findActivityIndex(MivorioActivity activity) {
        String[] classes = activity.getActivityClasses();
        String name = activity.getClass().getName();
        for (int i = 0; i < classes.length; i++) {
            // Exact match only: a subclass of a listed class, like IndexTest's Unlisted, gets -1.
            if (name.equals(classes[i])) {
                return i;
            }
        }
        return -1;
    }
}
