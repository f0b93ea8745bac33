/*
 * Robolectric tests for "set as wallpaper", started from the index's long-press menu and from the
 * viewer's options menu. assertOffered checks a chooser wrapping ACTION_ATTACH_DATA on a
 * MediaStore images URI, and an exported copy under Pictures/Emo Wallpaper that matches the asset
 * byte for byte. Other tests cover reuse of a row MediaStore already holds, the permission flow
 * with request code 2 (denial, grant and the rationale dialog), and the path with no chooser app,
 * where the wallpaper is set directly and one toast follows. The static helpers are shared across
 * tests, and ShareTest.longPressItem builds the context menu item.
 */
package com.mivorio.dev660523.app668443;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * A phone lets an app that targets API 28 write MediaStore's _data column; Robolectric's fake
     * media store refuses that, so its inserts are only recorded.
     */
    @Before
    public void recordMediaStoreInserts() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
    }

    static void grant() {
        // Grants the permission on the application, so the export runs with no request being made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
    }

    static File exported(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Emo Wallpaper/" + name);
    }

    /** Checks the started "set as" chooser and the exported copy of the asset. */
    static void assertOffered(Activity activity, String exportedName, String asset) throws Exception {
        // Takes the next started intent, so each call uses up one offer and a second call checks
        // the next one.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(),
                attach.getData().toString().replaceAll("/\\d+$", ""));
        try (InputStream original = activity.getAssets().open("Gallery103532/gallery_668443_660523_103532/" + asset)) {
            assertArrayEquals(original.readAllBytes(), Files.readAllBytes(exported(exportedName).toPath()));
        }
    }

    /**
     * The options menu must be created first, or findItem cannot find set_as_wallpaper.
     */
    static void chooseWallpaper(Gallery103532_Content viewer) {
        Menu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        viewer.onOptionsItemSelected(menu.findItem(R.id.set_as_wallpaper));
    }

    @Test
    public void indexExportsThePhotoAndOffersItToSetAs() throws Exception {
        grant();
        Gallery103532 index = Launch.index();
        View item = index.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        index.onContextItemSelected(ShareTest.longPressItem(item, 1));
        // The same action is run twice on photo1. The exports must go to wallpaper.jpg and then
        // wallpaper1.jpg, so the second does not overwrite the first.
        assertOffered(index, "wallpaper.jpg", "photo1.jpg");
        index.onContextItemSelected(ShareTest.longPressItem(item, 1));
        assertOffered(index, "wallpaper1.jpg", "photo1.jpg");
    }

    /** Makes MediaStore answer the path query with row 7, as when the copy is already indexed. */
    static RoboCursor indexedRow(Activity activity) {
        // The cursor is returned so the caller can check it was closed once the offer was made.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media._ID));
        cursor.setResults(new Object[][]{{7}});
        shadowOf(activity.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor);
        return cursor;
    }

    static void assertOfferedRowAndClosed(Activity activity, RoboCursor cursor) {
        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The offered URI must be the queried row 7 rather than an id from an insert.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7", attach.getData().toString());
        assertTrue(cursor.isClosed());
    }

    @Test
    public void anIndexedCopyIsOfferedUnderItsRowAndTheQueryIsClosed() throws Exception {
        grant();
        Gallery103532 index = Launch.index();
        RoboCursor cursor = indexedRow(index);
        index.onContextItemSelected(ShareTest.longPressItem(index.recyclerView.findViewHolderForAdapterPosition(0).itemView, 1));
        assertOfferedRowAndClosed(index, cursor);

        Gallery103532_Content viewer = ViewerTest.openFromIndex(1).get();
        // The row is registered again on the viewer's content resolver before the viewer's menu
        // action runs.
        cursor = indexedRow(viewer);
        chooseWallpaper(viewer);
        assertOfferedRowAndClosed(viewer, cursor);
    }

    @Test
    public void viewerDoesNothingOnDenialAndExportsOnGrant() throws Exception {
        // No grant() here, so choosing the wallpaper must ask for the permission with request code
        // 2.
        Gallery103532_Content viewer = ViewerTest.openFromIndex(2).get();
        chooseWallpaper(viewer);
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        // Drains any pending started intent, so the assertNull below sees only what the denial
        // starts.
        shadowOf(viewer).getNextStartedActivity();

        // A denied result must start nothing.
        viewer.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(viewer).getNextStartedActivity());

        // The grant is made before the granted result arrives, so the permission state agrees with
        // the result.
        grant();
        viewer.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Position 2 holds photo3, and as the first export it goes to wallpaper.jpg.
        assertOffered(viewer, "wallpaper.jpg", "photo3.jpg");
    }

    @Test
    public void rationaleDialogRequestsThePermission() throws Exception {
        Gallery103532 index = Launch.index();
        // With a rationale required, the long press shows a dialog and does not request the
        // permission yet.
        shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        View item = index.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        index.onContextItemSelected(ShareTest.longPressItem(item, 1));
        assertNull(shadowOf(index).getLastRequestedPermission());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted to the main looper, which is when the request
        // with code 2 is made.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutAChooserAppThePhotoIsWrittenAndItsOwnChangeToastsOnce() throws Exception {
        grant();
        Gallery103532_Content viewer = ViewerTest.openFromIndex(0).get();
        // A wallpaper change the viewer did not make must show no toast.
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // With activity checking on, starting an intent no activity resolves throws. The chooser
        // therefore cannot start, and the viewer must set the bitmap through WallpaperManager.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        chooseWallpaper(viewer);
        assertNotNull(shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Two change broadcasts after the viewer's own change must give exactly one toast with the
        // success text.
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(viewer.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
