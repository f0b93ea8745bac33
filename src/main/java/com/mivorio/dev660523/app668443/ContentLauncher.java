/*
 * Runs each content-screen start through one shared interstitial helper whose availability, show
 * and prepare checks all report false, so the start happens during the launch call itself.
 */
package com.mivorio.dev660523.app668443;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts content screens through an interstitial. No ad network is part of the app, so no
 * interstitial is shown and every start runs at once.
 */
public class ContentLauncher extends InterstitialHelperBase {
    /**
     * One helper serves all launches; as HelperTest shows, an action not yet run is replaced by
     * the next one.
     */
    private static final ContentLauncher helper = new ContentLauncher();

    public static void launch(final Activity activity, final Intent intent) {
        helper.runAfterInterstitial(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }

    @Override
    protected boolean isAvailable() {
        return false;
    }

    @Override
    protected boolean showInterstitial() {
        return isAvailable();
    }

    @Override
    protected int getActionTiming() {
        // ON_CLOSE would defer the start to the close of a shown interstitial, which never occurs
        // here.
        return AdState.ON_CLOSE;
    }

    @Override
    protected boolean prepare(Activity parent) {
        return isAvailable();
    }
}
