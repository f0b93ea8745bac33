/*
 * Shows a fixed set of bundled asset photos in a swipeable pager, one PhotoViewerFragment per
 * entry of the photo file string array, built by the inner adapter. A single caption flag is
 * shared by all pages. Toggling it updates live fragments through weak references, and new
 * fragments receive it when created. The flag is kept across recreation in the saved state. Share
 * hands a content Uri for the asset to a chooser. Set-as-wallpaper first checks storage write
 * permission, then either streams the asset to WallpaperManager or exports it to public Pictures,
 * registers it in MediaStore and offers an attach-data chooser.
 */
package com.mivorio.dev660523.app668443;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery103532_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    int activityIndex = -1;
    private boolean restoreFromIntent = true;
    /**
     * Fixed at construction from the device check; when false the wallpaper menu entries are
     * removed and setPhotoAs does nothing.
     */
    private boolean canSetWallpaper = !DeviceCheck.isWallpaperDisabled();
    private boolean canShare = true;
    private boolean captionsEnabled = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens while this activity
     * exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared by the receiver or by a failed
     * write, so only wallpaper changes started here produce the success toast.
     */
    private boolean wallpaperSetPending = false;
    /**
     * The one caption state for every page: toggled from the options menu, saved under
     * CaptionState and passed to each newly created fragment.
     */
    private boolean captionsShown = captionsEnabled;
    private SettingsStore settings = null;
    private int permissionRequestCode; // Request code for use in our onRequestPermissionsResult() override

    /**
     * Static, so one helper is shared by every instance of this activity.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityType() {
        return "Photo";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.Gallery103532_activity_title);
    }

    @Override
    protected boolean isAdEnabled() {
        return activityHelper.isEnabled(this, "none");
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected int getOverrideStyle() {
        // Load the regular overrides, then switch unpinned styles to their pinned variants
        int overrideId = super.getOverrideStyle();
        // Any other style id passes through unchanged.
        if(overrideId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overrideId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if(overrideId == R.style.DetailOverrides_UnpinnedNoImage) {
            overrideId = R.style.DetailOverrides_PinnedNoImage;
        }

        return overrideId;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //We don't care;
    }

    /**
     * While swiping, the current page and the one to its right can both be on screen, so both get
     * the shared caption state; setFragmentCaptions ignores position + 1 past the last page.
     */
    @Override
    public void onPageScrolled(int position, float ratio, int offsetPixels) {
        setFragmentCaptions(position, captionsShown, false);
        setFragmentCaptions(position + 1, captionsShown, false);
    }

    @Override
    public void onPageSelected(int index) {
        pager.pendingSelection = null;
        // isSelected is false here; only the caption toggle in the options menu passes true, and
        // only for the current page.
        setFragmentCaptions(index, captionsShown, false);
    }

    /**
     * Creates pages from the photo resources and remembers live fragments by position so caption
     * changes can reach them; as a FragmentStatePagerAdapter it destroys off-screen pages and
     * keeps only their saved state.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references keyed by page position; destroyed pages have their reference cleared but
         * the key stays, so get() can return null and callers must check.
         */
        Map<Integer,WeakReference<Fragment>> fragments = new HashMap<>();
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            PhotoViewerFragment f = null;
            Resources r = getResources();
            if (r != null) {
                // The file, title and caption arrays are parallel: index i of each describes the
                // same photo, so titles and captions must be at least as long as the file array
                // that getCount uses.
                String[] files = r.getStringArray(R.array.Gallery103532_photo_files);
                String[] titles = r.getStringArray(R.array.Gallery103532_photo_titles);
                String[] descriptions = r.getStringArray(R.array.Gallery103532_photo_captions);
                if (files != null && titles != null && descriptions != null) {
                    String directory = "Gallery103532/gallery_668443_660523_103532/";
                    // The fragment starts with the current caption state, so pages created after a
                    // toggle already match it.
                    f = PhotoViewerFragment.newInstance(directory + files[i], titles[i], descriptions[i], captionsShown, settings );
                }
            }
            return f;
        }

        @Override
        public int getCount() {
            Resources r = getResources();
            return r.getStringArray(R.array.Gallery103532_photo_files).length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already added for this position or a new one
            // from getItem; either way the map then points at the fragment actually in use.
            Object fragment = super.instantiateItem(container, position);
            if(fragment != null) {
                PhotoViewerFragment pvf = (PhotoViewerFragment)fragment;
                WeakReference<Fragment> old = fragments.get(position);
                if(old != null) {
                    old.clear();
                }
                fragments.put(position,new WeakReference<Fragment>(pvf));
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clearing the reference makes the caption toggle loop skip this position until it is
            // instantiated again.
            WeakReference<Fragment> old = fragments.get(position);
            if(old != null) {
                old.clear();
            }
        }
    }


    /**
     * Copies the asset at position into a new file under a fixed subfolder of the public Pictures
     * directory and returns its file Uri, or null when the position has no photo path or no name
     * could be built; the Uri is returned even if the copy fails.
     */
    private Uri exportPhoto(int position, boolean forWallpaper) {
        String asset = getPhotoPath(position);
        Uri originalPhotoLink;
        Uri uri = null;
        if(asset != "") {
            originalPhotoLink = Uri.parse(asset);
            if (originalPhotoLink != null) {
                String source = originalPhotoLink.getLastPathSegment();
                String prefix = "image";
                // The postfix is the extension with its dot, e.g. ".png" for "photo1.png".
                String postfix = source.substring(source.lastIndexOf("."));
                // Wallpaper exports are named wallpaper plus the extension, e.g. wallpaper.png;
                // other exports keep the whole source name, extension included, as the prefix.
                if(forWallpaper) {
                    prefix = "wallpaper";
                    if(source != null && !"".equals(source)) {
                        postfix = source.substring(source.lastIndexOf("."));
                    } else {
                        postfix = ".jpg";
                    }
                } else if(source != null && !"".equals(source)) {
                    prefix = source;
                } else {
                    prefix = "image";
                    postfix = ".jpg";
                }

                File directory = null;
                File dst = null;

                // Before API 8 there is no public-directory call, so the Pictures path is built by
                // hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Emo Wallpaper");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator
                            + "Emo Wallpaper");
                }

                // mkdirs also creates missing parent folders; its result is not checked.
                if (!directory.exists()){
                    directory.mkdirs();
                }

                String path = directory.getAbsolutePath();
                if(path != null) {
                    // uniqueFilePath returns a file: Uri string, so parsing it and taking getPath
                    // gives back the plain file path for dst.
                    path = uniqueFilePath(path, prefix, postfix);
                }
                if(path != null) {
                    uri = Uri.parse(path);
                    if(uri != null) {
                        dst = new File(uri.getPath());
                    }
                }

                if(dst != null) {
                    try {
                        // Copy failures are logged and the partial copy is deleted; the Uri computed
                        // above is returned either way.
                        copyAssetToFile(getResources().getAssets().openFd(asset), dst);
                        // The media-scanner broadcast lets MediaStore index the new file, which
                        // setPhotoAs then looks up by its path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        dst.delete();
                    }
                }
            }
        }

        return uri;
    }

    private static String uniqueFilePath(String path, String prefix, String postfix) {
        String filename = prefix + postfix;
        File dst = new File(path, filename);
        int fileNumber = 0;
        while(dst.exists()) {
            fileNumber++;
            filename = prefix + fileNumber + postfix;
            dst = new File(path, filename);
        }

        return "file://" + path + File.separator + filename;
    }

    /**
     * Pushes a caption state to one page if the position is in range. Going through
     * instantiateItem yields the fragment already held for that position, or creates it, and
     * refreshes the weak-reference map as a side effect.
     */
    private void setFragmentCaptions(int item, boolean isShown, boolean isSelected) {
        if(item >= 0 && item < adapter.getCount()) {
            PhotoViewerFragment f = (PhotoViewerFragment) adapter.instantiateItem(pager, item);
            if (f != null) {
                f.setCaptionShown(isShown, isSelected);
            }
        }
    }

    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper-changed broadcasts arrive for every change on the device; the pending flag
            // filters out those not started by setPhotoAs.
            if(wallpaperSetPending) {
                Toast.makeText(context,R.string.wallpaper_set_successfully,Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Copies the asset to dst in 8 KB chunks until read returns -1. Errors are printed and
     * rethrown so exportPhoto can delete the partial file. Both streams are closed in the finally
     * block whether or not the copy succeeded.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File dst) throws IOException {
        byte[] buffer = null;
        BufferedInputStream inStream = null;
        BufferedOutputStream outStream = null;
        int read = 0;

        try {
            buffer = new byte[8192];
            inStream = new BufferedInputStream(asset.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(dst));
            while ((read = inStream.read(buffer)) != -1) {
                outStream.write(buffer,  0,  read);
            }
        } catch(IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(inStream != null) {
                    inStream.close();
                }
                if(outStream != null) {
                    outStream.close();
                }
            } catch(IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns a chooser for sending the photo at position as image/jpeg, or null when sharing is
     * off or the position has no photo. The stream Uri names the app's content provider with the
     * asset path appended, so unlike setPhotoAs nothing is written to storage.
     */
    private Intent createShareIntent(int position) {
        Intent shareIntent = null;
        Intent sendIntent = null;
        if(canShare) {
            sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/jpeg");
            String photo = getPhotoPath(position);
            if(photo != "") {
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev660523.app668443.provider.FileAssetProvider/" + photo));
            } else {
                sendIntent = null;
            }

            if(sendIntent != null) {
                shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
            }
        }
        return shareIntent;
    }

    /**
     * Maps a page position to its asset path: a files entry "a.jpg" at position 0 gives the
     * gallery directory prefix followed by "a.jpg". Out-of-range positions give the empty string,
     * which callers treat as no photo.
     */
    private String getPhotoPath(int position) {
        String prePath = "Gallery103532/gallery_668443_660523_103532/";
        String[] files = getResources().getStringArray(R.array.Gallery103532_photo_files);
        String file = "";
        if(position >= 0 && position < files.length && files[position] != "") {
            file = prePath + files[position];
        }
        return file;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();
        if(savedInstanceState != null) {
            // Saved state wins; the default is true when the key is missing.
            captionsShown = savedInstanceState.getBoolean("CaptionState",true);
        } else {
            captionsShown = captionsEnabled;
        }

        settings = SettingsStore.getInstance(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver,filter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // 16 dp is converted to pixels for this screen, e.g. 32 px at density 2.0.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics()));
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        if(restoreFromIntent) {
            int item = -1;
            Bundle args = this.getIntent().getExtras();
            if(args != null) {
                // index_position from the launching intent picks the starting page; -1 or no
                // extras keeps page 0, and passing false jumps there without the scroll animation.
                item = args.getInt("index_position", -1);
            }
            if(item != -1) {
                pager.setCurrentItem(item,false);
            }
        }

        LinearLayout ll = findViewById(R.id.contentAdLayout);
        AdBanner.setup(this, ll, AdConfig.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        // Items for disabled features are removed from the inflated menu; share is not in the menu
        // resource and is added here as an always-visible action.
        if(menu != null) {
            if(!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if(canShare) {
            MenuItem menuShare = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(menuShare != null) {
                menuShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuShare.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.share:
                startActivity(createShareIntent(pager.getCurrentItem()));
                break;
            case R.id.captions:
                // The current page is updated with isSelected true and every other live fragment
                // through the weak references with false; pages not alive now pick up
                // captionsShown when getItem creates them.
                captionsShown = !captionsShown;
                int current = pager.getCurrentItem();
                setFragmentCaptions(current,captionsShown, true);
                for(int position = 0; position < adapter.getCount(); position++) {
                    PhotoViewerFragment fragment = null;
                    WeakReference<Fragment> f = adapter.fragments.get(position);
                    if(f != null) {
                        fragment = (PhotoViewerFragment)f.get();
                    }
                    if(position != current && fragment != null) {
                        fragment.setCaptionShown(captionsShown, false);
                    }
                }
                break;
            case R.id.set_as_wallpaper:
                // The permission check calls setPhotoAs for the current page once write access is
                // held.
                ensureStoragePermission();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onCreateContextMenu(ContextMenu aMenu, View aView, ContextMenu.ContextMenuInfo aMenuInfo) {
        super.onCreateContextMenu(aMenu, aView, aMenuInfo);
        aMenu.setHeaderTitle(R.string.photo_context_menu_title);
        // The group id marks the action, 1 for wallpaper and 3 for share, and is matched in
        // onContextItemSelected.
        if(canSetWallpaper) {
            aMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if(canShare) {
            aMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        int item_position = pager.getCurrentItem();
        if (item_position != -1) {
            switch (item.getGroupId()) {
                case 1: {
                    if (!canSetWallpaper) {
                        break;
                    }
                    ensureStoragePermission();
                    break;
                }
                // No item is added with group 2, so this case does nothing.
                case 2: {
                    break;
                }
                case 3: {
                    if(!canShare) {
                        break;
                    }
                    Intent shareIntent = createShareIntent(item_position);
                    if (shareIntent == null) {
                        break;
                    }
                    this.startActivity(shareIntent);
                    break;
                }
                default: {
                    result = super.onContextItemSelected(item);
                }
            }
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    /**
     * Reaches setPhotoAs only once WRITE_EXTERNAL_STORAGE is granted: directly if already held,
     * otherwise through a system request whose answer arrives in onRequestPermissionsResult with
     * code 2. When the system says a rationale is due, a dialog explains first and only its OK
     * button sends the request; Cancel does nothing.
     */
    private void ensureStoragePermission() {
        int permissionState = ContextCompat.checkSelfPermission(this,"android.permission.WRITE_EXTERNAL_STORAGE");
        permissionRequestCode = 2; // App specific; specify something distinct

        // Check if we have permissions
        if(permissionState != PackageManager.PERMISSION_GRANTED) {
            // Don't have permission
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                // App needs to explain to the user why the permission is needed
                String explanation = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener positiveClick = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int whichButton) {
                        switch(whichButton){
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery103532_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                        permissionRequestCode);
                                break;
                        }
                    }
                };
                AlertDialog.Builder errorPopup = new AlertDialog.Builder(this)
                        .setMessage(explanation)
                        .setPositiveButton(android.R.string.ok, positiveClick)
                        .setNegativeButton(android.R.string.cancel, positiveClick);
                errorPopup.create().show();
            } else {
                // No explanation needed, so ask for permission directly
                // Result is handled in onRequestPermissionsResult() below
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            }
        } else {
            // Permission already granted by the user, proceed with our task
            setPhotoAs(pager.getCurrentItem());
        }
    }

    /**
     * Only code 2, the storage request, is handled here, and the wallpaper is set for the page
     * current when the answer arrives. An empty result array, as for a cancelled request, or a
     * denial leaves everything unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: { //File operations
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted; proceed with the application logic
                    setPhotoAs(pager.getCurrentItem());
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    /**
     * Sets the photo at position as wallpaper by one of two routes. Before API 9, unless
     * WallpaperFallback prefers a chooser, the asset stream goes straight to WallpaperManager.
     * Otherwise the photo is exported to shared storage, given a MediaStore content Uri and
     * offered to other apps through an attach-data chooser. If no app takes it, WallpaperFallback
     * or the direct write is used instead.
     */
    private void setPhotoAs(int position) {

        if (canSetWallpaper) {
            String photo = "";
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperFallback.prefersChooser()) {
                photo = getPhotoPath(position);
                if(photo != "") {
                    try {
                        // Set before the write so the wallpaper-changed broadcast that follows
                        // shows the success toast; a failed write clears it again.
                        wallpaperSetPending = true;
                        InputStream photoStream = getResources().getAssets().open(photo);
                        try {
                            WallpaperManager.getInstance(this).setStream(photoStream);
                        } finally {
                            photoStream.close();
                        }
                        // Each success is tracked twice, once with the asset path as label and
                        // once without.
                        Analytics.trackEvent("Photo", "Set as wallpaper", photo);
                        Analytics.trackEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                photo = getPhotoPath(position);
                if(photo != "") {
                    // canSetWallpaper is true inside this block, so the export always uses the
                    // wallpaper naming.
                    Uri photoLink = exportPhoto(position, canSetWallpaper);
                    File photoFile = new File(photoLink.getPath());
                    String value = photoFile.getAbsolutePath();
                    Uri contentLink = null;
                    // The scan broadcast from exportPhoto may already have indexed the file. If a
                    // row with this DATA path exists, its id gives the content Uri, e.g. id 42
                    // yields EXTERNAL_CONTENT_URI/42.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { value }, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        contentLink = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if (photoFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, value);
                        contentLink = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (contentLink != null) {
                        String intentType = "image/*";
                        // ACTION_ATTACH_DATA lets the user pick an app to use the image elsewhere,
                        // for example as wallpaper; the mimeType extra repeats the type.
                        Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        setAsIntent.setDataAndType(contentLink, intentType);
                        setAsIntent.putExtra("mimeType", intentType);
                        setAsIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                        setAsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Analytics.trackEvent("Photo", "Set picture as", photo);
                        Analytics.trackEvent("Photo", "Set picture as");
                        try {
                            this.startActivity(setAsIntent);
                        } catch (ActivityNotFoundException e) {
                           // Reached when no app accepts the chooser intent; WallpaperFallback
                           // decides whether its own handling replaces the direct WallpaperManager
                           // write.
                           if (WallpaperFallback.isRequired()) {
                                WallpaperFallback.apply(this);
                            } else {
                                try {
                                    if (photo != "") {
                                        try {
                                            wallpaperSetPending = true;
                                            InputStream photoStream = getResources().getAssets().open(photo);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(photoStream);
                                            } finally {
                                                photoStream.close();
                                            }
                                            Analytics.trackEvent("Photo", "Set as wallpaper", photo);
                                            Analytics.trackEvent("Photo", "Set as wallpaper");
                                        } catch (IOException innerE) {
                                            wallpaperSetPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) { }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            // Stored under CaptionState, the key that onCreate and onRestoreInstanceState read
            // back with default true.
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstance) {
        if(savedInstance != null) {
            captionsShown = savedInstance.getBoolean("CaptionState",true);
        }
        super.onRestoreInstanceState(savedInstance);
    }
}
