/*
 * Gives screens one setup order: setupActivity reads getOverrideStyle, which depends on
 * isDetailActivity, applies it to the theme, then calls setContentLayout and sets
 * getActivityTitle. Ads stay off unless a subclass overrides isAdEnabled, and AdBanner then hides
 * the ad area.
 */
package com.mivorio.dev660523.app668443;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: each names its layout, title and place in activity_000_classes, and
 * setupActivity applies them.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Ads are on for an activity only when its ad network is not "none".
     */
    public static class ActivityHelper {
        public boolean isEnabled(MivorioActivity activity, String network) {
            // Both a null network and "none" leave ads off; any other value turns them on.
            return network != null && !"none".equals(network);
        }
    }

    protected boolean isHomeScreen() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * NavigationHelper matches these against getClass().getName(), so entries must be fully
     * qualified class names.
     */
    public abstract String[] getActivityClasses();

    protected abstract String getActivityType();

    protected abstract String getActivityTitle();

    protected boolean isAdEnabled() {
        return false;
    }

    protected abstract void setContentLayout();

    /**
     * Detail screens get the unpinned override; subclasses may switch it. 0 means none.
     */
    protected int getOverrideStyle() {
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : 0;
    }

    /**
     * The style override goes into the theme before the content view is created from it.
     */
    protected void setupActivity() {
        int style = getOverrideStyle();
        if (style != 0) {
            getTheme().applyStyle(style, true);
        }
        setContentLayout();
        setTitle(getActivityTitle());
    }
}
