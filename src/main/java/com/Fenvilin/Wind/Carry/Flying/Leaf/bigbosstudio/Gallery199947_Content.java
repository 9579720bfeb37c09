/*
 * Shows a swipeable gallery of photos bundled as assets, and lets the user toggle captions, share
 * the current photo, or set it as wallpaper. The pager adapter builds one viewer fragment per
 * entry in a string array of file names, reading titles and captions from parallel arrays at the
 * same index. It keeps weak references so a caption toggle can reach pages that are still alive.
 * Setting a wallpaper first passes the storage permission check, then either streams the asset
 * straight into WallpaperManager or exports it to public Pictures and opens a "set as" chooser. A
 * receiver registered in onCreate and unregistered in onDestroy turns the wallpaperPending flag
 * into a success toast.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

public class Gallery199947_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int selectedIndex = -1;
    private boolean useIntentIndex = true;
    /**
     * Gates the wallpaper context item, the wallpaper options item, and all work inside
     * applyAsWallpaper.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsAvailable = true;
    /**
     * Created once with the activity and registered in onCreate; onDestroy must unregister this
     * same instance.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Set to true just before a direct WallpaperManager write and cleared by the receiver on the
     * next wallpaper-changed broadcast, or cleared at once when the write throws IOException; the
     * chooser path never sets it.
     */
    private boolean wallpaperPending = false;
    /**
     * Global caption state that every page follows; onCreate overwrites it from the saved
     * "CaptionState" value or from captionsAvailable.
     */
    private boolean captionsVisible = captionsAvailable;
    /**
     * Stays null until onCreate fetches it, which happens before setAdapter so that getItem hands
     * fragments a real loader.
     */
    private ImageLoader imageLoader = null;

    private Uri exportPhotoToPictures(int i, boolean forWallpaper) {
        // Copies a photo from assets to the pictures folder and triggers scan
        // Returns a Uri linking to the picture
        Uri imageUri = null;
        String assetPath = getPhotoAssetPath(i);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String assetFile = assetUri.getLastPathSegment();
                // The extension keeps its dot, so "leaf.jpg" gives ".jpg", and uniqueFileUrl
                // appends it straight after the base name.
                String assetExt = assetFile.substring(assetFile.lastIndexOf("."));
                String targetFileName = assetFile;
                String targetFileExt = assetExt;
                // Wallpaper exports replace only the base name and keep the asset's own extension,
                // so repeated exports pile up as wallpaper.jpg, wallpaper1.jpg and so on instead
                // of overwriting each other.
                if (forWallpaper) {
                    targetFileName = "wallpaper";
                }
                // With no usable last segment, the name falls back to "image", or stays
                // "wallpaper" for wallpaper exports, and the extension is forced to ".jpg".
                if (assetFile == null || "".equals(assetFile)) {
                    if (!forWallpaper) {
                        targetFileName = "image";
                    }
                    targetFileExt = ".jpg";
                }
                File targetDir = null;
                // Both branches point at the same subfolder name under Pictures. Only the way the
                // Pictures root is found differs, because the public-directory API is used just
                // from FROYO on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Beautiful Leaves Wallpaper");
                } else {
                    targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Beautiful Leaves Wallpaper");
                }
                // The folder is created on demand so that the existence probes in uniqueFileUrl
                // and the FileOutputStream in copyAssetToFile have a parent directory.
                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                }
                String targetPath = targetDir.getAbsolutePath();
                String targetUrl = null;
                if (targetPath != null) {
                    targetUrl = uniqueFileUrl(targetPath, targetFileName, targetFileExt);
                }
                if (targetUrl != null) {
                    imageUri = Uri.parse(targetUrl);
                    File targetFile = null;
                    if (imageUri != null) {
                        targetFile = new File(imageUri.getPath());
                    }
                    if (targetFile != null) {
                        try {
                            // openFd works only for assets stored uncompressed in the APK. Any
                            // IOException from it or from the copy lands in the catch below and
                            // turns the result into null.
                            copyAssetToFile(getResources().getAssets().openFd(assetPath), targetFile);
                            // The scan request lets MediaStore index the new file, because
                            // applyAsWallpaper then looks the file up by its path.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
                        } catch (IOException e) {
                            e.printStackTrace();
                            imageUri = null;
                        }
                    }
                }
            }
        }
        return imageUri;
    }

    private static String uniqueFileUrl(String path, String name, String posfix) {
        String fullName = name + posfix;
        File f = new File(path, fullName);
        int count = 0;
        while (f.exists()) {
            count++;
            fullName = name + count + posfix;
            f = new File(path, fullName);
        }
        return "file://" + path + File.separator + fullName;
    }

    private int permissionRequestCode;
    /**
     * When the permission is already granted, the wallpaper is applied at once to the current
     * page. Otherwise a request with code 2 is made, after a rationale dialog when the platform
     * asks for one, and onRequestPermissionsResult finishes the job on grant. The code 2 used here
     * must match the case label there.
     */
    private void requestStoragePermissionAndSet() {
        // Request the storage permission
        permissionRequestCode = 2;
        int permissionStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogInterface.OnClickListener requestPermCallback = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int result) {
                        switch (result) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Only OK starts the system request; Cancel closes the dialog, so
                                // no wallpaper is set and no result callback follows.
                                ActivityCompat.requestPermissions(Gallery199947_Content.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                String rationale = getString(R.string.file_save_permission_request);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(rationale)
                        .setPositiveButton(android.R.string.ok, requestPermCallback)
                        .setNegativeButton(android.R.string.cancel, requestPermCallback).create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            }
        } else {
            applyAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Indexes outside 0 to count-1, such as -1 or the position after the last page, are ignored.
     * instantiateItem returns the fragment the adapter already holds, or builds one through
     * getItem, and records it in fragmentRefs as a side effect.
     */
    private void updatePhotoFragment(int index, boolean captionVisible, boolean allowLazy) {
        if ((index >= 0) && (index < pagerAdapter.getCount())) {
            PhotoViewerFragment nextFrag = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
            if (nextFrag != null) {
                nextFrag.setCaptionVisible(captionVisible, allowLazy);
            }
        }
    }

    /**
     * Streams the asset into the file in 8 KiB chunks until read returns -1. Any IOException is
     * logged and rethrown, so exportPhotoToPictures sees the failure, and both streams are closed
     * in the finally block.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File targetFile) throws IOException {
        BufferedInputStream bin = null;
        BufferedOutputStream bout = null;
        try {
            bin = new BufferedInputStream(asset.createInputStream());
            bout = new BufferedOutputStream(new FileOutputStream(targetFile));
            byte[] buffer = new byte[8192];
            int length;

            while ((length = bin.read(buffer)) != -1) {
                bout.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (bin != null) {
                    bin.close();
                }
                if (bout != null) {
                    bout.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds an ACTION_SEND intent for image/jpeg whose EXTRA_STREAM is a content URI on the app's
     * provider with the asset path appended, then wraps it in a chooser. It returns null when
     * sharing is off or the index has no asset path.
     */
    private Intent createShareIntent(int i) {
        // Create an intent to share the photo
        Intent shareIntent = null;
        if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            if (shareEnabled) {
                // Use direct asset access support
                String assetPath = getPhotoAssetPath(i);
                if (assetPath != "") {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio.provider.FileAssetProvider/" + assetPath));
                } else {
                    shareIntent = null;
                }
            }

            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return shareIntent;
    }

    /**
     * Maps a pager position to an asset path by prefixing the gallery folder. For example,
     * position 0 with entry "leaf1.jpg" gives
     * "Gallery199947/gallery_962865_656757_199947/leaf1.jpg". An out-of-range position or a blank
     * entry gives "", which callers treat as "no photo".
     */
    private String getPhotoAssetPath(int pos) {
        // Obtain an array of file paths
        String[] photoFiles = getResources().getStringArray(R.array.Gallery199947_photo_files);
        String photoFile;
        String photoPath = "";
        if ((pos >= 0) && (pos < photoFiles.length)) {
            photoFile = photoFiles[pos];
            if (!"".equals(photoFile)) {
                photoPath = "Gallery199947/gallery_962865_656757_199947/" + photoFile;
            }
        }
        return photoPath;
    }

    /**
     * Sets photo i as the wallpaper in one of two ways. Before GINGERBREAD, unless the helper
     * prefers a chooser, the asset is streamed directly into WallpaperManager. Otherwise the photo
     * is exported, given a MediaStore Uri and offered to other apps through an ACTION_ATTACH_DATA
     * chooser, with a direct write as the last resort when no app answers.
     */
    private void applyAsWallpaper(final int i) {
        // Set the current photo as the wallpaper
        String assetPath;
        Uri photoUri;
        Intent editIntent;

        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersSetAsChooser()) {
                // Older Android versions use the legacy method
                if (wallpaperEnabled) {
                    assetPath = getPhotoAssetPath(i);
                    if (assetPath != "") {
                        try {
                            // The flag is raised before setStream so that the wallpaper-changed
                            // broadcast caused by this write is recognised by the receiver.
                            wallpaperPending = true;
                            InputStream assetStream = getResources().getAssets().open(assetPath);
                            try {
                                WallpaperManager.getInstance(this).setStream(assetStream);
                            } finally {
                                assetStream.close();
                            }
                            getActivityTitleForAnalytics();
                        } catch (IOException e) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else {
                if (wallpaperEnabled) {
                    // Let the user choose the app that sets the picture

                    assetPath = getPhotoAssetPath(i);
                    if (assetPath != "") {
                        // Export the photo to external storage
                        photoUri = exportPhotoToPictures(i, wallpaperEnabled);
                        if (photoUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }

                        // The absolute path is the key matched against the MediaStore DATA column
                        // in the query below.
                        String imagePath = new File(photoUri.getPath()).getAbsolutePath();

                        ContentResolver cr = getContentResolver();
                        // Looks up the _ID of the row whose DATA equals the exported path. A match
                        // with id 42, for example, becomes EXTERNAL_CONTENT_URI with "42"
                        // appended.
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{ MediaStore.Images.ImageColumns._ID },
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{ imagePath }, null);
                        Uri uri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int imageIDcolumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                            int imageID = cursor.getInt(imageIDcolumn);
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageID));
                        } else {
                            // The scan may not have indexed the file yet. A row is inserted by
                            // path only when the file exists, so a missing file leaves uri null
                            // and no chooser opens.
                            File f = new File(imagePath);
                            if(f.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, imagePath);
                                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        // The cursor is closed whether the lookup matched or the row was inserted
                        // by path.
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (uri != null) {
                            // The read and write grants let the app chosen from the chooser open
                            // the MediaStore item. NEW_TASK is added to the chooser intent itself.
                            editIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            editIntent.setDataAndType(uri, "image/*");
                            editIntent.putExtra("mimeType", "image/*");
                            editIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            editIntent = Intent.createChooser(editIntent, getString(R.string.set_as_chooser_title));
                            editIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            // Set only when no activity handles the chooser and WallpaperHelper
                            // has no fallback screen. In that case the direct setStream write used
                            // on old platforms is run instead.
                            boolean makeFallbackAttempt = false;
                            try {
                                startActivity(editIntent);
                            } catch (ActivityNotFoundException anf) {
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    makeFallbackAttempt = true;
                                }
                            }
                            if (makeFallbackAttempt) {
                                try {
                                    if (assetPath != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream assetStream = getResources().getAssets().open(assetPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(assetStream);
                                            } finally {
                                                assetStream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException npe) {
                                    // Do nothing
                                }
                            }
                        }
                    }
                }
            }
        }

    }


    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery199947_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    // Override details page style resource IDs for pinned detail
    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    // Do not handle a custom window color
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    // Obtain an array of parent classes
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    // Enable the toolbar
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    // Is this a detail activity (non-root)?
    protected boolean isDetailActivity() { return true; }
    /**
     * Shared by all instances because it is static; isParentReachable delegates to it with the
     * "material" key.
     */
    private static AndromoActivity.NavigationHelper themeHelper = new AndromoActivity.NavigationHelper();

    @Override
    protected boolean isParentReachable() {
        return themeHelper.isParentReachable(this, "material");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 requests the wallpaper flow and 3
     * shares the current photo. Group 2 is consumed with no action, and other groups fall through
     * to the base class.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int pos = pager.getCurrentItem();
        if (pos != -1) {
            switch (item.getGroupId()) {
                case 1:
                    // Set the photo as the wallpaper
                    if (wallpaperEnabled) {
                        requestStoragePermissionAndSet();
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    // Share the photo
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(pos);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Pages one viewer fragment per photo file and saves state for pages that leave the window.
     * fragmentRefs maps each position to a weak reference to its last instantiated fragment, so
     * the caption toggle can reach live pages without keeping them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clear the weak reference
            WeakReference<Fragment> fragRef = fragmentRefs.get(position);
            if (fragRef != null) {
                fragRef.clear();
            }
        }

        /**
         * Re-reads the file array on every call, so the page count always equals the number of
         * file entries.
         */
        public final int getCount() {

            // The count is the number of photo files
            Resources res = getResources();
            String[] photoFiles = res.getStringArray(R.array.Gallery199947_photo_files);
            return photoFiles.length;
        }

        /**
         * Reads the file, title and caption at the same index, so the title and caption arrays
         * need at least as many entries as the file array. Each new fragment starts with the
         * current captionsVisible and the shared imageLoader; null is returned only when the
         * resources or arrays are missing.
         */
        public final Fragment getItem(int position) {
            String assetName = "";
            String fileName = "";
            String title = "";
            String caption = "";
            Resources res = getResources();

            // Fetch an array of photo files for assets
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery199947_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery199947_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery199947_photo_captions);

                // Get the photo caption
                if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null)) {
                    // Set the asset name
                    fileName = photoFiles[position];
                    assetName = "Gallery199947/gallery_962865_656757_199947/" + fileName;

                    // Set the title
                    title = photoTitles[position];

                    // Set the caption
                    caption = photoCaptions[position];

                    return PhotoViewerFragment.newInstance(assetName, title, caption, captionsVisible, imageLoader);
                }
            }
            return null;
        }

        /**
         * The base class returns either the fragment it already holds for this position or a new
         * one from getItem. Either way, any older reference for the position is cleared and
         * replaced.
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {

            // Create and maintain a weak reference to the fragment
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> fragRef = fragmentRefs.get(position);
                if (fragRef != null) {
                    fragRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }
    }

    /**
     * The order of steps matters. Caption state is settled before the pager exists so the first
     * pages start in the right state, and imageLoader is fetched before setAdapter because getItem
     * passes it on. The receiver registered here is paired with the unregister in onDestroy.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the toolbar title
        setToolbarTitle(R.string.Gallery199947_activity_title);

        // Set defaults for captions
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsAvailable;
        }

        // Get a reference to the loader, as it is needed by the pager
        imageLoader = ImageLoader.getInstance(this);

        // Register the wallpaper receiver
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        int pos = -1;

        // Set up the pager
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Set margin between pages (in DP units)
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        // Set the view adapter
        pager.setAdapter(pagerAdapter);
        // Listen on the pager for page changes

        pager.setOnPageChangeListener(this);
        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The "index_position" extra picks the starting page without animation; when it is
                // missing, the default -1 leaves the pager on page 0.
                pos = extras.getInt("index_position", -1);
            }
            if (pos != -1) {
                // Set the current item
                pager.setCurrentItem(pos, false);
            }
        }

        // Load the banner ad
        AdBannerLoader.load(this, findViewById(R.id.contentAdLayout), com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio.ads.AdPlacement.CONTENT);
    }

    /**
     * Group ids 1 (wallpaper) and 3 (share) are the values onContextItemSelected switches on; each
     * item appears only while its feature flag is on.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem menuItem;
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Inflated items for features that are off are removed, so onOptionsItemSelected never
            // sees them.
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            // The share item is added in code with id R.id.share, which routes it to the share
            // case in onOptionsItemSelected.
            menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (menuItem != null) {
                // Always shown as an action, which keeps share on the toolbar.
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (menuItem != null) {
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    menuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Loads the banner into the same layout and placement that onCreate uses.
     */
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Load the banner ad
        AdBannerLoader.load(this, findViewById(R.id.contentAdLayout), com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio.ads.AdPlacement.CONTENT);
    }

    public void onDestroy() {
        super.onDestroy();
        // Unregister the wallpaper receiver
        unregisterReceiver(wallpaperReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        PhotoViewerFragment viewFragment;
        switch (item.getItemId()) {
            case R.id.captions:
                // The current page is updated through updatePhotoFragment with allowLazy true.
                // Other pages still reachable through fragmentRefs get setCaptionVisible with
                // false. Pages that are gone or not yet built pick up the new captionsVisible when
                // getItem creates them.
                captionsVisible = !captionsVisible;
                // Set the caption state on the current photo
                int pos = pager.getCurrentItem();
                updatePhotoFragment(pos, captionsVisible, true);
                // Remaining photo caption menu states can get changed lazily
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    // Get the fragment, if it is still referenced
                    fragment = null;
                    WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(i);
                    if (fragRef != null) {
                        fragment = fragRef.get();
                    }
                    viewFragment = (PhotoViewerFragment) fragment;
                    // Skip the current item, as it was just changed
                    if (i != pos) {
                        // Set the caption state (lazy set, based on previous setting)
                        if (viewFragment != null) {
                            viewFragment.setCaptionVisible(captionsVisible, false);
                        }
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                requestStoragePermissionAndSet();
                return true;
            case R.id.share:
                // Shares the photo on the currently visible page.
                startActivity(createShareIntent(pager.getCurrentItem()));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Refreshes page position and the one after it. When position is the last page, position + 1
     * is dropped by the bounds check.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Update on scroll
        updatePhotoFragment(position, captionsVisible, false);
        updatePhotoFragment(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int i) {
        // The pager's pageState is reset before the newly selected page gets the current caption
        // state.
        pager.pageState = null;
        // Update the caption state of the new page
        updatePhotoFragment(i, captionsVisible, false);
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Code 2 is the code used by requestStoragePermissionAndSet. On grant, the wallpaper goes to
     * whichever page is current when the result arrives, not necessarily the page that was showing
     * at request time.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyAsWallpaper(pager.getCurrentItem());
                }
                // The permission was denied. Nothing special to do here.
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same key and default as onCreate, so a restored activity keeps the caption
            // toggle the user left it in.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the caption settings
        if (outState != null) {
            // Read back in onCreate and onRestoreInstanceState, so the caption toggle survives
            // rotation and process recreation.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Inner class, so it reads and clears the activity's wallpaperPending. A toast appears only
     * while a direct wallpaper write is pending, and clearing the flag limits each write to one
     * toast.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        private WallpaperChangedReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                // Notify that wallpaper is actually set
                Toast.makeText(context, getString(R.string.wallpaper_set_successfully), Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
