/*
 * SettingsStore calls onImageLoaded on the main thread after a decode; the view's tag, set before
 * loading, decides whether the image still belongs there.
 */
package com.mivorio.dev660523.app668443;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded image on its view only while the view's tag still names that image, so a view
 * rebound to another image keeps it.
 */
public class ImageViewCallback {
    private final ImageView imageView;
    private final String imageName;

    public ImageViewCallback(ImageView imageView, String imageName) {
        this.imageView = imageView;
        this.imageName = imageName;
    }

    public void onImageLoaded(BitmapDrawable drawable) {
        if (imageName.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view done, so a second delivery for the same name no
            // longer matches.
            imageView.setTag(null);
        }
    }
}
