/*
 * Launches the app as the tests do, waits for every thumbnail and prints the screen title and each
 * thumbnail's file name and pixel size, numbered from 1.
 */
package com.mivorio.dev660523.app668443;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app's launcher activity and prints what its screen shows (see README). */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Gallery103532 activity = Launch.index();
        // Counted before waiting; the wait loop reads the count again each round.
        int count = activity.adapter.getItemCount();
        Launch.awaitThumbnails(activity);
        String[] files = activity.getResources().getStringArray(R.array.Gallery103532_photo_index_files);
        System.out.println("Screen: " + activity.getTitle());
        for (int i = 0; i < count; i++) {
            ImageView thumbnail = Launch.thumbnail(activity, i);
            BitmapDrawable image = (BitmapDrawable) thumbnail.getDrawable();
            // Positions are 0-based and the printed numbers 1-based, so position 0 prints as
            // "Thumbnail 1".
            System.out.println("Thumbnail " + (i + 1) + ": " + files[i] + ", "
                    + image.getBitmap().getWidth() + "x" + image.getBitmap().getHeight());
        }
    }
}
