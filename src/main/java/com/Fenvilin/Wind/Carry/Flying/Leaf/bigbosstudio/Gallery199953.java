/*
 * Shows a screen of photo thumbnails read from bundled assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes
 * square thumbnails from the display and attaches PhotoAdapter, whose view holders send taps to
 * onItemClick and build context menus whose group id picks the action and whose item id carries
 * the adapter position. onContextItemSelected routes group 1 through the storage permission check,
 * keeping the position in pendingPosition until onRequestPermissionsResult, and then calls
 * setAsWallpaper. That method either streams the asset straight to WallpaperManager or exports it
 * to the public Pictures folder and offers it through an attach-data chooser. The
 * wallpaperSetPending flag is shared between these direct sets and WallpaperReceiver, which is
 * registered in onCreate and unregistered in onDestroy.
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
import android.content.res.AssetManager;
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

// Photo Index
public class Gallery199953 extends AndromoActivity implements OnItemClickListener{

    // ----------------------------------------------------------
    // Definition of the adapter for the RecyclerView.
    // ----------------------------------------------------------
    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

        // ----------------------------------------------------------
        // Local data.
        // ----------------------------------------------------------
        private final LayoutInflater inflater;
        /**
         * Shared loader from ImageLoader.getInstance. Its load call either returns a drawable at
         * once or returns null and takes the given task.
         */
        private ImageLoader imageCache = null;
        Resources resources;
        String[] photoFiles;
        /**
         * Names the array of thumbnail file names. A position in this array is what taps and
         * context-menu items pass on, and getPhotoPath resolves it against a separate array
         * resource.
         */
        int arrayResId = R.array.Gallery199953_photo_index_files;
        /**
         * Pixel edge of each square cell, worked out in onCreate so that the grid columns fill the
         * screen width.
         */
        private int thumbnailSize;
        private OnItemClickListener listener;

        // ----------------------------------------------------------
        public PhotoAdapter(Context context, int tSize, OnItemClickListener listener) {
            inflater = LayoutInflater.from(context);

            imageCache = ImageLoader.getInstance(context);
            resources = context.getResources();
            // The file list is read once here, so getItemCount stays fixed for the adapter's
            // lifetime.
            photoFiles = resources.getStringArray(arrayResId);
            this.thumbnailSize = tSize;
            this.listener = listener;
        }

        // ----------------------------------------------------------
        @Override
        public final PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is passed so the inflated root gets proper layout params, but
            // attachToRoot is false because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbnailSize, listener);
        }

        // ----------------------------------------------------------
        @Override
        public final void onBindViewHolder(PhotoViewHolder holder, int position) {
            if (holder != null && holder.thumbnail != null) {
                // The path is relative to the assets root and uses the same folder prefix that
                // getPhotoPath uses for full photos.
                String imagePath = "Gallery199953/gallery_962865_656757_199953/" + photoFiles[position];
                ImageLoadTask itemImageLoadTask = new ImageLoadTask(holder.thumbnail, imagePath);
                // The tag records which asset path this recycled view is waiting for. It is
                // cleared when load hands back a drawable at once, so no pending load is
                // tied to the view.
                holder.thumbnail.setTag(imagePath);
                // A non-null result means the image was already available and is shown at once. On
                // null, the view keeps its tag and itemImageLoadTask has been handed to the loader
                // to fetch it.
                BitmapDrawable drawable = imageCache.load(imagePath, itemImageLoadTask);
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        // ----------------------------------------------------------
        public int getItemCount() {
            // One cell per entry in the index array. An empty array gives an empty list.
            return photoFiles.length;
        }

        // ----------------------------------------------------------
        // Definition of the holder for the RecyclerView.
        // ----------------------------------------------------------
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener{

            /**
             * Stays null if the inflated layout has no thumbnail view, which is why
             * onBindViewHolder checks it before binding.
             */
            ImageView thumbnail = null;
            private OnItemClickListener listener;

            public PhotoViewHolder(View itemView, int thumbnailSize, OnItemClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // Reads the outer class's static flags. The context menu is only hooked up when at
                // least one of its two actions can appear.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces each thumbnail to a square of thumbnailSize pixels, so every row of
                    // the grid has cells of equal width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            // -------------------------------------------------------
            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // The holder's current adapter position becomes the index that onItemClick
                    // passes to the detail screen.
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            // -------------------------------------------------------
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

                // The position becomes each menu item's id, and the group id chooses the action: 1
                // for wallpaper and 3 for share, matching the switch in onContextItemSelected.
                int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    // ----------------------------------------------------------
    // Implementation
    // ----------------------------------------------------------

    int windowColor = -1;

    /**
     * A single instance is kept so the exact object registered in onCreate can be unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Both values are computed in onCreate from the display size and stay 0 if the layout has no
     * recycler view.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;

    /**
     * These flags are static because the static nested PhotoViewHolder reads them directly.
     * wallpaperEnabled is evaluated once, when the class is loaded.
     */
    private static boolean shareEnabled = true;
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();

    /**
     * One helper is shared by every instance and is used by isParentReachable.
     */
    private static AndromoActivity.NavigationHelper parentChecker = new AndromoActivity.NavigationHelper();

    // 0 = list, 1 = grid
    private int layoutMode = 1;

    // Set while a wallpaper change started here is pending, so the receiver can confirm it
    private boolean wallpaperSetPending = false;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;

    /**
     * Set to 2 before a permission request, so that the rationale dialog's request comes back to
     * case 2 in onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Remembers which photo to use while the permission request is outstanding.
     * onRequestPermissionsResult passes it on to setAsWallpaper.
     */
    private int pendingPosition;

    private class WallpaperReceiver extends BroadcastReceiver {
        // ----------------------------------------------------------
        @Override
        public void onReceive(Context context, Intent intent) {
            // The system sends this broadcast for any wallpaper change. Only a change started
            // here, while the flag is set, produces the toast, and clearing the flag limits it to
            // one toast per set.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    // ----------------------------------------------------------
    @Override
    protected void onPause() {
        super.onPause();
    }

    // ----------------------------------------------------------
    @Override
    protected void onResume() {
        super.onResume();
    }

    // ----------------------------------------------------------
    @Override
    protected void onStart() {
        super.onStart();
    }

    // ----------------------------------------------------------
    @Override
    protected void onStop() {
        super.onStop();
    }

    // ----------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // -1 marks the color as not yet resolved, so the theme is only looked up once.
        if (windowColor == -1) {
            windowColor = ThemeResolver.getWindowColor(this);
        }

        setToolbarTitle(R.string.Gallery199953_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Starts from a third of the shorter screen side. For example, on a 1000x1800 display:
            // min(333, 600) = 333, and 1000 / 333 = 3.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Integer division rounded the count down. Since 1000 / 333.0 ≈ 3.003 > 3, the count
            // becomes 4. An exact fit, such as 1080 / 360 = 3, stays at 3.
            if (columnCount < (double) display.getWidth() / thumbnailSize) columnCount++;
            // The size is recomputed from the rounded-up column count, so the columns fill the
            // width without overflow. The example gives 1000 / 4 = 250 pixels.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            RecyclerView.LayoutManager layout = null;
            // layoutMode 1 gives a grid with columnCount columns. Any other value falls back to a
            // single-column list.
            switch (layoutMode) {
                case 1:
                    layout = new GridLayoutManager(this, columnCount);
                    break;
                case 0:
                    layout = new LinearLayoutManager(this);
                    break;
                default:
                    layout = new LinearLayoutManager(this);
            }

            layoutManager = layout;
            recyclerView.setLayoutManager(layoutManager);

            // The activity passes itself as the click listener, so taps reach onItemClick.
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutMode == 1) {
                // Spacing between cells is added only in grid mode.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // Loads the banner ad into its slot once the list is set up. onDelayedAdLoad repeats this
        // later.
        AdBannerLoader.load(this, contentAdLayout);
    }

    // ----------------------------------------------------------
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // grantResults can be empty when the request was interrupted, so an empty array is
                // treated like a denial and nothing happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the position saved in onContextItemSelected, because the permission
                    // result carries no photo index of its own.
                    setAsWallpaper(pendingPosition);
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // ----------------------------------------------------------
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Reloads the banner into the same slot when the base class signals a delayed ad load.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.load(this, contentAdLayout);
    }

    // ----------------------------------------------------------
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    // ----------------------------------------------------------
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    // ----------------------------------------------------------
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery199953_activity_title);
    }

    // ----------------------------------------------------------
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    // ----------------------------------------------------------
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    // ----------------------------------------------------------
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    // ----------------------------------------------------------
    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper, passing the theme key it checks against.
        return parentChecker.isParentReachable(this, "material");
    }

    // ----------------------------------------------------------
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    // ----------------------------------------------------------
    @Override
    public void onBackPressed() {
        // Invoking the default implementation of the method
        super.onBackPressed();
    }

    // ----------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    // ----------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    // ----------------------------------------------------------
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Leaving the receiver registered would leak the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    // ----------------------------------------------------------
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id holds the adapter position that onCreateContextMenu assigned.
        int selection = item.getItemId();
        boolean result = false;

        // Items with id -1 did not come from this screen's photo menu and are left to the
        // superclass.
        if (selection != -1) {
            result = true;
            switch (item.getGroupId()) {
                case 1:
                    // Add this image as wallpaper
                    if (wallpaperEnabled) {
                        // The position is stored before any permission request, so it survives
                        // until the asynchronous result comes back.
                        permissionRequestCode = 2;
                        pendingPosition = selection;

                        // Without storage permission, either a rationale dialog is shown whose OK
                        // button requests it, or the request is made directly. Either way, the
                        // outcome arrives in onRequestPermissionsResult.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Explain why the permission is needed before asking again

                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // Uses the stored request code (2), so the result
                                                // lands in the same case as the direct request
                                                // below.
                                                ActivityCompat.requestPermissions(Gallery199953.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                        }
                                    }
                                };

                                // Both buttons share one listener, which only reacts to
                                // BUTTON_POSITIVE, so Cancel simply dismisses the dialog.
                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            // Permission is already held, so the wallpaper is set at once with the
                            // chosen position.
                            setAsWallpaper(selection);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent chooserIntent = null;
                        if (shareEnabled) {
                            // getPhotoPath gives the asset path for this position, or an empty
                            // string when the array entry is empty.
                            String photoPath = getPhotoPath(selection);
                            if (photoPath != "") {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("image/jpeg");
                                // The share URI addresses the asset path through the app's
                                // file-asset content provider, so the receiving app reads the
                                // bundled image without a copy being made.
                                Uri fileUri = Uri.parse("content://com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio.provider.FileAssetProvider/" + photoPath);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                                // The chooser lets the user pick the target app. It is started
                                // only if a share intent was built.
                                chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }
                        if (chooserIntent != null) {
                            startActivity(chooserIntent);
                        }
                    }
                    break;
                default:
                    result = super.onContextItemSelected(item);
            }
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    // ----------------------------------------------------------
    private Uri exportPhoto(int indexNumber, boolean isWallpaper) {
        // The asset path is resolved first. Everything below runs only when it is non-empty.
        String photoPath = getPhotoPath(indexNumber);
        Uri outputFileUriObj = null;
        File outFile = null;
        String outputFileUrl = "";
        String filePrefix = "image";
        String fileSuffix = ".jpg";

        if (photoPath != "") {
            Uri assetFileUrl = Uri.parse(photoPath);
            if (assetFileUrl != null) {
                String sourceFile = assetFileUrl.getLastPathSegment();
                // The suffix keeps the dot. For example, "leaf.png" gives ".png".
                fileSuffix = sourceFile.substring(sourceFile.lastIndexOf('.'));

                // Wallpaper exports are named "wallpaper" plus the source suffix. Other exports
                // use the source file name as the prefix.
                if (isWallpaper) {
                    if (sourceFile == null || "".equals(sourceFile)) {
                        fileSuffix = ".jpg";
                        filePrefix = "wallpaper";
                    } else {
                        filePrefix = "wallpaper";
                        fileSuffix = sourceFile.substring(sourceFile.lastIndexOf('.'));
                    }
                } else {
                    if (sourceFile == null || "".equals(sourceFile)) {
                        filePrefix = "image";
                        fileSuffix = ".jpg";
                    } else {
                        filePrefix = sourceFile;
                    }
                }

                File exportDir = null;
                String outputDirPath = "";

                // From API level 8 the public Pictures directory is asked for directly. Older
                // versions build the same location under external storage by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outputDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
                    exportDir = new File(outputDirPath, File.separator + "Beautiful Leaves Wallpaper");
                } else {
                    outputDirPath = Environment.getExternalStorageDirectory().toString();
                    exportDir = new File(outputDirPath + File.separator + "Pictures" + File.separator + "Beautiful Leaves Wallpaper");
                }

                if (!exportDir.exists()) {
                    // mkdirs also creates any missing parent directories.
                    exportDir.mkdirs();
                }

                outputFileUrl = exportDir.getAbsolutePath();

                if (outputFileUrl != null) {
                    outputFileUrl = uniqueFileUrl(outputFileUrl, filePrefix, fileSuffix);
                }

                if (outputFileUrl != null) {
                    outputFileUriObj = Uri.parse(outputFileUrl);
                    if (outputFileUriObj != null) {
                        outFile = new File(outputFileUriObj.getPath());
                    }
                }

                if (outFile != null) {
                    // Save the file
                    AssetManager am = getResources().getAssets();
                    try {
                        // AssetManager.openFd only opens assets stored uncompressed. A compressed
                        // asset throws an IOException, which the catch turns into a null result.
                        copyStream(am.openFd(photoPath), outFile);
                        // Asks the media scanner to index the new file, so galleries and the
                        // MediaStore lookup in setAsWallpaper can see it.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputFileUriObj);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        outputFileUriObj = null;
                    }
                }

            }
        }
        // The URI names the copied file. It is null when no output path was built or the copy
        // threw.
        return outputFileUriObj;
    }

    // ----------------------------------------------------------
    private static String uniqueFileUrl(String basePath, String filePrefix, String fileSuffix) {
        // fileNumber is pre-incremented, so numbering starts at 1. With "wallpaper.jpg" and
        // "wallpaper1.jpg" already present, the result is ".../wallpaper2.jpg".
        int fileNumber = 0;
        String fileName = filePrefix + fileSuffix;
        File file = new File(basePath, fileName);

        while (file.exists()) {
            // Tries prefix1, prefix2 and so on until a name is free.
            fileName = filePrefix + (++fileNumber) + fileSuffix;
            file = new File(basePath, fileName);
        }
        return "file://" + basePath + File.separator + fileName;
    }


    // ----------------------------------------------------------
    private static void copyStream(AssetFileDescriptor fd, File targetFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            int bytesRead = 0;
            input = new BufferedInputStream(fd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(targetFile));
            while ((bytesRead = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is rethrown after logging, so exportPhoto's catch still sees the
            // failure.
            throw e;
        } finally {
            // Closes the input first and then the output. Closing the buffered output flushes any
            // bytes still held in its buffer.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // ----------------------------------------------------------
    private String getPhotoPath(int index) {
        String photoFileName = "";
        String assetFolder = "Gallery199953/gallery_962865_656757_199953/";
        String photoPath = "";
        // Looks the position up in the full photo array, not in the thumbnail index array that the
        // adapter uses.
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery199953_photo_files);
        // An empty entry yields an empty path, which every caller checks before using the result.
        if (!"".equals(photoFiles[index])) {
            photoFileName = photoFiles[index];
            photoPath = assetFolder + photoFileName;
        }
        return photoPath;
    }

    // ----------------------------------------------------------
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            // The direct WallpaperManager path is taken only below API 9, and only when the helper
            // does not prefer a chooser. Every other case exports the file and offers a chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
                    !WallpaperHelper.prefersSetAsChooser()) {
                // Older devices get the wallpaper set directly

                String imagePath = getPhotoPath(position);

                if (imagePath != "") {
                    try {
                        // The flag is set before the stream is applied, so the wallpaper-changed
                        // broadcast that follows shows the success toast.
                        wallpaperSetPending = true;
                        InputStream imageStream = this.getResources().getAssets().open(imagePath);
                        try {
                            WallpaperManager.getInstance(this).setStream(imageStream);
                        } finally {
                            // The stream is closed in a finally block, whether or not setStream
                            // succeeded.
                            imageStream.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // The flag is reset on failure, so a later unrelated wallpaper change does
                        // not show a success toast.
                        wallpaperSetPending = false;
                        Toast.makeText(this, this.getString(R.string.failed_to_set_wallpaper), Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {

                String photoPath = getPhotoPath(position);
                if (photoPath != "") {

                    // wallpaperEnabled is true on this branch, so the photo is exported under the
                    // "wallpaper" prefix.
                    Uri outputUri = exportPhoto(position, wallpaperEnabled);
                    if (outputUri == null) {
                        Toast.makeText(this, this.getString(R.string.failed_to_set_wallpaper), Toast.LENGTH_LONG).show();
                        return;
                    }
                    File newFile = new File(outputUri.getPath());
                    String destinationPath = newFile.getAbsolutePath();

                    ContentResolver cr = getContentResolver();
                    String[] projection = new String[]{MediaStore.Images.ImageColumns._ID};
                    // Looks for an existing MediaStore row whose DATA column equals the exported
                    // file's absolute path.
                    String selection = MediaStore.Images.ImageColumns.DATA + "=? ";
                    String[] selectionArgs = new String[]{destinationPath};
                    Cursor imagecursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

                    Uri uri = null;
                    if (imagecursor != null && imagecursor.moveToFirst()) {
                        // Builds the content URI for the found row from its _ID.
                        int id = imagecursor.getInt(imagecursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (newFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, destinationPath);
                        uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // The cursor is closed whether or not it had a row.
                    if (imagecursor != null) {
                        imagecursor.close();
                    }

                    if (uri != null) {
                        // ACTION_ATTACH_DATA lets the user pick an app to use the image, such as a
                        // wallpaper setter.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");

                        // Allow the receiving app to read and write the image
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        // Now invoke the chooser/application selector so that the user can specify the wallpaper tool
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK starts the chooser in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // Fall back to the helper, or set the wallpaper directly
                            if (WallpaperHelper.hasFallback()) {
                                // When no app can handle the chooser, the helper's own fallback is
                                // shown if it has one.
                                WallpaperHelper.showFallback(this);
                            } else {
                                try {
                                    if (photoPath != "") {
                                        try {
                                            // Same direct set as the older-device branch above,
                                            // including the flag and the failure toast.
                                            wallpaperSetPending = true;
                                            InputStream imageStream = this.getResources().getAssets().open(photoPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(imageStream);
                                            } finally {
                                                imageStream.close();
                                            }

                                            getActivityTitleForAnalytics();
                                        } catch (IOException iOException) {
                                            wallpaperSetPending = false;
                                            Toast.makeText(this, this.getString(R.string.failed_to_set_wallpaper), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException nullPointerException) {
                                    // Ignored
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // ----------------------------------------------------------
    // Interface method
    // ----------------------------------------------------------
    @Override
    public final void onItemClick(int position) {
        try {
            // The detail screen is looked up by name. If the class cannot be found, the exception
            // is swallowed and the tap does nothing.
            Class gallery199953_ContentClass = Class.forName("com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio.Gallery199953_Content");
            Intent contentIntent = new Intent(this, gallery199953_ContentClass);
            // CLEAR_TOP reuses an existing detail screen in the stack, removing the activities
            // above it, rather than stacking a new copy.
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tapped position travels under the "index_position" extra.
            contentIntent.putExtra("index_position", position);
            ActivityLauncher.start(this, contentIntent);
        } catch (ClassNotFoundException e) {
        }
    }
}
