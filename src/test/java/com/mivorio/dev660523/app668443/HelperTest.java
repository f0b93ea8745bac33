/*
 * Checks the image library's decode format, the interstitial helper's timing rules and how the
 * audio receiver treats a Paused broadcast. Each helper test builds a fresh Interstitial whose
 * isAvailable, showInterstitial and prepare all return one flag, so true plays a full interstitial
 * and false none, and it calls onInterstitialOpened and onInterstitialClosed by hand.
 */
package com.mivorio.dev660523.app668443;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    /** An interstitial that opens and closes when the test says, with the given timing. */
    static class Interstitial extends InterstitialHelperBase {
        final int timing;
        final boolean shown;
        /**
         * Counts how often the stored action ran; each Interstitial starts at 0.
         */
        int runs;

        Interstitial(int timing, boolean shown) {
            this.timing = timing;
            this.shown = shown;
        }

        boolean run() {
            // Returns runAfterInterstitial's result: true when an interstitial is shown, false
            // when the action ran at once.
            return runAfterInterstitial(() -> runs++);
        }

        @Override
        protected boolean isAvailable() {
            return shown;
        }

        @Override
        protected boolean showInterstitial() {
            return shown;
        }

        @Override
        protected int getActionTiming() {
            return timing;
        }

        @Override
        protected boolean prepare(Activity parent) {
            return shown;
        }
    }

    @Test
    public void glideDecodesAsArgb8888() throws Exception {
        // getDecodeFormat is not public, so it is reached by reflection on the app's Glide
        // instance.
        Method format = Glide.class.getDeclaredMethod("getDecodeFormat");
        format.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, format.invoke(Glide.get(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void eachTimingRunsTheActionOnceAtItsPoint() {
        int[] timings = {AdState.IMMEDIATELY, AdState.AFTER_SHOW, AdState.ON_OPEN, AdState.ON_CLOSE};
        // Expected runs per timing, column by column: IMMEDIATELY and AFTER_SHOW have run once on
        // return, ON_OPEN only after open, ON_CLOSE only after close.
        int[] runsAfterCall = {1, 1, 0, 0};
        int[] runsAfterOpen = {1, 1, 1, 0};
        for (int i = 0; i < timings.length; i++) {
            Interstitial interstitial = new Interstitial(timings[i], true);
            assertTrue(interstitial.run());
            assertEquals("timing " + timings[i], runsAfterCall[i], interstitial.runs);
            interstitial.onInterstitialOpened();
            assertEquals("timing " + timings[i], runsAfterOpen[i], interstitial.runs);
            interstitial.onInterstitialClosed();
            // Every timing ends at exactly one run, so no later event runs the action again.
            assertEquals("timing " + timings[i], 1, interstitial.runs);
        }
    }

    @Test
    public void actionRunsAtOnceWhenNothingIsShown() {
        Interstitial interstitial = new Interstitial(AdState.ON_CLOSE, false);
        assertFalse(interstitial.run());
        assertEquals(1, interstitial.runs);
        interstitial.onInterstitialClosed();
        // With nothing shown the action has already run, and a stray close does not run it twice.
        assertEquals(1, interstitial.runs);
    }

    @Test
    public void newerActionReplacesOneNotYetRun() {
        Interstitial interstitial = new Interstitial(AdState.ON_CLOSE, true);
        int[] first = {0};
        interstitial.runAfterInterstitial(() -> first[0]++);
        interstitial.run();
        // Two calls before the close: only the second action runs, and the first is dropped.
        interstitial.onInterstitialClosed();
        assertEquals(0, first[0]);
        assertEquals(1, interstitial.runs);
    }

    @Test
    public void audioReceiverKeepsThePausedItemOnlyWhileAwaiting() {
        // The broadcast carries Paused's name as its only extra.
        Intent paused = new Intent("").putExtra("", AudioService.PlaybackState.Paused.name());
        AudioItem earlier = new AudioItem();

        InterstitialHelperBase.pendingAudio = earlier;
        InterstitialHelperBase.awaitingAudio = false;
        new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), paused);
        // Not awaiting: the receiver leaves pendingAudio as it was.
        assertSame(earlier, InterstitialHelperBase.pendingAudio);

        InterstitialHelperBase.awaitingAudio = true;
        new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), paused);
        // Awaiting: the Paused broadcast clears the flag.
        assertFalse(InterstitialHelperBase.awaitingAudio);
        // The state and the item share the blank extra name, so the item read back is none.
        assertNull(InterstitialHelperBase.pendingAudio);
    }
}
