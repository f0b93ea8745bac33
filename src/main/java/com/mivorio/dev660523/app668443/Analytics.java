/*
 * Writes each event's values to the log at info level, joined with " / ", so ("a", "b") logs "a /
 * b".
 */
package com.mivorio.dev660523.app668443;

import android.text.TextUtils;
import android.util.Log;

/**
 * No analytics service is part of the app: events are written to the log.
 */
public final class Analytics {
    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void trackEvent(String... values) {
        Log.i(TAG, TextUtils.join(" / ", values));
    }
}
