/*
 * Both checks always answer false, so no fallback is taken on their word.
 */
package com.mivorio.dev660523.app668443;

import android.app.Activity;
import android.content.Intent;

/**
 * Decides how a wallpaper is set where the "set as" chooser is not used or finds no app. Every
 * API level the app runs on can write the wallpaper directly, so no fallback is preferred or
 * required; apply opens the system's wallpaper picker.
 */
public final class WallpaperFallback {

    private WallpaperFallback() {
    }

    public static boolean prefersChooser() {
        return false;
    }

    public static boolean isRequired() {
        return false;
    }

    public static void apply(Activity activity) {
        // Wraps ACTION_SET_WALLPAPER in a chooser titled from set_as_chooser_title, so the user
        // picks the app that sets the wallpaper.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
