/*
 * Base for interstitial ad helpers: subclasses report availability, show the ad and choose when a
 * deferred action runs. runAfterInterstitial stores the action and runs it at the point
 * getActionTiming picks: immediately, after showing, on open or on close. It runs right away if no
 * ad is shown. A stored action runs at most once, because it is cleared after running. Static
 * fields also hold audio state that the nested receiver updates when playback pauses.
 */
package com.mivorio.dev660523.app668443;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

    protected abstract boolean isAvailable();
    protected abstract boolean showInterstitial();

    protected void detach(Activity parent) { }

    /**
     * The action waiting for the point chosen by getActionTiming; cleared after it runs.
     */
    private Runnable pendingAction;

    boolean ready = true;

    private void runPendingAction() {
        if(pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected abstract int getActionTiming();

    protected abstract boolean prepare(Activity parent);

    /**
     * Stores the action, replacing any earlier one, then tries to show an ad. IMMEDIATELY runs it
     * first; AFTER_SHOW runs it once the ad is shown; ON_OPEN and ON_CLOSE leave it to the
     * callbacks below. If no ad shows, it runs at once. Returns true only when an ad was shown.
     */
    public final boolean runAfterInterstitial(Runnable pendingAction) {
        this.pendingAction = pendingAction;
        boolean result = false;
        if (getActionTiming() == AdState.IMMEDIATELY) {
            runPendingAction();
            AdBanner.refresh();
        }

        if (showInterstitial()) {
            result = true;
            if (getActionTiming() == AdState.AFTER_SHOW) {
                runPendingAction();
                AdBanner.refresh();
            }
        } else {
            runPendingAction();
            AdBanner.refresh();
        }
        return result;
    }

    protected final void onInterstitialClosed() {
        // ON_OPEN is included so an action not yet run when the ad opened still runs on close; if
        // it already ran, the field is null and nothing happens.
        if(getActionTiming() == AdState.ON_CLOSE || getActionTiming() == AdState.ON_OPEN) {
            runPendingAction();
        }
        AdBanner.refresh();
    }

    protected final void onInterstitialOpened() {
        if(getActionTiming() == AdState.ON_OPEN) {
            runPendingAction();
        }
        AdBanner.refresh();
    }

    static AudioServiceReceiver audioReceiver;
    static AudioItem pendingAudio;
    static boolean awaitingAudio;
    static Context appContext;

    /**
     * Only the Paused state acts: if awaitingAudio is set, the item carried by the intent becomes
     * pendingAudio and the flag is cleared, so one pause is captured per request.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null && "".equals(intent.getAction()))
            {
                String state = intent.getStringExtra("");
                switch(AudioService.PlaybackState.valueOf(state)) {
                    case Paused: {
                        if (awaitingAudio) {
                            pendingAudio = intent.getParcelableExtra("");
                            awaitingAudio = false;
                        }
                        break;
                    }
                }
            }
        }
    }
}
