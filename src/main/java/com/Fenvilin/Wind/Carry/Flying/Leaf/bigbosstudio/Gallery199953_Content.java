package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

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
import android.view.MenuInflater;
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

public class Gallery199953_Content extends AndromoActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Used to determine the runtime permission request code.
     */
    private int permissionRequestCode;
    /**
     * Broadcast receiver to display toast after system sets wallpaper
     */
    private final BroadcastReceiver wallpaperChangedReceiver =
            new WallpaperSetReceiver();
    /**
     * The pager that shows one photo per page
     */
    PhotoViewPager pager;
    /**
     * The adapter supplying the photo fragments
     */
    PhotoPagerAdapter pagerAdapter;
    int lastPosition = -1;
    /**
     * Set this to false if you don't want the activity to scroll to the index position passed in the intent extras.
     */
    private boolean restoreIndexEnabled = true;
    /**
     * Set to true if you want to enable the "Set as Wallpaper" menu item.
     */
    private boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    /**
     * Set to true if you want to enable the "Share" menu item.
     */
    private boolean canShare = true;
    /**
     * Set to true if you want to enable the "Show Captions" menu item.
     */
    private boolean captionsAllowed = true;
    /**
     * The new setting of this option (default true for visible)
     */
    private boolean captionsVisible = captionsAllowed;
    /**
     * Passed to each photo fragment
     */
    private ImageLoader imageLoader = null;
    /**
     * Static, so one instance serves every instance of this activity.
     */
    private static AndromoActivity.NavigationHelper themeUtils = new AndromoActivity.NavigationHelper();
    /**
     * Set while this activity is setting the wallpaper, so the success toast is shown once
     */
    private boolean wallpaperPending = false;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery199953_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Unpinned styles are swapped for their pinned counterparts; any other style id passes
        // through unchanged.
        int resolvedId = super.getDetailOverridesResId();

        // Change unpinned detail overrides to their pinned counterparts
        if (resolvedId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resolvedId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resolvedId == R.style.DetailOverrides_UnpinnedNoImage) {
            resolvedId = R.style.DetailOverrides_PinnedNoImage;
        }

        return resolvedId;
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
        // The parent screen is reachable only when the theme "material" is present.
        return themeUtils.isParentReachable(this,
                "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        final int currentIndex = pager.getCurrentItem();
        if (currentIndex == -1) {
            return super.onContextItemSelected(item);
        }

        // Group ids match those given in onCreateContextMenu: 1 is wallpaper, 3 is share. Groups 1
        // to 3 are reported as handled even when the matching flag is off.
        switch (item.getGroupId()) {
            case 1: // set as wallpaper
                if (canSetWallpaper) {
                    checkPermissionThenApply();
                }
                break;
            case 2:
                break;
            case 3: // share
                if (canShare) {
                    // Null when sharing is disabled or the index has no photo file, so nothing is
                    // started.
                    final Intent shareIntent = createShareIntent(currentIndex);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery199953_activity_title);

        // A saved state wins over captionsAllowed; a bundle without the key yields true.
        captionsVisible = savedInstanceState != null ?
                savedInstanceState.getBoolean("CaptionState", true) : captionsAllowed;

        // Must be assigned before the adapter can create pages, because getItem hands this
        // instance to every new fragment.
        imageLoader = ImageLoader.getInstance(this);

        // Register a receiver so that a toast can be shown once the system sets the wallpaper
        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; each receiver registration needs exactly
        // one unregistration.
        registerReceiver(wallpaperChangedReceiver, wallpaperFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);

        // Margin between pages.. In dp.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (restoreIndexEnabled) {
            // Read the start position from the intent extras
            final Bundle args = getIntent().getExtras();

            // If the index position is not -1, set the activity to the index position argument
            int position = -1;
            if (args != null) {
                // A missing bundle or key leaves -1, so the pager stays on its first page.
                position = args.getInt("index_position", -1);
            }

            if (position != -1) {
                // Jumps without a scroll animation, since the page is shown for the first time.
                pager.setCurrentItem(position, false);
            }
        }

        // The banner is also requested in onDelayedAdLoad, so it can load at either point.
        AdBannerLoader.load(this,
                findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (canSetWallpaper) {
            // The group id, not the item id, identifies the action in onContextItemSelected.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (canShare) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        // The inflated menu is trimmed below to match the flags; share is added in code with
        // R.id.share, the id onOptionsItemSelected handles.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // Remove options that aren't supported by this implementation
        if (menu != null) {
            if (!captionsAllowed) {
                menu.removeItem(R.id.captions);
            }
            if (!canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Add sharing menu item to action bar
        if (canShare) {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                // Direct shortcut to sharing (additional toolbar icon)
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    // The share icon is what the toolbar shows, since the item is always shown as
                    // an action.
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdBannerLoader.load(this,
                findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.captions:
                // Only the current page animates the change; the other live pages switch without
                // animation.
                captionsVisible = !captionsVisible;
                final int currentItem = pager.getCurrentItem();
                updatePhotoFragment(currentItem, captionsVisible, true);

                // Update all adjacent fragments
                for (int i = 0; i < pagerAdapter.getCount(); i++) {

                    // Don't update the currently visible fragment
                    if (i == currentItem) {
                        continue;
                    }

                    Fragment fragment = null;
                    // Pages the adapter has destroyed keep a cleared reference, so get() returns
                    // null and they are skipped; they read captionsVisible when getItem recreates
                    // them.
                    final WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    if (ref != null) {
                        fragment = ref.get();
                    }

                    final PhotoViewerFragment viewerFragment = (PhotoViewerFragment) fragment;
                    if (viewerFragment != null) {
                        viewerFragment.setCaptionVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                // No canSetWallpaper check here because the menu item is removed when it is false,
                // and applyAsWallpaper checks the flag again.
                checkPermissionThenApply();

                return true;
            case R.id.share:
                final int position = pager.getCurrentItem();

                final Intent shareIntent = createShareIntent(position);
                startActivity(shareIntent);

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // If request is cancelled, the result arrays are empty.
            case 2:
                // The index is read when the result arrives, so the page shown then is used, not
                // the one shown when the request was made.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    final int position = pager.getCurrentItem();
                    applyAsWallpaper(position);

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Not being used
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Updates the current and the next photo fragment with the caption setting
        updatePhotoFragment(position, captionsVisible, false);
        updatePhotoFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {

        // Clear the pager's state for the previous page
        pager.pageState = null;

        updatePhotoFragment(position, captionsVisible, false);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // Read before super, so the value is already set when restored fragments are attached.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle saveInstanceState) {
        super.onSaveInstanceState(saveInstanceState);

        if (saveInstanceState != null) {
            // The key "CaptionState" must match the one read in onCreate and
            // onRestoreInstanceState.
            saveInstanceState.putBoolean("CaptionState", captionsVisible);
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
     * Checks for write to SD Card/external storage permission and handles the scenario if permission is mandatory.
     */
    private void checkPermissionThenApply() {
        // Must match case 2 in onRequestPermissionsResult, or a granted permission is never
        // followed by applying the wallpaper.
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final String message = getString(R.string.file_save_permission_request);

                // The same listener is passed for both dialog buttons; only BUTTON_POSITIVE
                // requests the permission, and any other button simply dismisses.
                final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery199953_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                        }
                    }
                };

                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, clickListener)
                        .setNegativeButton(android.R.string.cancel, clickListener)
                        .create()
                        .show();

            } else {

                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);

                // The callback method gets the
                // result of the request.
            }
        } else {

            // Permission has already been granted
            final int index = pager.getCurrentItem();
            // With the permission already held the wallpaper is applied at once; otherwise the
            // outcome arrives later in onRequestPermissionsResult.
            applyAsWallpaper(index);
        }
    }

    /**
     * Copies an image to the user's Pictures folder and returns a Uri.
     *
     * @param index          the position of the item in the fragment pager
     * @param copyAsWallpaper whether to copy the photo with a "wallpaper" label
     * @return A Uri created by copying an image to the user's Pictures folder.
     */
    private Uri copyImageToPictures(int index, boolean copyAsWallpaper) {

        // An index with no photo file yields "", and the method then returns null.
        final String photoPath = getPhotoAssetPath(index);

        if (photoPath != "") {
            final Uri photoUri = Uri.parse(photoPath);
            File copiedWallpaper = null;
            Uri savedWallpaperUri = null;

            if (photoUri != null) {
                String label;
                String extension;
                final String name = photoUri.getLastPathSegment();
                final String fileExtension = name.substring(name.lastIndexOf("."));

                // File name
                if (copyAsWallpaper) {
                    if (name != null && !"".equals(name)) {
                        label = "wallpaper";
                        extension = name.substring(name.lastIndexOf("."));
                    } else {
                        label = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (name != null && !"".equals(name)) {
                        label = name;
                        extension = fileExtension;
                    } else {
                        label = "image";
                        extension = ".jpg";
                    }
                }

                // Gets the target path to save the file to
                File targetPath;

                // FROYO is API 8, where getExternalStoragePublicDirectory first exists; both
                // branches resolve to Pictures/Beautiful Leaves Wallpaper.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

                    targetPath = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Beautiful Leaves Wallpaper");
                } else {
                    targetPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Beautiful Leaves Wallpaper");
                }

                if (!targetPath.exists()) {
                    // Created on first use along with any missing parent directories.
                    targetPath.mkdirs();
                }

                String absoluteTarget = targetPath.getAbsolutePath();

                if (absoluteTarget != null) {
                    // Build the target Uri
                    final String targetUrl = uniqueFileUrl(absoluteTarget, label, extension);
                    savedWallpaperUri = Uri.parse(targetUrl);

                    if (savedWallpaperUri != null) {
                        copiedWallpaper = new File(savedWallpaperUri.getPath());
                    }
                }

                // Copy the file and return the Uri from the copied file
                if (copiedWallpaper != null) {
                    try {
                        // openFd works only on assets stored uncompressed; an IOException is
                        // logged and null is returned.
                        copyStream(getResources().getAssets().openFd(photoPath), copiedWallpaper);

                        // Notify the system to scan the new file
                        final Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedWallpaperUri);
                        // The scan is asynchronous, so the MediaStore row may not exist yet when
                        // applyAsWallpaper queries for it; that is why the query falls back to an
                        // insert.
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        savedWallpaperUri = null;
                    }
                }
                return savedWallpaperUri;
            }
        }

        return null;
    }

    /**
     * Copies the asset photo stream to the new file
     *
     * @param assetFileDescriptor the asset to copy
     * @param outputFile          the output file
     * @throws IOException if either stream cannot be closed or opened
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File outputFile) throws IOException {
        InputStream fromFile = null;
        OutputStream toFile = null;

        try {
            // Copies in 8192-byte chunks until read returns -1 at end of stream; the buffered
            // output is flushed when it is closed in finally.
            final byte[] buffer = new byte[8192];
            fromFile = new BufferedInputStream(assetFileDescriptor.createInputStream());
            toFile = new BufferedOutputStream(new FileOutputStream(outputFile));

            for (int bytesRead = fromFile.read(buffer); bytesRead != -1; bytesRead = fromFile.read(buffer)) {
                toFile.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is logged and rethrown, so the caller decides how to handle a failed
            // copy.
            throw e;
        } finally {
            try {
                // Close the streams
                if (fromFile != null) {
                    fromFile.close();
                }
                if (toFile != null) {
                    toFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Creates and returns a share chooser intent
     *
     * @param index the position of the item in the fragment pager
     * @return An intent to share the current image using the system's built-in intent chooser
     */
    private Intent createShareIntent(int index) {
        Intent shareIntent = null;

        if (canShare) {
            final String photoPath = getPhotoAssetPath(index);

            // The stream Uri is the asset path appended to the FileAssetProvider authority. The
            // MIME type is always image/jpeg, whatever the file extension.
            if (photoPath != "") {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio.provider.FileAssetProvider/" + photoPath));
            }
        }
        if (shareIntent != null) {
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }

        return null;
    }

    /**
     * Returns the corresponding photo asset path for the current index position
     *
     * @param index the position of the item in the fragment pager
     */
    private String getPhotoAssetPath(int index) {

        String photoPath = "";
        final String[] photoFiles = getResources().getStringArray(R.array.Gallery199953_photo_files);

        // Indexes outside the photo array return "", which every caller treats as no photo.
        if (index >= 0 && index < photoFiles.length) {
            if (!"".equals(photoFiles[index])) {
                // For an entry "leaf.jpg" this yields
                // "Gallery199953/gallery_962865_656757_199953/leaf.jpg", a path inside the app's
                // assets.
                photoPath = "Gallery199953/gallery_962865_656757_199953/" + photoFiles[index];
            }
        }

        return photoPath;
    }

    /**
     * Sets the photo at the given index as the device wallpaper.
     *
     * @param index the position of the item in the fragment pager
     */
    private void applyAsWallpaper(int index) {

        if (canSetWallpaper) {
            // The chooser route runs on API 9 and later or when WallpaperHelper supports it;
            // otherwise the asset is written straight to WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersSetAsChooser()) {

                if (canSetWallpaper) {
                    final String photoPath = getPhotoAssetPath(index);
                    if (photoPath != "") {

                        // The asset is copied into Pictures first so the chooser gets a MediaStore
                        // content Uri instead of an asset path that other apps cannot open.
                        final Uri photoUri = copyImageToPictures(index, canSetWallpaper);
                        if (photoUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        final File targetFile = new File(photoUri.getPath());
                        Uri imageUri = null;

                        // Build the Uri to share with the wallpaper chooser intent
                        String path = targetFile.getAbsolutePath();
                        // Looks up an existing MediaStore row by file path so its content Uri can
                        // be reused. Without a row the file is inserted below, and with neither
                        // nothing is launched.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{path}, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (targetFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, path);

                            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        // Attempt to launch the "set as" app chooser. If no app can handle it, an
                        // ActivityNotFoundException is thrown and we fall back to another method of setting the wallpaper.
                        if (imageUri != null) {
                            final Intent wallPaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            wallPaperIntent.setDataAndType(imageUri, "image/*");

                            wallPaperIntent.putExtra("mimeType", "image/*");
                            // The grant flags let whichever app is picked in the chooser open the
                            // MediaStore Uri.
                            wallPaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            final Intent chooserIntent = Intent.createChooser(wallPaperIntent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e2) {

                                // If ANFE was thrown, use the wallpaper helper's fallback when it has one.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {

                                    // Finally, attempt to use the WallpaperManager and set the wallpaper directly.
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                // Set before setStream, because the system may send
                                                // ACTION_WALLPAPER_CHANGED once the wallpaper is
                                                // set, and WallpaperSetReceiver shows its toast only
                                                // while this flag is true.
                                                wallpaperPending = true;
                                                final InputStream imageStream = getResources()
                                                        .getAssets().open(photoPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(imageStream);
                                                } finally {
                                                    imageStream.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e) {
                                                // If the set fails, invalidate so that we don't display the success
                                                // toast.
                                                wallpaperPending = false;
                                                Toast.makeText(this,
                                                        R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                        // Fail silently if the wallpaper cannot be set on this device.
                                    }
                                }
                            }
                        }
                    }
                }
            } else {

                // Set the wallpaper directly
                final String photoPath = getPhotoAssetPath(index);
                try {
                    if (photoPath != "") {
                        // Set before setStream so the changed broadcast finds it true; the chooser
                        // route never sets it, so no success toast is shown when another app sets
                        // the wallpaper.
                        wallpaperPending = true;
                        final InputStream imageStream = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(imageStream);
                        } finally {
                            imageStream.close();
                        }
                        getActivityTitleForAnalytics();
                    }
                } catch (IOException e) {
                    // If the set fails, invalidate so that we don't display the success toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Returns a unique file in a directory, taking the format "label+n.extension"
     *
     * @param path      the directory to store the input file in
     * @param fileLabel the label to give to the input file excluding the file extension
     * @param extension the extension of the input file, including "."
     * @return The path to a unique file taking the format "label+n.extension", starting with "label"
     * and the rest of the files in order, eg: "label1.jpg", "label2.jpg", etc.
     */
    private static String uniqueFileUrl(String path, String fileLabel, String extension) {
        String fileName = fileLabel + extension;

        File imageFile = new File(path, fileName);

        int labelNumber = 0;

        while (imageFile.exists()) {
            labelNumber++;
            fileName = fileLabel + labelNumber + extension;
            imageFile = new File(path, fileName);
        }

        return "file://" + path + File.separator + fileName;
    }

    /**
     * Updates the photo fragment at the given position using the current caption setting
     *
     * @param position       the position of the item in the fragment pager
     * @param captionVisible whether to show the caption for the fragment
     * @param animate        whether the display change should be animated
     */
    private void updatePhotoFragment(int position, boolean captionVisible, boolean animate) {
        // The bounds check makes out-of-range positions, such as the page after the last one, a
        // no-op.
        if (position >= 0 && position < pagerAdapter.getCount()) {
            // Goes through the adapter's instantiateItem override, so the weak reference for this
            // position is refreshed as well.
            final PhotoViewerFragment viewerFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager,
                    position);

            if (viewerFragment != null) {
                viewerFragment.setCaptionVisible(captionVisible, animate);
            }
        }
    }

    /**
     * FragmentStatePagerAdapter destroys off-screen fragments, which is why only weak references
     * to them are kept.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Used to keep track of weak references to each fragment that is instantiated
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        /**
         * Constructor
         */
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);

            fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object item) {
            // The entry stays in the map but its reference is cleared, so lookups for this
            // position return null until it is instantiated again.
            super.destroyItem(container, position, item);

            final WeakReference<Fragment> ref = fragmentRefs.get(position);

            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final int getCount() {
            // The array is read on every call, so the page count always follows the photo file
            // array.
            return getResources().getStringArray(R.array.Gallery199953_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {

            final Resources resources = getResources();
            if (resources != null) {
                final String photoFiles[];
                final String photoTitles[];
                final String photoCaptions[];
                photoFiles = resources.getStringArray(R.array.Gallery199953_photo_files);
                photoTitles = resources.getStringArray(R.array.Gallery199953_photo_titles);
                photoCaptions = resources.getStringArray(R.array.Gallery199953_photo_captions);

                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // Titles and captions are indexed by the same position as files, so those
                    // arrays must be at least as long as the file array, which sets getCount.
                    final String photoPath = "Gallery199953/gallery_962865_656757_199953/" + photoFiles[position];
                    return PhotoViewerFragment.newInstance(photoPath, photoTitles[position],
                            photoCaptions[position], captionsVisible, imageLoader);
                }
            }

            // Reached only when resources or an array is null.
            return null;
        }

        /**
         * Called to instantiate the fragment for the given page. Return the Fragment that will be shown in the ViewPager.
         *
         * @param container the container view in which to display the fragment
         * @param position  the position of the item in the fragment pager
         * @return The Fragment that will be shown in the ViewPager
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {

            // Save a weak reference to each fragment as it is instantiated.
            final Object object = super.instantiateItem(container, position);
            if (object != null) {

                final PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> ref = fragmentRefs.get(position);

                // The previous reference is cleared before it is replaced, so the map holds at
                // most one entry per position.
                if (ref != null) {
                    ref.clear();
                }
                ref = new WeakReference<Fragment>(fragment);
                fragmentRefs.put(position, ref);
            }

            return object;
        }
    }

    /**
     * Broadcast receiver to display a toast after the wallpaper has been set
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Show a toast message if the receiver was fired after wallpaper has been set
            if (wallpaperPending) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
