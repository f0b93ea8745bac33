/*
 * Robolectric tests that open the photo viewer from the gallery index and check three things:
 * which page it opens on, that the captions menu item hides titles and captions (also after
 * recreation), and that drawing the pager's parent layout stores canvas bitmap limits that later
 * decodes obey. openFromIndex and page are shared helpers, and WallpaperTest reuses openFromIndex.
 * The limits live in static fields on BitmapDecoder, so resetLimit restores them after every test.
 */
package com.mivorio.dev660523.app668443;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    /**
     * Clicks the index item, takes the intent the index started, and builds the viewer from it
     * through setup. The controller is returned so a test can recreate the viewer.
     */
    static ActivityController<Gallery103532_Content> openFromIndex(int position) throws Exception {
        Gallery103532 index = Launch.index();
        // findViewHolderForAdapterPosition gives null for an item that is not bound, so position
        // must be one the index has laid out.
        index.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent started = shadowOf(index).getNextStartedActivity();
        return Robolectric.buildActivity(Gallery103532_Content.class, started).setup();
    }

    /**
     * Reads the page's root view from the adapter's fragments list rather than the pager, so tests
     * can inspect pages other than the current one.
     */
    static View page(Gallery103532_Content viewer, int position) {
        return viewer.adapter.fragments.get(position).get().getView();
    }

    @After
    public void resetLimit() {
        // The third test lowers these static limits to 300x250. Without this reset, later tests
        // would decode under those limits.
        BitmapDecoder.maxWidth = 2048;
        BitmapDecoder.maxHeight = 2048;
    }

    @Test
    public void tappingAThumbnailOpensTheViewerOnThatPhoto() throws Exception {
        Gallery103532_Content viewer = openFromIndex(1).get();
        // Opening from index position 1 must leave the pager on item 1, not on the first page.
        assertEquals(1, viewer.pager.getCurrentItem());
        assertEquals("Green Square", ((TextView) page(viewer, 1).findViewById(R.id.title)).getText().toString());
        assertEquals("A green square on a pale green background.",
                ((TextView) page(viewer, 1).findViewById(R.id.caption)).getText().toString());
    }

    @Test
    public void captionsItemHidesLivePagesAndTheStateSurvivesRecreation() throws Exception {
        ActivityController<Gallery103532_Content> controller = openFromIndex(1);
        Gallery103532_Content viewer = controller.get();
        RoboMenu menu = new RoboMenu(viewer);
        // The menu has to be created into the RoboMenu before findItem can find the captions item.
        viewer.onCreateOptionsMenu(menu);
        viewer.onOptionsItemSelected(menu.findItem(R.id.captions));
        // Every page from 0 to 2 must be hidden, not only the visible one.
        for (int position = 0; position < 3; position++) {
            assertEquals(View.GONE, page(viewer, position).findViewById(R.id.caption).getVisibility());
            assertEquals(View.GONE, page(viewer, position).findViewById(R.id.title).getVisibility());
        }

        // After recreation the hidden state must come back on the current page. The state must
        // also hold after selecting page 0, so a page change does not show captions again.
        viewer = controller.recreate().get();
        assertEquals(View.GONE, page(viewer, viewer.pager.getCurrentItem()).findViewById(R.id.caption).getVisibility());
        viewer.onPageSelected(0);
        assertEquals(View.GONE, page(viewer, 0).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void viewerRecordsTheLargestBitmapAndPhotosDecodeWithinIt() throws Exception {
        Gallery103532_Content viewer = openFromIndex(2).get();
        MaxTextureSizeLinearLayout layout = (MaxTextureSizeLinearLayout) viewer.findViewById(R.id.pager).getParent();
        // This canvas claims hardware acceleration with a 300x250 maximum. The layout's onDraw
        // must copy those values into BitmapDecoder.
        layout.onDraw(new Canvas() {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return 300;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return 250;
            }
        });
        assertEquals(300, BitmapDecoder.maxWidth);
        assertEquals(250, BitmapDecoder.maxHeight);

        Bitmap photo = BitmapDecoder.decode(viewer.getAssets(), "Gallery103532/gallery_668443_660523_103532/photo3.jpg");
        // 800x600 halves twice to fit.
        assertEquals(200, photo.getWidth());
        assertEquals(150, photo.getHeight());
    }
}
