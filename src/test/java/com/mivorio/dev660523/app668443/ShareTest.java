/*
 * Checks sharing: a long press or the viewer's share action must start a chooser around
 * ACTION_SEND whose stream is a FileAssetProvider URI, and reading that URI must give the asset's
 * exact bytes and the type image/jpeg.
 */
package com.mivorio.dev660523.app668443;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final String DIR = "Gallery103532/gallery_668443_660523_103532/";

    /** Long-presses the view and returns the item of the given group from the menu it opens. */
    static MenuItem longPressItem(View view, int group) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        // createContextMenu fills the menu through the listener that registerForContextMenu set on
        // the view.
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        // A missing item fails the test instead of returning null.
        throw new AssertionError("no item of group " + group);
    }

    /** Checks the started chooser: its stream serves the bytes of the asset. */
    static void assertSharesAsset(Activity activity, String asset) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the provider's class name, followed by the asset path, which the
        // provider maps back after dropping the leading slash.
        assertEquals("content://com.mivorio.dev660523.app668443.provider.FileAssetProvider/" + DIR + asset,
                stream.toString());
        assertEquals("image/jpeg", activity.getContentResolver().getType(stream));
        try (InputStream shared = activity.getContentResolver().openInputStream(stream);
             InputStream original = activity.getAssets().open(DIR + asset)) {
            // Opening the URI goes through openAssetFile, so this checks the provider end to end.
            assertArrayEquals(original.readAllBytes(), shared.readAllBytes());
        }
    }

    @Test
    public void indexLongPressSharesThePhotoThroughTheProvider() throws Exception {
        Gallery103532 index = Launch.index();
        // Adapter position 2 is the third photo, photo3.jpg.
        View item = index.recyclerView.findViewHolderForAdapterPosition(2).itemView;
        // Group 3 holds the share item, as the last test shows.
        index.onContextItemSelected(longPressItem(item, 3));
        assertSharesAsset(index, "photo3.jpg");
    }

    @Test
    public void viewerSharesTheCurrentPhotoFromItsMenus() throws Exception {
        // Opens the viewer at position 1, which shows photo2.jpg.
        Gallery103532_Content viewer = ViewerTest.openFromIndex(1).get();
        Menu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        viewer.onOptionsItemSelected(menu.findItem(R.id.share));
        assertSharesAsset(viewer, "photo2.jpg");

        // The same photo is shared from a long press on page 1, the page in view.
        viewer.onContextItemSelected(longPressItem(ViewerTest.page(viewer, 1), 3));
        assertSharesAsset(viewer, "photo2.jpg");
    }

    @Test
    public void menuOfAnUnboundThumbnailStartsNothing() throws Exception {
        Gallery103532 index = Launch.index();
        ContextMenuBuilder menu = new ContextMenuBuilder(index);
        // An item made directly, not through a long press, gives false and starts nothing.
        assertFalse(index.onContextItemSelected(menu.add(3, View.NO_ID, 0, "Share")));
        assertNull(shadowOf(index).getNextStartedActivity());
    }
}
