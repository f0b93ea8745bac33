/*
 * Codes from getActionTiming: the first two run the action during the call, ON_OPEN on open,
 * ON_CLOSE on close.
 */
package com.mivorio.dev660523.app668443;

/**
 * When InterstitialHelperBase runs its stored action.
 */
public final class AdState {
    public static final int IMMEDIATELY = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_OPEN = 2;
    public static final int ON_CLOSE = 3;

    private AdState() {
    }
}
