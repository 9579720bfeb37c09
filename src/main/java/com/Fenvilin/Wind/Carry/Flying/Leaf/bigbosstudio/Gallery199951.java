/*
 * Shows the bundled photo assets as a grid of thumbnails, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. Thumbnails come
 * from one string array and full photos from another, and both are indexed by the same adapter
 * position. Setting a wallpaper runs in this order: onContextItemSelected checks the storage
 * permission, then setAsWallpaper calls exportPhoto, which uses uniqueFileUrl and copyAsset to
 * copy the asset into the Pictures folder. The copy is then looked up in or added to MediaStore
 * and handed to a "set as" chooser, with a direct WallpaperManager stream as the fallback.
 * selectedItemId carries the chosen position across the permission request, and wallpaperPending
 * links the direct stream path to WallpaperReceiver, which onCreate registers and onDestroy
 * unregisters.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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

/**
 * Main Photo Index activity class.
 */
public class Gallery199951
        extends AndromoActivity
        implements OnItemClickListener {

    /**
     * Computed once when the class loads and read by the static nested PhotoViewHolder to decide
     * which context menu entries exist.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();

    /**
     * Nothing in this class changes it, so the share entry and its handler are always active here.
     */
    private static boolean shareEnabled = true;

    /**
     * Shared by every instance of this activity and used only to answer isParentReachable.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    PhotoAdapter adapter;

    protected RecyclerView.LayoutManager layoutManager;

    protected RecyclerView recyclerView;

    /**
     * -1 means no window colour has been resolved yet, and onCreate fills it in only in that case.
     */
    int themeStyle = -1;

    private int pendingIndex = -1;

    /**
     * Set to true just before a direct WallpaperManager.setStream call and cleared on IOException
     * or by WallpaperReceiver. A wallpaper-changed broadcast therefore shows the success toast
     * only after this activity set the wallpaper itself. The chooser path never sets it.
     */
    private boolean wallpaperPending;

    /**
     * Final so that the same instance registered in onCreate is the one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Thumbnail edge length in pixels, worked out in onCreate and passed to PhotoAdapter.
     */
    private int columnWidth;

    /**
     * Number of grid columns, worked out in onCreate from the display width.
     */
    private int spanCount;

    /**
     * 1 selects a grid with spacing decoration, and 0 or any other value selects a plain vertical
     * list.
     */
    private int layoutType = 1;

    /**
     * Holds the position chosen in the context menu, because the permission result arrives later
     * in a separate callback that has no menu item.
     */
    private int selectedItemId;

    /**
     * Set to 2, the same code that onRequestPermissionsResult matches, so a grant from the
     * rationale dialog reaches setAsWallpaper.
     */
    int permissionRequestCode;

    /**
     * Export photo to the Pictures folder, with same filename as original.
     *
     * @param index       index of the image asset
     * @param asWallpaper flag for using different copy logic for wallpaper
     *                    photos
     * @return URI to the exported file, or null if the original asset was not
     *         found or could not be copied
     */
    private Uri exportPhoto(int index, boolean asWallpaper) {
        // An empty path means the photo_files entry at this index is blank, and the method then
        // returns null without touching storage.
        String assetPath = getPhotoPath(index);
        Uri exportedFileUri = null;
        File exportedFile = null;
        if (assetPath != "") {
            Uri origFileUri = Uri.parse(assetPath);
            if (origFileUri != null) {
                String origFileName = origFileUri.getLastPathSegment();
                // The extension keeps its leading dot, for example "leaf.png" gives ".png".
                String origFileExtension = origFileName
                        .substring(origFileName.lastIndexOf("."));
                String fileName;
                String fileExtension;
                // Wallpaper exports always use the base name "wallpaper" with the original
                // extension. uniqueFileUrl then numbers repeated exports, giving wallpaper.png,
                // then wallpaper1.png, and so on.
                if (asWallpaper) {
                    if (origFileName != null && !"".equals(origFileName)) {
                        fileName = "wallpaper";
                        fileExtension = origFileName
                                .substring(origFileName.lastIndexOf("."));
                    } else {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else {
                    if (origFileName != null && !"".equals(origFileName)) {
                        fileName = origFileName;
                        fileExtension = origFileExtension;
                    } else {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }
                File picturesDir = null;
                // From FROYO onward the public Pictures directory comes from Environment, and
                // older releases build the same layout by hand. Both end in the app's own
                // subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDir = new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Beautiful Leaves Wallpaper");
                } else {
                    picturesDir = new File(Environment
                            .getExternalStorageDirectory()
                            + File.separator
                            + "Pictures"
                            + File.separator
                            + "Beautiful Leaves Wallpaper");
                }
                // The folder is created on the first export so that the FileOutputStream in
                // copyAsset can open a file inside it.
                if (!picturesDir.exists()) {
                    picturesDir.mkdirs();
                }
                String picturesDirPath = picturesDir.getAbsolutePath();
                String exportedFileUrl = null;
                if (picturesDirPath != null) {
                    exportedFileUrl = uniqueFileUrl(picturesDirPath, fileName,
                            fileExtension);
                }
                if (exportedFileUrl != null) {
                    // The URI is assigned before the copy runs and cleared again when the copy
                    // throws. setAsWallpaper checks photoFile.exists() before inserting a
                    // MediaStore row.
                    exportedFileUri = Uri.parse(exportedFileUrl);
                    if (exportedFileUri != null) {
                        exportedFile = new File(exportedFileUri.getPath());
                    }
                }
                // openFd throws IOException when the asset cannot be opened as a descriptor. That
                // lands in the catch below and makes the method return null.
                if (exportedFile != null) {
                    try {
                        AssetFileDescriptor afd = getResources().getAssets()
                                .openFd(assetPath);
                        copyAsset(afd, exportedFile);
                        // Notify media scanner to reindex file storage
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                exportedFileUri));
                    } catch (IOException ioe) {
                        // Clearing the URI is what tells setAsWallpaper to show the failure toast
                        // instead of continuing.
                        ioe.printStackTrace();
                        exportedFileUri = null;
                    }
                }
            }
        }
        return exportedFileUri;
    }

    /**
     * Determine if given file already exists in given directory; if so, return
     * a URL to a different file name.
     *
     * @param directoryPath base path of directory in external storage
     * @param filename      desired unique file name
     * @return URL to unique file in given directory
     */
    private static String uniqueFileUrl(String directoryPath, String filename,
            String extension) {
        String uniqueFilename = filename + extension;
        File uniqueFile = new File(directoryPath, uniqueFilename);
        int uniqueIndex = 0;
        while (uniqueFile.exists()) {
            uniqueIndex++;
            uniqueFilename = filename + uniqueIndex + extension;
            uniqueFile = new File(directoryPath, uniqueFilename);
        }
        return "file://" + directoryPath + File.separator + uniqueFilename;
    }

    /**
     * Copy an asset to a File.
     *
     * @param afd  source asset descriptor
     * @param dest destination file
     * @throws IOException
     */
    private static void copyAsset(AssetFileDescriptor afd, File dest)
            throws IOException {
        InputStream inStream = null;
        OutputStream outStream = null;
        try {
            // Copies in 8 KB chunks until read returns -1 at the end of the asset, so a
            // zero-length asset produces an empty file.
            byte[] buf = new byte[8192];
            int len;
            inStream = new BufferedInputStream(afd.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(dest));
            while ((len = inStream.read(buf)) != -1) {
                outStream.write(buf, 0, len);
            }
        } catch (IOException ioe) {
            // Rethrowing lets exportPhoto clear its URI and report failure.
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Get the local file path to the photo at the given index.
     * 
     * @param index
     *            index number of the photo, 0-based
     * @return path to the photo asset
     */
    private String getPhotoPath(int index) {
        String photoPath = "";
        Resources res = getResources();
        // The array is read from resources on every call. index must lie within its bounds, and
        // the detail photos come from photo_files while the thumbnails use photo_index_files.
        String[] photoFiles = res
                .getStringArray(R.array.Gallery199951_photo_files);
        if (!"".equals(photoFiles[index])) {
        	// Same asset folder prefix that PhotoAdapter uses for thumbnails.
        	photoPath = "Gallery199951/gallery_962865_656757_199951/"
                    + photoFiles[index];
        }
        return photoPath;
    }

    /**
     * Set the selected photo as the device wallpaper.
     * 
     * @param index
     *            position of the photo in the collection
     */
    private void setAsWallpaper(int index) {
        if (!wallpaperEnabled) {
            return;
        }
        // On GINGERBREAD and later, or when WallpaperHelper prefers the chooser, the photo is
        // exported and offered through a "set as" chooser. Otherwise the asset is streamed
        // straight into WallpaperManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersSetAsChooser()) {
            if (wallpaperEnabled) {
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    // wallpaperEnabled is true at this point, so the export uses the "wallpaper"
                    // file naming.
                    Uri photoUri = exportPhoto(index, wallpaperEnabled);
                    if (photoUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File photoFile = new File(photoUri.getPath());
                    // Obtain image absolute path and ID
                    ContentResolver cr = getContentResolver();
                    // Looks for an existing MediaStore row whose DATA column equals the exported
                    // file's absolute path.
                    String imagePath = photoFile.getAbsolutePath();
                    String[] idProjection = { MediaColumns._ID };
                    String idSelection = MediaColumns.DATA + "=? ";
                    String[] idSelectionArgs = { imagePath };
                    Cursor result = cr.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            idProjection, idSelection, idSelectionArgs, null);
                    Uri imageUri = null;
                    // A matching row gives a content URI ending in its id. For example, id 42
                    // gives EXTERNAL_CONTENT_URI followed by /42.
                    if (result != null && result.moveToFirst()) {
                        int id = result.getInt(result
                                .getColumnIndex(MediaColumns._ID));
                        imageUri = Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(id));
                    } else if (photoFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaColumns.DATA, imagePath);
                        imageUri = cr.insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                values);
                    }
                    // The cursor is closed on both branches once the id has been read.
                    if (result != null) {
                        result.close();
                    }
                    if (imageUri != null) {
                        // ACTION_ATTACH_DATA asks other apps to use the image. The grant flags let
                        // the app the user picks open the content URI.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(imageUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            } else {
                                try {
                                    if (photoPath != "") {
                                        try {
                                            // Set before setStream so that the WALLPAPER_CHANGED
                                            // broadcast which follows finds it true.
                                            wallpaperPending = true;
                                            InputStream is = getResources()
                                                    .getAssets().open(photoPath);
                                            try {
                                                WallpaperManager.getInstance(this)
                                                        .setStream(is);
                                            } finally {
                                                // The asset stream is closed in finally even when
                                                // setStream throws.
                                                is.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ioe) {
                                            wallpaperPending = false;
                                            Toast.makeText(
                                                    this,
                                                    R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                    // do nothing
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // This path needs no export or MediaStore row, because WallpaperManager reads the
            // asset stream directly.
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                try {
                    // Set before setStream so WallpaperReceiver can tell that this change came
                    // from here.
                    wallpaperPending = true;
                    InputStream is = getResources().getAssets()
                            .open(photoPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(is);
                    } finally {
                        is.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException ioe) {
                    wallpaperPending = false;
                    Toast.makeText(
                            this,
                            R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public final void onItemClick(int index) {
        try {
            // The detail activity is looked up by name, and if the class cannot be loaded the tap
            // does nothing.
            Class<?> contentActivityClass = Class.forName("com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio.Gallery199951_Content");
            Intent contentIntent = new Intent(this, contentActivityClass);
            // CLEAR_TOP together with the "index_position" extra tells the detail screen which
            // photo to show.
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent.putExtra("index_position",
                    index);
            ActivityLauncher.start(this, contentIntent);
        } catch (ClassNotFoundException ex) {
            // Content activity not available; nothing to open
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery199951_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        Resources res = getResources();
        return res
                .getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared helper, passing this activity and the style string "material".
        return navigationHelper.isParentReachable(this, "material");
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
        // The menu item id carries the adapter position set in
        // PhotoViewHolder.onCreateContextMenu, and the group id selects the action. -1 is the
        // position a holder reports when it has none, and it goes to the superclass.
        int position = item.getItemId();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
        case 1:
            // Wallpaper
            if (wallpaperEnabled) {
                // The request code and position are stored first, because the dialog callback and
                // onRequestPermissionsResult both read them later.
                permissionRequestCode = 2;
                selectedItemId = position;
                // Without the storage permission, the method either shows a rationale dialog or
                // requests it directly. It returns true in both cases, and the wallpaper is set
                // only once onRequestPermissionsResult reports a grant.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String dialogText = getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener confirmCallback = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // Only the positive button requests the permission, and cancel
                                // just closes the dialog.
                                switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    ActivityCompat
                                            .requestPermissions(
                                                    Gallery199951.this,
                                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                    permissionRequestCode);
                                    break;
                                }
                            }

                        };
                        new AlertDialog.Builder(this)
                                .setMessage(dialogText)
                                .setPositiveButton(android.R.string.ok, confirmCallback)
                                .setNegativeButton(android.R.string.cancel, confirmCallback).create().show();
                        return true;
                    } else {
                        ActivityCompat
                                .requestPermissions(
                                        Gallery199951.this,
                                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                        2);
                        return true;
                    }
                } else {
                    // The permission is already granted, so the wallpaper is set straight away.
                    setAsWallpaper(selectedItemId);
                }
            }
            break;
        // No view entry is added in onCreateContextMenu, so this group does nothing here.
        case 2:
            // View
            break;
        case 3:
            // Share
            if (shareEnabled) {
                Intent shareIntent = null;
                if (shareEnabled) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("image/jpeg");
                    String photoPath = getPhotoPath(position);
                    if (photoPath != "") {
                        sendIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("content://"
                                        + "com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio.provider.FileAssetProvider" + "/"
                                        + photoPath));
                        shareIntent = Intent.createChooser(sendIntent,
                                getString(R.string.share_using));
                    }
                }
                // With an empty path no chooser is built, and the item still counts as handled
                // through the break and return true.
                if (shareIntent != null) {
                    startActivity(shareIntent);
                    return true;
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
        IntentFilter intentFilter = new IntentFilter(
                Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy, so the receiver listens for the whole life
        // of the activity.
        registerReceiver(wallpaperReceiver, intentFilter);
        if (themeStyle == -1) {
            themeStyle = ThemeResolver.getWindowColor(this);
        }
        setToolbarTitle(R.string.Gallery199951_activity_title);

        // Set up item view grid
        recyclerView = findViewById(R.id.recycler);
        // A layout without the recycler view skips the grid setup but still loads the banner.
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // A column is one third of the shorter screen side, and the span count is the width
            // divided by that, rounded up. For example, 1920x1080 gives min(640, 360) = 360 and
            // 1920 / 360 = 5, which rounds up to 6 because 5 < 5.33. The column width then becomes
            // 1920 / 6 = 320.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            if (spanCount < (double) display.getWidth() / columnWidth) {
                spanCount += 1;
            }
            // Recomputing the width from the final span count makes the columns fill the screen
            // width up to integer rounding.
            columnWidth = display.getWidth() / spanCount;

            // Item size never depends on adapter contents, which lets RecyclerView skip some
            // layout passes.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
            case 1:
                layoutManager = new GridLayoutManager(this, spanCount);
                break;
            case 0:
            default:
                layoutManager = new LinearLayoutManager(this);
                break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // Create photo adapter
            adapter = new PhotoAdapter(this, columnWidth, this);

            // Add custom item decoration
            switch (layoutType) {
            case 1:
                // The 4.0f spacing decoration is added only in grid mode.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this,
                        4.0f));
                break;
            default:
                break;
            }

            // Inject photo adapter into grid view
            recyclerView.setAdapter(adapter);
        }

        // Set up the banner ad
        AdBannerLoader.load(this,
                findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBannerLoader.load(this,
                findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate, since a receiver left registered would
        // outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        switch (requestCode) {
        case 2: {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Uses the position saved in onContextItemSelected, because the permission result
                // itself carries none.
                setAsWallpaper(selectedItemId);
            }
            return;
        }
        default:
            // Request codes other than 2 go to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // The layout is expected to provide the recycler and contentAdLayout ids that onCreate
        // looks up.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Main photo adapter class for displaying the photos in the Photo Index
     * view. This class fills the RecyclerView with thumbnail photos and provides
     * click handling by the enclosing activity.
     */
    public static final class PhotoAdapter
            extends RecyclerView.Adapter {

        /**
         * Sizes each thumbnail to a square, forwards taps to the listener, and builds the
         * long-press menu. The menu ids it creates are the ones onContextItemSelected decodes.
         */
        public static final class PhotoViewHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener,
                        View.OnCreateContextMenuListener {

            ImageView thumbnailView = null;

            private OnItemClickListener clickListener;

            public PhotoViewHolder(View v, int size,
                    OnItemClickListener listener) {
                super(v);
                clickListener = listener;
                v.setOnClickListener(this);
                // The long-press listener is attached only when at least one menu action is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnailView = v.findViewById(R.id.thumbnail);
                if (thumbnailView != null) {
                    // LinearLayout parameters give the thumbnail the square size passed in from
                    // the activity's column width.
                    thumbnailView.setLayoutParams(new LinearLayout.LayoutParams(
                            size, size));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can be -1 when the holder has no current position, and
                    // that value is passed on unchanged.
                    clickListener.onItemClick(this.getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                    ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, and the group id marks the action: 1 for
                // wallpaper and 3 for share.
                final int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0,
                            R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }

        }

        private int thumbSize;

        private OnItemClickListener photoListener;

        private final LayoutInflater inflater;

        private ImageLoader imageLoader = null;

        Resources resources;
        String[] photoFiles;
        /**
         * Thumbnails use a different array from getPhotoPath, so entry n of both arrays must
         * describe the same photo.
         */
        int photoFilesResId = R.array.Gallery199951_photo_index_files;

        public PhotoAdapter(Context context, int size,
                OnItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);

            resources = context.getResources();
            // Read once in the constructor, and its length is the item count.
            photoFiles = resources.getStringArray(photoFilesResId);

            thumbSize = size;
            photoListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder,
                int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (photoHolder != null && photoHolder.thumbnailView != null) {
                // Uses the same folder prefix as getPhotoPath, but with the name from the
                // thumbnail array.
                String photoPath = "Gallery199951/gallery_962865_656757_199951/"
                        + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(photoHolder.thumbnailView,
                        photoPath);
                // The tag records the path this view is waiting for. It is cleared when
                // load returns a drawable at once, meaning no pending load for the view
                // remains.
                photoHolder.thumbnailView.setTag(photoPath);
                BitmapDrawable drawable = imageLoader.load(photoPath, task);
                if (drawable != null) {
                    photoHolder.thumbnailView.setImageDrawable(drawable);
                    photoHolder.thumbnailView.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                int viewType) {
            // attachToRoot is false because RecyclerView adds the view itself.
            View photoEntry = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(photoEntry,
                    thumbSize, photoListener);
        }

    }

    /**
     * Inner receiver class for detecting when the system wallpaper has been
     * changed.
     */
    private final class WallpaperReceiver
            extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The toast appears only for a change this activity started. Clearing the flag keeps
            // later wallpaper changes made elsewhere from showing it.
            if (wallpaperPending) {
                Toast.makeText(
                        context,
                        R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

}
