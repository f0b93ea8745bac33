/*
 * Reports wallpaper support from the running API level alone; true below level 5 means
 * unavailable.
 */
package com.mivorio.dev660523.app668443;

import android.os.Build;

public final class WallpaperSupport {

    private WallpaperSupport() {
    }

    /**
     * WallpaperManager exists from API level 5 (Eclair) on.
     */
    public static boolean isUnavailable() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
