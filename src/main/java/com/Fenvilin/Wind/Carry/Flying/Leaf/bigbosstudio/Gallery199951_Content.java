/*
 * Shows a swipeable pager of photos bundled as app assets, one PhotoViewerFragment per entry of a
 * string-array resource, and offers caption toggling, sharing and setting the current photo as
 * wallpaper. The nested pager adapter builds each page from the matching file, title and caption
 * entries and keeps weak references to live pages, so the activity can push caption visibility to
 * pages already on screen. Page-change callbacks and the options menu both route through
 * updatePageState. A wallpaper request passes through checkStoragePermission, which either asks
 * for write access (the answer arrives in onRequestPermissionsResult under request code 2) or
 * calls applyWallpaper at once. applyWallpaper either streams the asset to WallpaperManager or
 * exports it to Pictures, registers it with MediaStore and opens a "set as" chooser, while a
 * receiver registered for the activity's lifetime toasts success when wallpaperPending is set.
 */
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own page-change listener, so swipes and selections keep caption visibility
 * in step with captionsShown on every visible page.
 */
public class Gallery199951_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    int lastPosition=-1;
    Gallery199951_Content.PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * When true, onCreate opens the pager at the "index_position" extra instead of page 0.
     */
    private boolean useIntentIndex = true;
    /**
     * Read once when the activity is constructed; it gates the wallpaper menu items, the
     * context-menu handler and both routes inside applyWallpaper.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsAvailable = true;
    /**
     * One instance lives as long as the activity, so the object registered in onCreate is the same
     * one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new Gallery199951_Content.WallpaperChangedReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared on IOException or by the
     * receiver once it has shown the success toast; the chooser route never sets it.
     */
    private boolean wallpaperPending = false;
    /**
     * Only a starting default; onCreate and onRestoreInstanceState overwrite it.
     */
    private boolean captionsShown = captionsAvailable;
    private ImageLoader imageLoader = null;
    private static AndromoActivity.NavigationHelper helper = new AndromoActivity.NavigationHelper();
    /**
     * Set to 2 in checkStoragePermission and used by the rationale dialog; the direct request and
     * onRequestPermissionsResult use a literal 2, so all three must stay equal.
     */
    private int permissionRequestCode;

    // Copies the photo asset to a unique file in the public Pictures folder and returns its file URI.
    private Uri exportPhoto(int position, boolean forWallpaper) {
        // getPhotoPath gives "" for an out-of-range position or blank entry, otherwise the
        // asset-relative path also used by openFd below.
        String assetPath = this.getPhotoPath(position);
        File targetFile = null;
        if(assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if(assetUri != null) {
                String baseName = assetUri.getLastPathSegment();
                // The extension keeps its dot: a last segment of "leaf.png" gives ".png".
                String extension = baseName.substring(baseName.lastIndexOf("."));
                // For wallpaper the name becomes "wallpaper" but the asset's extension is kept, so
                // "leaf.png" is exported as "wallpaper.png", or "wallpaper1.png" if that exists.
                if(forWallpaper) {
                    if(baseName != null && !"".equals(baseName)) {
                        extension = baseName.substring(baseName.lastIndexOf("."));
                        baseName = "wallpaper";
                    } else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if(baseName == null || "".equals(baseName)) {
                    baseName = "image";
                    extension = ".jpg";
                }

                File directory;
                // API 8 and later use the public Pictures directory; older builds assemble the
                // same Pictures subfolder path under the external storage root by hand.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Beautiful Leaves Wallpaper");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Beautiful Leaves Wallpaper");
                }

                // The result of mkdirs is not checked; if the folder is still missing, opening the
                // output file throws and the method returns null.
                if(!directory.exists()) {
                    directory.mkdirs();
                }

                String path = directory.getAbsolutePath();
                if(path != null) {
                    path = uniqueFileUri(path, baseName, extension);
                }
                Uri fileUri;
                if(path != null) {
                    fileUri = Uri.parse(path);
                    if(fileUri != null) {
                        targetFile = new File(fileUri.getPath());
                    }
                } else {
                    fileUri = null;
                }

                if(targetFile != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the package; a
                        // compressed asset throws here and the method returns null.
                        copyAssetToFile(this.getResources().getAssets().openFd(assetPath), targetFile);
                        // The scan request lets gallery apps index the new file; applyWallpaper
                        // does not wait for it and queries or inserts the MediaStore row itself.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                return fileUri;
            }
        }
        return null;
    }

    // Appends a counter to the name until no file with that name exists in the directory.
    private static String uniqueFileUri(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int counter = 0;

        for(; file.exists(); file = new File(directory, fileName)) {
            counter++;
            fileName = baseName + counter + extension;
        }

        return "file://" + directory + File.separator + fileName;
    }

    private void checkStoragePermission() {
        // Recorded before any branch so the dialog listener, which runs later, requests with this
        // code.
        this.permissionRequestCode = 2;
        // When write access is already granted, the wallpaper is applied at once to the page shown
        // now.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // True when the user has denied the request before, so a message explaining the need
            // is shown first.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = this.getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch(which) {
                            // Only the positive button requests the permission. Any other
                            // button just closes the dialog.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery199951_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery199951_Content.this.permissionRequestCode);
                            default:
                        }
                    }
                };
                (new AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                // Direct request; the answer comes back through onRequestPermissionsResult with
                // code 2.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            this.applyWallpaper(this.pager.getCurrentItem());
        }
    }

    /**
     * Also called after a wallpaper is set, where its return value is discarded.
     */
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery199951_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    protected int getDetailOverridesResId() {
        int detailOverridesResId = super.getDetailOverridesResId();
        // Swaps each unpinned detail style for its pinned counterpart; any other style id passes
        // through unchanged.
        return detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage ? R.style.DetailOverrides_PinnedWithBackgroundImage : (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : detailOverridesResId);
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean isParentReachable() {
        return helper.isParentReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share; group 2
     * is consumed without action.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int currentItem = this.pager.getCurrentItem();
        if(currentItem != -1) {
            switch(item.getGroupId()) {
                case 1:
                    if(this.wallpaperEnabled) {
                        this.checkStoragePermission();
                    }

                    return true;
                case 2:
                    return true;
                case 3:
                    // Share is re-checked here because createShareIntent also returns null when
                    // the photo path is blank.
                    if(this.shareEnabled) {
                        Intent shareIntent = this.createShareIntent(currentItem);
                        if(shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                    }

                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }

        return super.onContextItemSelected(item);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setToolbarTitle(R.string.Gallery199951_activity_title);
        // A saved bundle wins over the default; a bundle without "CaptionState" yields true.
        boolean showCaptions = this.captionsAvailable;
        if(savedInstanceState != null) {
            showCaptions = savedInstanceState.getBoolean("CaptionState", true);
        }

        this.captionsShown = showCaptions;
        // The loader must exist before the adapter builds pages, since getItem passes it to every
        // new fragment.
        this.imageLoader = ImageLoader.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver only reacts while
        // wallpaperPending is set.
        this.registerReceiver(this.wallpaperChangedReceiver, filter);
        this.pagerAdapter = new Gallery199951_Content.PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = this.findViewById(R.id.pager);
        // The margin is 16dp: 32 px at density 2.0.
        this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);

        if(this.useIntentIndex) {
            Bundle extras = this.getIntent().getExtras();
            int startPosition = -1;
            if(extras != null) {
                // A default of -1 means no jump; setCurrentItem with false opens directly on that
                // page without a scroll animation.
                startPosition = extras.getInt("index_position", -1);
            }

            if(startPosition != -1) {
                this.pager.setCurrentItem(startPosition, false);
            }
        }

        // Loaded again in onDelayedAdLoad into the same layout.
        AdBannerLoader.load(this, this.findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(this.wallpaperEnabled) {
            // Group 1 is what onContextItemSelected treats as the wallpaper action.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if(this.shareEnabled) {
            // Group 3 is what onContextItemSelected treats as the share action.
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null) {
            // Items for disabled features are removed from the inflated menu, so
            // onOptionsItemSelected never sees them.
            if(!this.captionsAvailable) {
                menu.removeItem(R.id.captions);
            }

            if(!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if(this.shareEnabled) {
            // Share is added in code under id R.id.share, which onOptionsItemSelected handles.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                // Always shown as an action, keeping share as a toolbar icon.
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBannerLoader.load(this, this.findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.wallpaperChangedReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.captions:
                // XOR with true flips the flag.
                this.captionsShown ^= true;
                int currentItem = this.pager.getCurrentItem();
                // Only the current page animates its caption change; the others are switched
                // silently in the loop below.
                this.updatePageState(currentItem, this.captionsShown, true);

                for(int index = 0; index < this.pagerAdapter.getCount(); ++index) {
                    Fragment fragment = null;
                    // No entry exists for pages never instantiated, and entries for destroyed
                    // pages hold cleared references, so both yield a null fragment and are
                    // skipped.
                    WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(index);
                    if(reference != null) {
                        fragment = reference.get();
                    }
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
                    if(index != currentItem&&photoFragment!=null ) {
                        photoFragment.setCaptionVisible(this.captionsShown, false);
                    }
                }

                return true;
            case R.id.set_as_wallpaper:
                // No wallpaperEnabled check is needed here because the item is removed from the
                // menu when the feature is off.
                this.checkStoragePermission();
                return true;
            case R.id.share:
                Intent shareIntent = this.createShareIntent(this.pager.getCurrentItem());
                this.startActivity(shareIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void onPause() {
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2, the storage request, is handled here; other codes go to the superclass.
        if(requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // grantResults can be empty when the request is interrupted.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The current page is read when the answer arrives, which may differ from the page
                // shown when the request started.
                this.applyWallpaper(this.pager.getCurrentItem());
            }
        }

    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // Runs after onCreate, so a saved value replaces the one chosen there; a missing key
            // yields true.
            this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            // Read back under the same key in onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", this.captionsShown);
        }

    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        // This layout must provide the pager and contentAdLayout ids that onCreate looks up.
        this.setContentView(R.layout.photo_main);
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the pager's pageState field, then refreshes captions on the selected page
        // without animation.
        this.pager.pageState = null;
        // Captions use the current flag, so a page built before a toggle catches up once it is
        // selected.
        updatePageState(position, this.captionsShown, false);
    }

    @Override
    public final void onPageScrolled(int position, float offset, int positionOffsetPixels) {
        // During a drag both the page at position and the incoming page at position+1 are visible,
        // so both are refreshed; on the last page position+1 is dropped by the range check.
        updatePageState(position, this.captionsShown, false);
        updatePageState(position+1, this.captionsShown, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    private void updatePageState(int position, boolean showCaptions, boolean animate) {
        // Positions outside 0..count-1 are ignored: with 10 photos, position 10 does nothing.
        if(position >= 0 && position < this.pagerAdapter.getCount()) {

            // Goes through the adapter's instantiateItem, which returns the page fragment and
            // refreshes its weak reference in fragmentRefs.
            PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, position);

            if(fragment != null) {
                fragment.setCaptionVisible(showCaptions, animate);
            }
        }
    }

    private Intent createShareIntent(int position) {
        Intent shareIntent = null;
        String photoPath;
        if(this.shareEnabled) {
            if(this.shareEnabled) {
                // The type is fixed as JPEG whatever the asset's extension.
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                photoPath = this.getPhotoPath(position);
                if("" != photoPath) {
                    // The stream is a content URI made from a provider authority plus the
                    // asset-relative path from getPhotoPath.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio.provider.FileAssetProvider/" + photoPath));
                } else {
                    shareIntent = null;
                }
            }

            if(shareIntent != null) {
                // Wrapped in a chooser so the user picks the target app each time.
                shareIntent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
            }
        }

        return shareIntent;
    }

    private String getPhotoPath(int position) {
        StringBuilder builder = new StringBuilder();
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery199951_photo_files);
        // Example: entry "a.jpg" at position 0 gives the gallery asset folder prefix followed by
        // "a.jpg"; an empty entry or a bad index gives "".
        return position >= 0 && position < photoFiles.length && !"".equals(photoFiles[position])?builder.append("Gallery199951/gallery_962865_656757_199951/").append(photoFiles[position]).toString():"";
    }

    /**
     * Two routes: below API 9, unless the chooser is preferred, the asset is streamed
     * straight to WallpaperManager; otherwise the photo is exported to Pictures and offered to a
     * "set as" handler through a chooser.
     */
    private void applyWallpaper(int position) {
        if(this.wallpaperEnabled) {
            // GINGERBREAD is API 9, so the direct stream route applies only below it and only when
            // WallpaperHelper does not prefer the chooser.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersSetAsChooser()) {
                String photoPath = this.getPhotoPath(position);
                if("" != photoPath) {
                    try {
                        // Set before the write so the wallpaper-changed broadcast that follows
                        // finds it true and shows the success toast.
                        this.wallpaperPending = true;
                        InputStream stream = this.getResources().getAssets().open(photoPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(stream);
                        } finally {
                            // The finally block closes the asset stream even when setStream
                            // throws.
                            stream.close();
                        }
                        this.getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if(this.wallpaperEnabled) {
                String photoPath = this.getPhotoPath(position);
                if("" != photoPath) {
                    // In this branch wallpaperEnabled is true, so the export is named "wallpaper"
                    // plus the asset's extension.
                    Uri fileUri = this.exportPhoto(position, this.wallpaperEnabled);
                    // A failed export is reported with the same toast as a failed direct write.
                    if(fileUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    Uri contentUri = null;
                    File file = new File(fileUri.getPath());
                    String absolutePath = file.getAbsolutePath();
                    // Looks for an existing MediaStore row whose _data column equals the exported
                    // file's absolute path.
                    Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
                    if(cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if(file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put("_data", absolutePath);
                        contentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // The cursor is closed after either branch, including when it was empty.
                    if(cursor != null) {
                        cursor.close();
                    }

                    // When no content URI could be found or made, nothing further happens and no
                    // toast is shown.
                    if(contentUri != null) {
                        // ACTION_ATTACH_DATA is the "set as" intent; the "mimeType" extra repeats
                        // the type for handlers that read it from extras.
                        Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        attachIntent.setDataAndType(contentUri, "image/*");
                        attachIntent.putExtra("mimeType", "image/*");
                        // The grants let the chosen app open the content URI.
                        attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chosen app open in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.getActivityTitleForAnalytics();

                        try {
                            this.startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // WallpaperHelper's fallback takes priority over setting the wallpaper
                            // directly.
                            if(WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            } else {
                                // No activity can handle "set as", so set the wallpaper directly.
                                try {
                                    if("" != photoPath) {
                                        try {
                                            // Same steps as the direct route above: flag, stream
                                            // the asset, close it, and toast on IOException.
                                            this.wallpaperPending = true;
                                            InputStream stream = this.getResources().getAssets().open(photoPath);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            try {
                                                wallpaperManager.setStream(stream);
                                            } finally {
                                                stream.close();
                                            }
                                            this.getActivityTitleForAnalytics();
                                        } catch (IOException ioException) {
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException nullPointerException) {
                                    ;
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
        BufferedInputStream input = null;
        BufferedOutputStream output = null;

        try {
            // Data moves in chunks of up to 8192 bytes: a 20000-byte asset takes at least three
            // reads (8192, 8192, 3616).
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));

            int read;
            while((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The failure is logged and rethrown, so exportPhoto returns null instead of a URI to
            // a partial file.
            throw e;
        } finally {
            try {
                if(input != null) {
                    input.close();
                }

                if(output != null) {
                    // Closing the buffered output flushes its last bytes, so an error there also
                    // surfaces as an IOException.
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }

    }

    /**
     * Listens for ACTION_WALLPAPER_CHANGED; changes made while nothing is pending, such as through
     * the chooser route, show no toast.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        private WallpaperChangedReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            // Checking and clearing the flag means one success toast per direct write.
            if(Gallery199951_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery199951_Content.this.wallpaperPending = false;
            }

        }
    }

    /**
     * Builds pages on demand from the resource arrays; FragmentStatePagerAdapter destroys
     * off-screen fragments and keeps their saved state instead.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps page position to a weak reference so the activity can reach live pages without
         * keeping destroyed ones in memory; entries are cleared, never removed.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The reference is cleared so the caption loop in onOptionsItemSelected skips this
            // position until it is instantiated again.
            WeakReference<Fragment> reference = this.fragmentRefs.get(position);
            if(reference != null) {
                reference.clear();
            }

        }

        public final int getCount() {
            // The count is read from the file array on each call, so it always matches the entries
            // getItem and getPhotoPath index.
            return Gallery199951_Content.this.getResources().getStringArray(R.array.Gallery199951_photo_files).length;
        }

        public final Fragment getItem(int position) {
            Resources resources = Gallery199951_Content.this.getResources();
            if(resources != null) {
                // Titles and captions are indexed by the same position, so both arrays must be at
                // least as long as the file array.
                String[] files = resources.getStringArray(R.array.Gallery199951_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery199951_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery199951_photo_captions);
                if(files != null && titles != null && captions != null) {
                    // Each new page starts with the current captionsShown, so pages created after
                    // a toggle already match it.
                    return PhotoViewerFragment.newInstance("Gallery199951/gallery_962865_656757_199951/" + files[position], titles[position], captions[position], Gallery199951_Content.this.captionsShown, Gallery199951_Content.this.imageLoader);
                }
            }

            // Null only when resources are unavailable or an array lookup returns null.
            return null;
        }

        public final Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if(item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)item;
                // Any older reference for this position is cleared before being replaced, so the
                // map holds at most one live reference per page.
                WeakReference<Fragment> reference = this.fragmentRefs.get(position);
                if(reference != null) {
                    reference.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return item;
        }
    }
}
