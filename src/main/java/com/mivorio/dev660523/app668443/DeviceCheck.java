/*
 * Wallpaper features are off exactly when WallpaperSupport reports them unavailable.
 */
package com.mivorio.dev660523.app668443;

public final class DeviceCheck {

    private DeviceCheck() {
    }

    public static boolean isWallpaperDisabled() {
        return WallpaperSupport.isUnavailable();
    }
}
