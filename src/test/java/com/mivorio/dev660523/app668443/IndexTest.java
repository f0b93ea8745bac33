/*
 * Starts the launcher screen and checks its title, index, hidden ad area, grid and that each
 * thumbnail shows its asset at full size, then checks the image callback and the class-list lookup
 * on their own.
 */
package com.mivorio.dev660523.app668443;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {
    /**
     * Asset folder holding the launcher screen's photos, as named in its photo_index_files array.
     */
    private static final String DIR = "Gallery103532/gallery_668443_660523_103532/";

    @Test
    public void launcherShowsEveryThumbnailWithItsOwnImage() throws Exception {
        Gallery103532 activity = Launch.index();
        Launch.awaitThumbnails(activity);

        assertEquals("Photo Gallery", activity.getTitle().toString());
        // Index 0: the launcher is first in its class list.
        assertEquals(0, activity.activityIndex);
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
        String[] files = activity.getResources().getStringArray(R.array.Gallery103532_photo_index_files);
        assertTrue(activity.layoutManager instanceof GridLayoutManager);
        assertEquals(3, activity.adapter.getItemCount());
        for (int i = 0; i < files.length; i++) {
            // Reads only the asset's bounds, to compare with the bitmap on screen.
            BitmapFactory.Options asset = new BitmapFactory.Options();
            asset.inJustDecodeBounds = true;
            try (InputStream in = activity.getAssets().open(DIR + files[i])) {
                BitmapFactory.decodeStream(in, null, asset);
            }
            Bitmap shown = ((BitmapDrawable) Launch.thumbnail(activity, i).getDrawable()).getBitmap();
            // Equal sizes show the thumbnail bitmap was not scaled down from its asset.
            assertEquals(files[i], asset.outWidth, shown.getWidth());
            assertEquals(files[i], asset.outHeight, shown.getHeight());
        }
        // A loaded image comes from the cache at once.
        BitmapDrawable cached = SettingsStore.getInstance(activity).load(DIR + files[0], null);
        assertSame(Launch.thumbnail(activity, 0).getDrawable(), cached);
    }

    @Test
    public void callbackLeavesAViewReboundToAnotherImage() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The view is tagged for another image, so the callback for "a.jpg" must leave it empty.
        view.setTag("b.jpg");
        new ImageViewCallback(view, "a.jpg").onImageLoaded(
                new BitmapDrawable(view.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        assertNull(view.getDrawable());
    }

    /**
     * Inherits everything from the launcher screen, but its own class name is not in the class
     * list.
     */
    public static class Unlisted extends Gallery103532 {
    }

    @Test
    public void activityMissingFromTheClassListHasNoIndex() {
        // get() without setup only constructs the activity, which is enough for the lookup.
        assertEquals(-1, NavigationHelper.findActivityIndex(Robolectric.buildActivity(Unlisted.class).get()));
    }
}
