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
import com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery199949_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int initialIndex = -1; // Used to open a specific index position on launch
    private static AndromoActivity.NavigationHelper parentChecker = new AndromoActivity.NavigationHelper();
    private int permissionRequestCode;

    // Feature switches for this gallery
    private boolean useIntentIndex = true;
    /**
     * This is read once, when the activity is constructed.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    // Used to support displaying a Toast when the current wallpaper is changed
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    private boolean wallpaperPending = false;

    /**
     * This is overwritten in onCreate from the saved state or captionsEnabled.
     */
    private boolean captionsShown = captionsEnabled;
    private ImageLoader imageLoader = null;

    /**
     * Return a Uri for a copy of the photo on external storage that holds
     * the contents of the photo asset specified by the passed in index.
     *
     * @param index Index of image to export
     * @param forWallpaper If true, a file suitable for use as a wallpaper is created, else
     *      a file suitable for use as an image is created.
     */
    private Uri exportPhotoToStorage(int index, boolean forWallpaper) {
        File result = null;
        Uri resultUri = null;

        String assetFilePath = getPhotoAssetPath(index);

        if (assetFilePath == "") return null;

        Uri assetFileUri = Uri.parse(assetFilePath);
        if (assetFileUri == null) return null;

        String fileNamePrefix = "image", fileExtension = ".jpg";
        String fileNameRoot = assetFileUri.getLastPathSegment();
        // The extension keeps its leading period. For example, "leaf_03.png" gives ".png".
        fileExtension = fileNameRoot.substring(fileNameRoot.lastIndexOf("."));
        if (forWallpaper) {
            // Wallpaper copies are named "wallpaper" and keep the extension of the asset.
            fileNamePrefix = "wallpaper";
            if (fileNameRoot == null || "".equals(fileNameRoot)) {
                fileExtension = ".jpg";
            }
        } else if (fileNameRoot != null && !"".equals(fileNameRoot)) {
            // A non-wallpaper copy uses the asset's last path segment as its prefix.
            fileNamePrefix = fileNameRoot;
        } else {
            fileExtension = ".jpg";
        }

        File file;
        // getExternalStoragePublicDirectory exists from API 8. Older builds assemble the same
        // Pictures folder from the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Beautiful Leaves Wallpaper");
        else
            file = new File(Environment.getExternalStorageDirectory() + File.separator +
                    "Pictures" + File.separator + "Beautiful Leaves Wallpaper");

        if (!file.exists()) {
            file.mkdirs();
        }

        String destination = file.getAbsolutePath();
        if (destination != null) {
            destination = uniqueFileUri(destination, fileNamePrefix, fileExtension);
        }
        
        if (destination != null) {
            resultUri = Uri.parse(destination);
            if (resultUri != null) {
                // resultUri is a file Uri, so getPath yields the filesystem path to write to.
                result = new File(resultUri.getPath());
            }
        }

        // If a file is selected, export the asset to a file on external storage.
        if (result != null) {
            AssetFileDescriptor fd;
            try {
                fd = getResources().getAssets().openFd(assetFilePath);
                copyAssetToFile(fd, result);

                // Follow up with a broadcast intent to let the media scanner know about the new photo.
                Intent intent =
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri);
                // This lets the media scanner index the new file so other apps can find it.
                sendBroadcast(intent);
            } catch (IOException e) {
                e.printStackTrace();
                resultUri = null;
            }
        }
        return resultUri;
    }

    /**
     * Returns a file Uri string that does not conflict with any existing files.
     * @param path Folder containing the file
     * @param fileNameRoot Root file name to use to create a unique file name
     * @param fileExtension Extension of file name including the leading '.' (period).
     * @return A file Uri string that does not conflict with an existing file
     */
    private static String uniqueFileUri(String path, String fileNameRoot, String fileExtension) {
        // The first free name wins. For example, if wallpaper.jpg and wallpaper1.jpg exist, the
        // result ends in wallpaper2.jpg.
        String fileName = fileNameRoot + fileExtension;
        File candidateFile = new File(path, fileName);

        int index = 0;
        while (candidateFile != null && candidateFile.exists()) {
            index++;
            fileName = fileNameRoot + String.valueOf(index) + fileExtension;
            candidateFile = new File(path, fileName);
        }
        return ContentResolver.SCHEME_FILE + "://" + path + File.separator + fileName;
    }

    /**
     * Check permissions and set the current image as wallpaper.
     */
    private void setWallpaperWithPermission() {
        // Remember the request code so we can tell what to do when the result arrives
        permissionRequestCode = 2;

        // Verify that we have permission to write to external storage. If not, request it.
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Explain why the permission is needed before asking for it again.
                String permissionRationale = getString(R.string.file_save_permission_request);
                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int selection) {
                        switch(selection)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery199949_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                                break;
                            // Declining leaves the permission ungranted and sets no wallpaper.
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                // Build the alert dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(permissionRationale);
                builder.setPositiveButton(android.R.string.ok, listener);
                builder.setNegativeButton(android.R.string.cancel, listener);
                builder.create().show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            applyWallpaper(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // No action needed
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Propagate the caption display state to the current page and the next one.
        refreshFragment(position, captionsShown, false);
        refreshFragment(position + 1, captionsShown, false);
    }

    // Update the current caption when a new page is selected
    @Override
    public void onPageSelected(int position) {
        viewPager.pageState = null;

        refreshFragment(position, captionsShown, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery199949_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        final int detailStyleResourceId = super.getDetailOverridesResId();
        // Unpinned detail styles map to their pinned counterparts, and every other style passes
        // through unchanged.
        if (detailStyleResourceId
                == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (detailStyleResourceId
                == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        } else {
            return detailStyleResourceId;
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Handle a menu item selection.
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Find the photo that the context menu is associated with.
        int menuItemIndex = viewPager.getCurrentItem();
        // -1 falls through to the default handling.
        if (menuItemIndex == -1) return super.onContextItemSelected(item);

        // Handle the specific selected menu item
        switch (item.getGroupId()) {
            // Group ids 1 and 3 must match those used in onCreateContextMenu. No item is added for
            // group 2, and a selection with it is consumed without action.
            case 1:
                if (wallpaperEnabled) setWallpaperWithPermission();
                return true;
            case 2:
                return true;
            case 3:
                if (shareEnabled) {
                    Intent shareIntent = createShareIntent(menuItemIndex);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery199949_activity_title);

        // If the caption state is saved, use that state, otherwise use the system default
        captionsShown = savedInstanceState != null
                ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

        // Initialize the image loader
        imageLoader = ImageLoader.getInstance(this);

        // Set up to respond to new wallpaper being set
        final IntentFilter wallpaperIntentFilter =
                new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is registered here and unregistered in onDestroy. The two calls must stay
        // paired, or the receiver leaks or the unregister throws.
        registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

        // Instantiate a ViewPager and a PagerAdapter.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);

        // Convert a dips value of 16 into an appropriate pixel value
        final int marginPixelSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16f, getResources().getDisplayMetrics());
        viewPager.setPageMargin(marginPixelSize);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // If there's an intent, and it's got extras relevant to this View Pager,
        // scroll to the requested item.
        if (useIntentIndex) {
            final Intent intent = getIntent();
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                // -1 marks that no start position was requested.
                initialIndex = extras.getInt("index_position", -1);
            }
            if (initialIndex != -1) {
                viewPager.setCurrentItem(initialIndex, false);
            }
        }

        AdBannerLoader.load(this, findViewById(R.id.contentAdLayout),
                AdPlacement.CONTENT);
    }

    /**
     * Set up a context menu that lets the user set the photo as wallpaper or share it.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // String for the context menu
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        // Remove the options that are disabled
        if (menu != null) {
            // The options menu is inflated with every item, so disabled features are removed
            // afterwards.
            if (!captionsEnabled) menu.removeItem(R.id.captions);
            if (!wallpaperEnabled) menu.removeItem(R.id.set_as_wallpaper);
        }

        // Add a share action.
        if (shareEnabled) {
            // R.id.share must match the share case in onOptionsItemSelected.
            final MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBannerLoader.load(this, findViewById(R.id.contentAdLayout),
                AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                return true;
            case R.id.share:
                // Launch a chooser app that lets the use select which app to use to share the photo
                startActivity(createShareIntent(viewPager.getCurrentItem()));
                return true;
            case R.id.captions:

                // Flip the caption display state
                captionsShown = !captionsShown;

                // Update the current page with animation.
                final int targetIndex = viewPager.getCurrentItem();
                // Only the visible page animates its caption change.
                refreshFragment(targetIndex, captionsShown, true);

                // Update every other cached fragment without animation.
                int i = 0;
                // Every position is visited, but only fragments still referenced are updated.
                // Missing or cleared references are skipped.
                while (i < pagerAdapter.getCount()) {
                    Fragment fragment = null;
                    WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(i);
                    if (fragRef != null) {
                        fragment = fragRef.get();
                    }
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;

                    if ((i != targetIndex) && (photoFragment != null)) {
                        photoFragment.setCaptionVisible(captionsShown, false);
                    }
                    i++;
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 2:
                // If the permission is granted, set the wallpaper.
                // Otherwise, do nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The wallpaper is taken from the page current when the result arrives, not
                    // from the page current when it was requested.
                    applyWallpaper(viewPager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState and read in onCreate.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Remember the current caption show/hide state.
        if (savedInstanceState != null) {
            // This is read back under the same key in onCreate and onRestoreInstanceState.
            savedInstanceState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Return a share intent for the specified photo item or null if no photo can be
     * found.
     */
    private Intent createShareIntent(int itemIndex) {
        if (!shareEnabled) return null;
        Intent shareIntent = null;

        shareIntent = new Intent();
        if (shareEnabled) {
            // Intent setup
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");

            // Attach photo
            String photoAssetPath = getPhotoAssetPath(itemIndex);
            // An empty path means the index has no photo, so no share intent is built.
            if (photoAssetPath != "") {
                Uri uri = Uri.parse("content://com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio.provider.FileAssetProvider/"
                        + photoAssetPath);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                shareIntent = null;
            }
        }
        if (shareIntent != null) {
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        } else {
            return null;
        }
    }

    /**
     * fragmentRefs holds weak references, so the adapter never keeps a fragment alive. An entry
     * stays in the map after destroyItem clears it, so get() on it can return null.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count is re-read from the resource array on each call and equals the number of
            // photo files.
            return getResources()
                    .getStringArray(R.array.Gallery199949_photo_files).length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragRef = fragmentRefs.get(position);
            if (fragRef != null) {
                fragRef.clear();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) super.instantiateItem(container, position);
            if (fragment != null) {
                WeakReference<Fragment> fragRef = fragmentRefs.get(position);
                if (fragRef != null) {
                    fragRef.clear();
                }
                // Only one live reference per position is kept. Any older reference for that
                // position is cleared first.
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Creates the fragment for the photo at the given position.
            final Resources galleryResource = getResources();
            if (galleryResource != null) {
                final String[] photoFileNames =
                        galleryResource.getStringArray(
                                R.array.Gallery199949_photo_files);
                final String[] photoTitles =
                        galleryResource.getStringArray(
                                R.array.Gallery199949_photo_titles);
                final String[] photoInitialCaptions =
                        galleryResource.getStringArray(
                                R.array.Gallery199949_photo_captions);
                // Reality check
                if (photoFileNames == null || photoTitles == null ||
                        photoInitialCaptions == null) {
                    return null;
                } else {
                    // The file, title and caption arrays are read at the same index, so the title
                    // and caption arrays must be at least as long as the file array. The path
                    // prefix must stay identical to the one in getPhotoAssetPath.
                    return PhotoViewerFragment.newInstance(
                            "Gallery199949/gallery_962865_656757_199949/" + photoFileNames[position],
                            photoTitles[position], photoInitialCaptions[position],
                            captionsShown, imageLoader);
                }
            }
            return null;
        }
    }

    private void refreshFragment(int index, boolean visible, boolean animate) {
        // Out-of-range indexes are ignored, so callers may pass i + 1 on the last page. For
        // example, with 10 photos, index 10 returns here.
        if (index < 0 || index >= pagerAdapter.getCount()) return;
        // Going through the adapter's instantiateItem also refreshes the fragmentRefs entry for
        // this index.
        PhotoViewerFragment photoFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, index);
        if (photoFragment == null) return;
        photoFragment.setCaptionVisible(visible, animate);
    }

    /**
     * Copies a photo asset from the app's assets to an external file.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File targetFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            // The copy uses an 8 KB buffer. read returns -1 only at the end of the stream, and
            // each write takes just the bytes actually read.
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(fd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is rethrown so that exportPhotoToStorage's catch sees the failure.
            throw e;
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                // Closing the buffered output stream flushes its last bytes to the file.
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private String getPhotoAssetPath(int index) {
        final String[] photoAssets =
                getResources().getStringArray(R.array.Gallery199949_photo_files);
        String result = "";
        // This returns "" for an index outside the file array or for an empty entry. Callers treat
        // "" as no photo.
        if (index >= 0 && index < photoAssets.length && !"".equals(photoAssets[index])) {
            result = "Gallery199949/gallery_962865_656757_199949/" + photoAssets[index];
        }
        return result;
    }

    /**
     * Set the photo at the specified index as the current wallpaper.
     */
    private void applyWallpaper(int index) {
        if (!wallpaperEnabled) return;
        WallpaperManager wm;

        // On API 9 and up, or when WallpaperHelper prefers it, the photo is offered to a "set as"
        // chooser. Otherwise it is streamed straight into WallpaperManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ||
                WallpaperHelper.prefersSetAsChooser()) {
            if (wallpaperEnabled) {

                String photoAssetPath = getPhotoAssetPath(index);

                if (photoAssetPath == "") return;

                // The copy is written under the wallpaper name because wallpaperEnabled is always
                // true here, given the return at the top of this method.
                Uri wallpaperUri = exportPhotoToStorage(index, wallpaperEnabled);
                if (wallpaperUri == null) {
                    Toast.makeText(Gallery199949_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                File exportedFile = new File(wallpaperUri.getPath());
                String path = exportedFile.getAbsolutePath();
                // The media scanner broadcast sent during export runs asynchronously, so the row
                // for the new file may not exist yet. In that case the else branch inserts one by
                // path.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.Media._ID },
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[] { path }, null);
                Uri uri =null;
                
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor
                            .getColumnIndex(MediaStore.MediaColumns._ID));
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else {
                    // The file's existence is checked before a MediaStore row is created for it.
                    if (exportedFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, path);
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The receiving app needs access to the MediaStore Uri, so read and write
                    // grants travel with the intent.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // The chooser is started as a new task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // No activity accepted ACTION_ATTACH_DATA. WallpaperHelper gets the first
                        // chance to handle that, otherwise the asset is streamed straight into
                        // WallpaperManager.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                        } else {
                            try {
                                if (photoAssetPath == "") return;
                                // Wallpaper to be set asynchronously so set up to catch the resulting broadcast.
                                wallpaperPending = true;
                                InputStream photoStream = getResources().getAssets().open(photoAssetPath);

                                // A broadcast is sent out when wallpaper changes, which is captured below.
                                wm = WallpaperManager.getInstance(Gallery199949_Content.this);
                                try {
                                    wm.setStream(photoStream);
                                } finally {
                                    photoStream.close();
                                }
                                getActivityTitleForAnalytics();
                                return;
                            } catch (IOException ex) {
                                // Unable to update wallpaper
                                wallpaperPending = false;
                                Toast.makeText(Gallery199949_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                return;
                            } catch (NullPointerException x) {
                                // No wallpaper support.
                                return;
                            }
                        }
                    }
                }
            }

        } else {
            try {

                String photoAssetPath = getPhotoAssetPath(index);
                if (photoAssetPath == "") return;

                // Wallpaper to be set asynchronously so set up to catch the resulting broadcast.
                wallpaperPending = true;
                InputStream photoStream = getResources().getAssets().open(photoAssetPath);

                // A broadcast is sent out when wallpaper changes, which is captured below.
                wm = WallpaperManager.getInstance(Gallery199949_Content.this);
                try {
                    wm.setStream(photoStream);
                } finally {
                    photoStream.close();
                }
                getActivityTitleForAnalytics();
            } catch (IOException e) {
                // Unable to update wallpaper
                wallpaperPending = false;
                Toast.makeText(Gallery199949_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Catch the wallpaper broadcast and show a toast indicating that the wallpaper was
     * set successfully.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The toast shows only when this screen started the change, and only once per change.
            // Wallpaper changes made elsewhere while the receiver is registered show nothing.
            if (Gallery199949_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery199949_Content.this.wallpaperPending = false;
            }
        }
    }
}
