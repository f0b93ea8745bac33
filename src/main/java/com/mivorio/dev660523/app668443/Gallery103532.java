/*
 * Shows a grid of bundled photo thumbnails and lets the user open, share or apply each one as a
 * picture. GalleryAdapter builds one square cell per entry of a photo string array. Tapping a cell
 * starts a content activity with the cell's position. Long-pressing a cell builds a context menu
 * whose item ids carry that position, and onContextItemSelected routes them to sharing or to
 * applyPhoto. applyPhoto runs after a storage permission check that may complete asynchronously,
 * so the position waits in pendingItemPosition. Setting a wallpaper directly raises
 * wallpaperSetPending, which WallpaperReceiver checks to show one success toast.
 */
package com.mivorio.dev660523.app668443;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery103532 extends MivorioActivity
{
    /**
     * Prepended to array entries to form asset paths; getPhotoPath and the adapter both build
     * paths with it, so thumbnails and exported photos resolve under the same asset folder.
     */
    private static final String GALLERY_IMAGE_PREFIX = "Gallery103532/gallery_668443_660523_103532/";

    // Context menu groups
    private static final int WALLPAPER_MENU_GROUP = 1;
    /**
     * Group ids for context menu items; the item id itself holds the adapter position, so the
     * group alone decides the action.
     */
    private static final int SHARE_MENU_GROUP = 3;

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult to resume the
     * pending wallpaper action.
     */
    private static final int PHOTO_INDEX_WRITE_PERMISSION_REQUEST = 2;

    /**
     * Layout modes for the recycler; layoutMode starts as GRID_LAYOUT and nothing in this class
     * assigns it again.
     */
    private static final int LINEAR_LAYOUT = 0;
    private static final int GRID_LAYOUT = 1;

    /**
     * -1 means not yet known; onCreate resolves it once through NavigationHelper unless it was
     * already set.
     */
    int activityIndex = -1;
    private int lastIndex = -1;
    /**
     * Static, so one helper is shared by every instance of this activity.
     */
    private static AdHelper adHelper = new AdHelper();

    /**
     * Evaluated once when the activity is constructed; it gates the wallpaper menu item, the menu
     * handler and applyPhoto alike.
     */
    private boolean canSetWallpaper = !WallpaperSupport.isUnavailable();
    private boolean canShare = true;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Raised just before WallpaperManager.setStream and lowered on IOException or by the receiver,
     * so only a wallpaper change this activity started produces the success toast.
     */
    private boolean wallpaperSetPending = false;

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    GalleryAdapter adapter;

    /**
     * Computed in onCreate before the adapter exists; every ThumbnailHolder reads it to size its
     * square image.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutMode = GRID_LAYOUT;

    /**
     * The permission outcome arrives in a later callback, so the request code and the chosen
     * position are kept in fields until then.
     */
    int permissionRequestCode;
    private int pendingItemPosition;


    @Override
    protected final boolean isHomeScreen()
    {
        return false;
    }

    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType()
    {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery103532_activity_title);
    }

    @Override
    protected final boolean isAdEnabled()
    {
        return adHelper.isEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout()
    {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item)
    {
        // The id is the adapter position placed there by onCreateContextMenu; NO_ID means the item
        // did not come from this activity's menu.
        final int id = item.getItemId();
        if (id != View.NO_ID)
        {
            final int groupId = item.getGroupId();
            switch (groupId)
            {
                case WALLPAPER_MENU_GROUP:
                {
                    if (canSetWallpaper)
                    {
                        // Stored before any request because onRequestPermissionsResult needs the
                        // position later, not just on the immediate path.
                        permissionRequestCode = PHOTO_INDEX_WRITE_PERMISSION_REQUEST;
                        pendingItemPosition = id;
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED)
                        {

                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {

                                // Explain why the permission is needed; the dialog requests it again.

                                String message = getString(R.string.file_save_permission_request);
                                // One listener serves both buttons; only the positive button
                                // requests the permission, so cancelling leaves the wallpaper
                                // action abandoned.
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int i)
                                    {
                                        switch (i)
                                        {
                                            case DialogInterface.BUTTON_POSITIVE:
                                            {
                                                ActivityCompat.requestPermissions(Gallery103532.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            }
                                        }
                                    }
                                };

                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            }
                            else
                            {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        PHOTO_INDEX_WRITE_PERMISSION_REQUEST);
                            }
                        }
                        else
                        {
                            // Permission is already held, so the photo is applied at once without
                            // waiting for a callback.
                            applyPhoto(pendingItemPosition);
                        }
                    }
                    break;
                }
                // Group 2 is consumed here with no action and still returns true below.
                case 2:
                {
                    break;
                }
                case SHARE_MENU_GROUP:
                {
                    if (canShare)
                    {
                        // Stays null when the photo has no path, in which case no chooser is
                        // started.
                        Intent shareIntent = null;
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");

                        String imagePath = getPhotoPath(id);
                        if (imagePath != "")
                        {
                            // The photo is handed out through the app's content provider using its
                            // asset path, so no file has to be exported for sharing.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev660523.app668443.provider.FileAssetProvider/" + imagePath));
                            shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
                        }

                        if (shareIntent != null)
                        {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                }
                default:
                {
                    // Groups this activity does not create are passed to the superclass so its
                    // menu items keep working.
                    return super.onContextItemSelected(item);
                }
            }
            // Every handled group reports the event as consumed, even when the flag check skipped
            // the action.
            return true;
        }
        else
        {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (activityIndex == -1)
        {
            activityIndex = NavigationHelper.findActivityIndex(this);
        }

        setupActivity();
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // A third of the shorter side is the first guess; at 1080x1920 that is min(360, 640) =
            // 360, and in landscape at 1920x1080 it is min(640, 360) = 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            columnCount = display.getWidth() / thumbnailSize;
            // Integer division rounds down, so comparing with the exact quotient detects a
            // remainder and adds a column; for 1920 / 360 = 5 against 5.33 the count becomes 6,
            // while 1080 / 360 = 3 exactly stays 3.
            if (columnCount < ((double) display.getWidth()) / thumbnailSize)
            {
                ++columnCount;
            }
            // Recomputed so the columns fill the width; 1920 / 6 gives 320 pixel cells, and 1080 /
            // 3 keeps 360.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // The default branch would fall back to a single list column if layoutMode ever held
            // another value.
            switch (layoutMode)
            {
                case LINEAR_LAYOUT:
                {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case GRID_LAYOUT:
                {
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }
                default:
                {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }

            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new GalleryAdapter(this);
            if (layoutMode == GRID_LAYOUT)
            {
                // Spacing decoration is added only for the grid, since it is meant for separating
                // cells across columns.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this));
            }
            recyclerView.setAdapter(adapter);
        }

        // The content ad banner is set up even when the layout has no recycler view.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBanner.setup(this, contentAdLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would leak past the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case PHOTO_INDEX_WRITE_PERMISSION_REQUEST:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Uses the position saved when the menu item was chosen, because this callback
                    // carries no item information.
                    applyPhoto(pendingItemPosition);
                }
                break;
            }

            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {

        super.onStart();
    }

    @Override
    protected void onStop()
    {

        super.onStop();
    }


    /**
     * Applies the photo at a position as a picture. Very old platforms write the asset straight to
     * the wallpaper. Otherwise the photo is exported to a public file, matched to or added as a
     * MediaStore row, and offered through an ATTACH_DATA chooser. If no activity can handle that
     * chooser, either WallpaperFallback runs or the asset is written straight to the wallpaper as
     * a last resort.
     */
    private void applyPhoto(final int position)
    {
        if (canSetWallpaper)
        {
            // The direct route is used only below Gingerbread and only when WallpaperFallback does
            // not prefer the chooser; every other case goes through export and the chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.prefersChooser())
            {
                String imagePath = getPhotoPath(position);
                if (imagePath != "")
                {
                    try
                    {
                        // Raised before setStream so that the WALLPAPER_CHANGED broadcast that
                        // follows finds it set and shows the toast.
                        wallpaperSetPending = true;
                        InputStream stream = getResources().getAssets().open(imagePath);
                        try
                        {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }
                        finally
                        {
                            // Closed in finally so the asset stream is released whether setStream
                            // succeeds or throws.
                            stream.close();
                        }
                        // Two events are sent: one carries the asset path for per-photo counts,
                        // the other counts the action in total.
                        Analytics.trackEvent("Photo", "Set as wallpaper", imagePath);
                        Analytics.trackEvent("Photo", "Set as wallpaper");
                    }
                    catch (IOException e)
                    {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            {
                String imagePath = getPhotoPath(position);
                if (imagePath != "")
                {
                    Uri setAsUri = null;
                    // The export uses the wallpaper naming, so the file becomes wallpaper.jpg,
                    // then wallpaper1.jpg and so on, in the public pictures folder.
                    Uri uri = exportPhoto(position, canSetWallpaper);
                    File file = new File(uri.getPath());
                    String path = file.getAbsolutePath();
                    // Looks for an existing MediaStore row whose DATA column equals the exported
                    // path so its id can be reused instead of inserting a duplicate row.
                    Cursor c = this.getContentResolver()
                            .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                                    MediaStore.Images.Media.DATA + "=? ",
                                    new String[]{path}, null);
                    if (c != null && c.moveToFirst())
                    {
                        int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
                        setAsUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if (file.exists())
                    {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, path);
                        setAsUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (c != null)
                    {
                        c.close();
                    }
                    if (setAsUri != null)
                    {
                        // ATTACH_DATA with an image content URI lets the user pick which app
                        // receives the picture; the extra mimeType repeats the type for receivers
                        // that read it from extras.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(setAsUri, "image/*");
                        intent.putExtra("mimeType", "image/*");

                        String chooserTitle = getString(R.string.set_as_chooser_title);
                        intent = Intent.createChooser(intent, chooserTitle);
                        // Added after createChooser so the flag applies to the chooser intent that
                        // is actually started.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Analytics.trackEvent("Photo", "Set picture as", imagePath);
                        Analytics.trackEvent("Photo", "Set picture as");
                        try
                        {
                            startActivity(intent);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            // Reached when no activity handles the chooser intent;
                            // WallpaperFallback is tried first, otherwise the asset is streamed
                            // straight to WallpaperManager as in the old-platform branch.
                            if (WallpaperFallback.isRequired())
                            {
                                WallpaperFallback.apply(this);
                            }
                            else
                            {
                                try
                                {
                                    if (imagePath != "")
                                    {
                                        try
                                        {
                                            wallpaperSetPending = true;
                                            InputStream stream = getResources().getAssets().open(imagePath);
                                            try
                                            {
                                                WallpaperManager.getInstance(this).setStream(stream);
                                            }
                                            finally
                                            {
                                                stream.close();
                                            }
                                            Analytics.trackEvent("Photo", "Set as wallpaper", imagePath);
                                            Analytics.trackEvent("Photo", "Set as wallpaper");
                                        }
                                        catch (IOException e1)
                                        {
                                            wallpaperSetPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException e1)
                                {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps a position to an asset path using the photo_files array; an empty entry yields an empty
     * string, and a position outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(final int position)
    {
        Resources resources = getResources();
        String[] files = resources.getStringArray(R.array.Gallery103532_photo_files);
        return (!"".equals(files[position])) ? GALLERY_IMAGE_PREFIX + files[position] : "";
    }

    /**
     * Copies the photo's asset into a public pictures subfolder under a name that does not clash,
     * asks the media scanner to index it, and returns the file URI. The result is null when the
     * photo has no path. On a failed copy the URI is still returned but the file no longer exists.
     */
    private Uri exportPhoto(final int position, final boolean isWallpaper)
    {
        String photoPath = getPhotoPath(position);
        String displayName = "image";
        String extension = ".jpg";
        Uri exportedFileUri = null;
        File exportedFile = null;
        if (photoPath != "")
        {
            // Parsing as a Uri gives the last path segment, so a path ending in sunset.png yields
            // photoFile sunset.png and extension .png.
            Uri photoFileUri = Uri.parse(photoPath);
            if (photoFileUri != null)
            {
                String photoFile = photoFileUri.getLastPathSegment();
                extension = photoFile.substring(photoFile.lastIndexOf("."));

                if (isWallpaper)
                {
                    if (photoFile == null || "".equals(photoFile))
                    {
                        extension = ".jpg";
                    }
                    else
                    {
                        extension = photoFile.substring(photoFile.lastIndexOf("."));
                    }
                    // Wallpaper exports share the base name wallpaper; uniqueFilePath then numbers
                    // repeats so earlier exports are not overwritten.
                    displayName = "wallpaper";
                }
                else
                {
                    if (photoFile == null || "".equals(photoFile))
                    {
                        photoFile = "image";
                        extension = ".jpg";
                    }
                    // Non-wallpaper exports keep the asset's own file name as the base name.
                    displayName = photoFile;
                }

                File appPicturesDirectory = null;
                // From Froyo on the platform call locates the public Pictures folder; older builds
                // assemble the same location under external storage by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    appPicturesDirectory = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Emo Wallpaper");
                }
                else
                {
                    appPicturesDirectory = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" +
                            File.separator + "Emo Wallpaper");
                }

                if (!appPicturesDirectory.exists())
                {
                    appPicturesDirectory.mkdirs();
                }

                String appPicturesDirectoryPath = appPicturesDirectory.getAbsolutePath();
                String exportedFilePath = null;
                if (appPicturesDirectoryPath != null)
                {
                    exportedFilePath = uniqueFilePath(appPicturesDirectoryPath, displayName, extension);
                }

                if (exportedFilePath != null)
                {
                    exportedFileUri = Uri.parse(exportedFilePath);
                    if (exportedFileUri != null)
                    {
                        exportedFile = new File(exportedFileUri.getPath());
                    }
                }

                if (exportedFile != null)
                {
                    try
                    {
                        // openFd only works on assets stored uncompressed in the package. On an
                        // IOException the partial copy is deleted and the URI is still returned,
                        // so applyPhoto checks file.exists() before inserting a MediaStore row.
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), exportedFile);
                        // The scan broadcast asks the media scanner to index the new file so
                        // gallery apps and MediaStore can find it.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                exportedFileUri);
                        sendBroadcast(scanIntent);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        // Removes the partial copy, which is what applyPhoto relies on when it
                        // checks file.exists().
                        exportedFile.delete();
                    }
                }
            }
        }

        return exportedFileUri;
    }

    private static String uniqueFilePath(final String basePath, final String fileName, final String extension)
    {
        String name = fileName + extension;
        File file = new File(basePath, name);
        int index = 0;
        while (file.exists())
        {
            ++index;
            name = fileName + index + extension;
            file = new File(basePath, name);
        }

        return "file://" + basePath + File.separator + name;
    }

    /**
     * Streams the asset into the destination file through buffered streams, closes both, and
     * rethrows any IOException so the caller can delete the partial file.
     */
    private static void copyAssetToFile(final AssetFileDescriptor assetFileDescriptor,
                                        final File destinationFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            // Copies 8 KiB per read; read returns -1 at end of stream, and only the bytes actually
            // read are written each time.
            byte[] buffer = new byte[8192];
            int read;
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));
            while ((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Listens for WALLPAPER_CHANGED and shows the success toast only while wallpaperSetPending is
     * set, then clears it so one change gives one toast and changes made by other apps give none.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        private WallpaperReceiver()
        {
        }

        @Override
        public final void onReceive(final Context context, final Intent intent)
        {
            if (wallpaperSetPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Supplies one thumbnail cell per entry of the photo_index_files array. The adapter position
     * is also used as an index into photo_files by getPhotoPath, so the entries of the two arrays
     * must line up.
     */
    public final class GalleryAdapter extends RecyclerView.Adapter
    {
        private SettingsStore imageLoader = null;
        private Context context;
        private final LayoutInflater inflater;
        Resources resources;
        String[] fileNames;

        int fileArrayId = R.array.Gallery103532_photo_index_files;

        public GalleryAdapter(final Context context)
        {
            this.context = context;
            inflater = LayoutInflater.from(context);
            // Uses the enclosing activity's resources rather than those of the passed context.
            resources = getResources();
            fileNames = resources.getStringArray(fileArrayId);

            // Used as the thumbnail source: load either returns a drawable right away or returns
            // null and receives the callback built for the view.
            imageLoader = SettingsStore.getInstance(context);
        }

        @Override
        public final int getItemCount()
        {
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int pos)
        {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) viewHolder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null)
            {
                String imageName = GALLERY_IMAGE_PREFIX + fileNames[pos];
                ImageViewCallback callback = new ImageViewCallback(thumbnailHolder.thumbnail, imageName);
                // The tag holds the requested image name while a load may still be pending; it is
                // cleared once a drawable is shown directly.
                thumbnailHolder.thumbnail.setTag(imageName);
                BitmapDrawable bitmapDrawable = imageLoader.load(imageName, callback);
                if (bitmapDrawable != null)
                {
                    thumbnailHolder.thumbnail.setImageDrawable(bitmapDrawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
        {
            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v);
        }

        public final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            /**
             * Null when the inflated entry layout has no view with the thumbnail id; binding then
             * skips the cell.
             */
            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView)
            {
                super(itemView);
                itemView.setOnClickListener(this);

                // The long-press menu is attached only when at least one of its actions is
                // enabled, so an empty menu is never offered.
                if (canSetWallpaper || canShare)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
                    // Square cells sized from the value computed in onCreate, which must run
                    // before any holder is created.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v)
            {
                // The live adapter position is read at click time, so it matches the bound item
                // even after the cell has been recycled.
                int position = getAdapterPosition();
                try
                {
                    // The content activity is looked up by name at run time; if that class is
                    // absent, ClassNotFoundException is caught and the tap does nothing.
                    Class contentClass = Class.forName("com.mivorio.dev660523.app668443.Gallery103532_Content");
                    Intent launchIntent = new Intent(Gallery103532.this, contentClass);
                    // CLEAR_TOP reuses an existing content activity in the task instead of
                    // stacking another one, and index_position tells it which photo to show.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    launchIntent.putExtra("index_position", position);
                    ContentLauncher.launch(Gallery103532.this, launchIntent);
                }
                catch (ClassNotFoundException e)
                {

                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo)
            {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper)
                {
                    // The position is stored as the item id so onContextItemSelected can recover
                    // which photo the long-press was on.
                    menu.add(WALLPAPER_MENU_GROUP, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare)
                {
                    menu.add(SHARE_MENU_GROUP, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
