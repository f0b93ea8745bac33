/*
 * Hides a screen's ad area when ads are off for it; nothing is ever loaded, so refresh has no
 * work.
 */
package com.mivorio.dev660523.app668443;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for an ad banner: no ad network is part of the app, so no ad is ever loaded. The ad
 * area of a screen whose ads are off is hidden.
 */
public final class AdBanner {

    private AdBanner() {
    }

    public static void setup(MivorioActivity activity, LinearLayout layout, AdConfig.Placement placement) {
        // A null layout is skipped, and the placement is never read.
        if (layout != null && !activity.isAdEnabled()) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing is loaded, so there is nothing to refresh.
     */
    public static void refresh() {
    }
}
