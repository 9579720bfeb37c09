/*
 * Shows the app's bundled asset photos as a grid of thumbnails, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. The adapter builds
 * one holder per thumbnail, and each holder sends taps to onItemClick. The holder's context menu
 * stores the adapter position as the item id and the action as the group id, which
 * onContextItemSelected then reads. The wallpaper route may first ask for storage permission,
 * keeping the position in pendingPosition until onRequestPermissionsResult resumes it. It then
 * copies the asset into public Pictures storage and registers the copy with MediaStore. It offers
 * a "set as" chooser and falls back to WallpaperManager, with a receiver registered from onCreate
 * to onDestroy that confirms the change.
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

public class Gallery199947 extends AndromoActivity implements OnItemClickListener{

    /**
     * Read by the holder's context-menu code as well as by onContextItemSelected, so the menu
     * entry and its handler stay in step.
     */
    private static boolean canShare = true;

    /**
     * Evaluated once when the class loads, so a change to the feature flag afterwards is not seen
     * by existing screens.
     */
    private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();

    private static AndromoActivity.NavigationHelper parentNavigator = new AndromoActivity.NavigationHelper();

    protected RecyclerView.LayoutManager layoutManager;

    protected RecyclerView recyclerView;

    PhotoAdapter adapter;
    
    /**
     * Request code handed to the rationale dialog's positive button, so the permission result
     * reaches the wallpaper branch of onRequestPermissionsResult.
     */
    int permissionRequestCode;
    
    /**
     * Adapter position saved before a permission request, because the result arrives in a separate
     * callback that has no menu item to read it from.
     */
    private int pendingPosition;
    
    /**
     * -1 marks the color as not yet resolved, so onCreate asks ThemeResolver only when no other
     * value has been set.
     */
    int windowColor = -1;
    
    /**
     * Equals RecyclerView.NO_POSITION (-1), which getAdapterPosition returns for a detached
     * holder, so such menu items are passed to the superclass instead of being acted on.
     */
    private static final int CONTEXT_MENU_ITEM_NO_ACTION = -1;
    
    private static final int CONTEXT_MENU_GROUP_WALLPAPER = 1;
    
    private static final int CONTEXT_MENU_GROUP_SAVE = 2;
    
    private static final int CONTEXT_MENU_GROUP_SHARE = 3;

    /**
     * Matched in onRequestPermissionsResult, where any other request code goes to the superclass.
     */
    private static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_WALLPAPER = 0x2;
    
    private int lastIndex = -1;
    
    /**
     * Set just before WallpaperManager.setStream and cleared on failure or once the change
     * broadcast arrives, so the success toast appears only for wallpapers set by this screen.
     */
    private boolean wallpaperPending = false;
    
    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy, so it
     * lives exactly as long as the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    
    /**
     * Side length in pixels of each square thumbnail, computed in onCreate from the display width
     * and passed to the adapter.
     */
    private int itemSize = 0;
    
    private int spanCount = 0;
    
    /**
     * Chooses between GridLayoutManager with spanCount columns and a single-column
     * LinearLayoutManager; it starts as grid, so the grid branch and its spacing decoration are
     * used.
     */
    private int layoutType = GRID_LAYOUT;
    
    static final int GRID_LAYOUT = 1;

    static final int LIST_LAYOUT = 0;

    /**
     * Inner class so it can read and clear the activity's wallpaperPending flag.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // The broadcast fires for any wallpaper change, so the flag filters out changes this
            // screen did not start.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    
    private Uri copyAssetToPictures(final int position, final boolean wallpaper) {
        String assetPath = getAssetPath(position);
        Uri assetUri = null;
        Uri copyUri = null;
        
        if (assetPath!="") {
            assetUri = Uri.parse(assetPath);
        }
        
        if (assetUri!= null) {
            String fileName = assetUri.getLastPathSegment();
            // The extension keeps its leading dot, e.g. ".png", because uniqueFileUrl joins name,
            // counter and extension without adding one.
            String fileExtension = fileName.substring(fileName.lastIndexOf("."));
            // In wallpaper mode only the extension of the asset is kept and the base name is
            // replaced; otherwise the asset's own name is kept.
            if (wallpaper) {
                if (fileName == null || "".equals(fileName)) {
                    fileName = "wallpaper";
                    fileExtension = ".jpg";
                } else {
                    fileExtension = fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                }
            } else {
                if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    fileExtension = ".jpg";
                }
            }
            
            File downloadDir = null;
            int apiLevel = Build.VERSION.SDK_INT;
            if (apiLevel >= Build.VERSION_CODES.FROYO) {
                // On FROYO and later the platform's public Pictures directory is used; older
                // releases build the equivalent path under external storage by hand.
                downloadDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Beautiful Leaves Wallpaper");
            } else {
                downloadDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Beautiful Leaves Wallpaper");  
            }
 
            // mkdirs also creates missing parent folders, and its result is not checked, so a
            // failure here shows up only when the copy throws.
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }

            String wallpaperDir = downloadDir.getAbsolutePath();
            String wallpaperUrl = null;
            if (wallpaperDir != null) {
                    wallpaperUrl = uniqueFileUrl(wallpaperDir, fileName, fileExtension);
            }
            File wallpaperFile = null;
            if (wallpaperUrl != null) {
                // copyUri is set before the copy runs and cleared again when the copy fails.
                copyUri = Uri.parse(wallpaperUrl);
                if (copyUri != null) {
                    wallpaperFile = new File(copyUri.getPath());
                }
            }
            // The copy runs only when a target file was derived, and an IOException turns the
            // result into null so callers treat it as failure.
            if (wallpaperFile != null) {
                try {
                    AssetFileDescriptor assetFd = getResources().getAssets().openFd(assetPath);
                    copyStream(assetFd, wallpaperFile);
                    
                    // Asks the media scanner to index the new file so it appears in MediaStore,
                    // which setAsWallpaper queries next.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copyUri));
                    
                } catch (IOException e) {
                    e.printStackTrace();
                    copyUri = null;
                }
              
            }
        }
        return copyUri;
    }
    
    private static String uniqueFileUrl(final String wallpaperDir, String fileName, final String fileExtension) {

        String wallpaperUrl = "";
        String pathName = fileName + fileExtension;
        int count = 0;
        File f = new File(wallpaperDir, pathName);

        while (f.exists()) {
            count++;
            pathName = fileName + count  + fileExtension;
            f = new File(wallpaperDir, pathName);
        }
        
        wallpaperUrl = "file://" + wallpaperDir + File.separator + pathName;

        return wallpaperUrl;
    }
    
    /**
     * Streams the asset into outputFile in 8 KB chunks. Any read or write error is printed and
     * rethrown, and the finally block closes both streams; an error while closing is also
     * rethrown.
     */
    private static void copyStream(final AssetFileDescriptor assetFd,  final File outputFile) throws IOException {
        InputStream assetStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buf = new byte[8192];
               
            assetStream = new BufferedInputStream(assetFd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            
            int len;
            
            // read returns -1 at end of stream, and only len bytes of the last chunk are valid,
            // which is why write takes an explicit length.
            while ((len = assetStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, len);
            }

       } catch(IOException e) {
              e.printStackTrace();
              throw e;
           
       } finally {
              try {
                 if (assetStream != null) {
                    assetStream.close();
                 }
                 if (outputStream != null) {
                    outputStream.close();
                 }
              } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
              }
       }
    }
    
    
    /**
     * Maps a position to its path inside the app's assets folder by indexing the photo_files
     * string array. An empty entry gives an empty path, and a position outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(final int position) {
        
        String assetPath = "";
        
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery199947_photo_files);
        
        String photoPath = photoFiles[position];
        if (!"".equals(photoPath)) {
                assetPath = "Gallery199947/gallery_962865_656757_199947/" + photoPath;
        }
       return assetPath;
    }
    
    /**
     * Sets the photo at this position as wallpaper. On GINGERBREAD and later, or when
     * WallpaperHelper prefers it, the asset is copied to Pictures and a MediaStore content Uri for
     * the copy is found or inserted. That Uri goes into an ACTION_ATTACH_DATA chooser so the user
     * picks the app that applies it. Without a chooser target it uses WallpaperHelper's fallback
     * or writes the asset straight through WallpaperManager. Older releases take the direct
     * WallpaperManager route without copying.
     */
    private void setAsWallpaper(final int position) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersSetAsChooser()) {
                
                if (canSetWallpaper) {
                    String assetPath = getAssetPath(position);
                    
                    if (assetPath != "") {
                        
                        // Called only after onContextItemSelected has confirmed
                        // WRITE_EXTERNAL_STORAGE, since this writes to shared storage; a null
                        // result means the copy failed and the user is told so.
                        Uri sourceFileUri = copyAssetToPictures(position, canSetWallpaper);
                        if (sourceFileUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        
                        File sourceFile = new File(sourceFileUri.getPath());
                        
                        final String sourceFilePath = sourceFile.getAbsolutePath();
                        final String[] projection = {MediaStore.Images.ImageColumns._ID};
                        // Looks up an existing MediaStore row whose DATA column equals the copy's
                        // absolute path, selecting only its _ID, to build a content Uri from it.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] {sourceFilePath}, null);
                        
                        Uri imageUri = null;
                        
                        // If the scanner has not indexed the file yet, a row is inserted directly
                        // with its path, so the chooser still gets a content Uri rather than a
                        // file path.
                        if (cursor != null && cursor.moveToFirst()) {
                                int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                                imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                        } else {
                            if (sourceFile.exists()) {
                              ContentValues values = new ContentValues();
                              values.put(MediaStore.Images.Media.DATA, sourceFilePath);
                              imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        
                        
                        if (imageUri != null) {
                            Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            setAsIntent.setDataAndType(imageUri, "image/*");
                            setAsIntent.putExtra("mimeType", "image/*");
                            // Grants the receiving app read and write access to the content Uri
                            // for this request only.
                            setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent setAsChooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chosen app's activity start in its own task.
                            setAsChooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(setAsChooserIntent);
                            } catch (ActivityNotFoundException e) {
                                // ActivityNotFoundException means no installed app handles
                                // ACTION_ATTACH_DATA, so the wallpaper is set without the chooser.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    try {
                                        if (assetPath != "") {
                                            try {
                                                // Set before setStream so the broadcast that
                                                // setStream triggers finds the flag raised and shows
                                                // the success toast.
                                                wallpaperPending = true;
                                                InputStream is = getResources().getAssets().open(assetPath);
                                                WallpaperManager wm = WallpaperManager.getInstance(this);
                                                try {
                                                    // The asset stream is closed in finally whether or
                                                    // not setStream succeeds.
                                                    wm.setStream(is);
                                                } finally {
                                                    is.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e1) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                    }
                                
                                }
                
                            }
                        }
                    }
                 }
            } else {

                    // Older-release route: the asset stream goes straight to WallpaperManager with
                    // no copy in Pictures and no MediaStore row.
                    String assetPath = getAssetPath(position);
                
                    if (assetPath != "") {
                        try {
                            wallpaperPending = true;
                            InputStream is = getResources().getAssets().open(assetPath);
                            WallpaperManager wm = WallpaperManager.getInstance(this);
                            try {
                                wm.setStream(is);
                            } finally {
                                is.close();
                            }
                            getActivityTitleForAnalytics();
                        } catch (IOException e1) {
                            // Clearing the flag on failure stops a later, unrelated wallpaper
                            // change from showing the success toast.
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                 }
            }
        }
            
    protected boolean isToolbarEnabled() {
        return true;
    }
        

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery199947_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    
    /**
     * Opens the detail activity for the tapped photo, loading the class by name and passing the
     * adapter position as "index_position". CLEAR_TOP removes any instance above an existing one
     * in the task instead of stacking a new one. A missing class is caught and the tap does
     * nothing.
     */
    @Override
    public void onItemClick(int position) {
        try {
            Class photoClass = Class.forName("com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio.Gallery199947_Content");
            Intent photoIntent = new Intent(this, photoClass);
            photoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            photoIntent.putExtra("index_position", position);
            ActivityLauncher.start(this, photoIntent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isParentReachable() {
        return parentNavigator.isParentReachable(this, "material");
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Registers the wallpaper receiver, sizes the thumbnails from the display, and wires the
     * RecyclerView to a layout manager and PhotoAdapter. The setup is skipped when the layout has
     * no recycler view, but the ad banner is still loaded.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Registered here and unregistered in onDestroy; the two calls must stay paired or the
        // receiver is leaked or unregistered twice.
        IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperChangedFilter);
        
        if (windowColor == -1) {
            windowColor = ThemeResolver.getWindowColor(this);
        }
        
        setToolbarTitle(R.string.Gallery199947_activity_title);

        recyclerView = findViewById(R.id.recycler);
        
        //calculate thumbnail size
        if (recyclerView != null) {

            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            // A third of the shorter display side is the base size, and the columns are fitted to
            // the width. Portrait 1080x1920 gives min(360, 640) = 360, so there are 1080/360 = 3
            // columns of 360 px.
            int smallSizePixels = Math.min(width / 3, height / 3);
            spanCount = (width / smallSizePixels);
            // Integer division drops any remainder, so a leftover adds one more column. Landscape
            // 1920x1080 gives 1920/360 = 5 but 5.33 exactly, so there are 6 columns and itemSize =
            // 1920/6 = 320, filling the width with no gap.
            if (spanCount < (double) width / smallSizePixels) {
                spanCount++;
            }
            itemSize  = width / spanCount;
            
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case GRID_LAYOUT:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;

                case LIST_LAYOUT:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            // The activity itself is passed as the click listener, so thumbnail taps arrive at
            // onItemClick.
            adapter = new PhotoAdapter(this, itemSize, this);
            
            if (layoutType == GRID_LAYOUT) {
                // Spacing is added only in grid mode, where cells sit next to each other.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        AdBannerLoader.load(this, findViewById(R.id.contentAdLayout));

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }
    
    /**
     * Handles the thumbnail long-press menu. The item id carries the adapter position and the
     * group id the action. Wallpaper first makes sure WRITE_EXTERNAL_STORAGE is granted, asking
     * directly or after a rationale dialog, and share sends the asset through a content provider
     * Uri. Handled groups return true; other groups, and the NO_POSITION id, go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        int position = item.getItemId();
        if (position != CONTEXT_MENU_ITEM_NO_ACTION) {
            Intent shareIntent = null;
            switch (item.getGroupId()) {
            case CONTEXT_MENU_GROUP_WALLPAPER:
                if (canSetWallpaper) {
                    // The position is stored before any permission request, because a grant
                    // resumes the action from onRequestPermissionsResult instead of from here.
                    permissionRequestCode = PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_WALLPAPER;
                    pendingPosition = position;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        
                        // The rationale dialog is shown only when Android reports the user has
                        // denied before; its OK button repeats the request and Cancel does
                        // nothing.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            String fileSaveRationale = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(final DialogInterface dialog, final int buttonId) {
                                switch (buttonId) {
                                  case DialogInterface.BUTTON_POSITIVE:
                                      ActivityCompat.requestPermissions(Gallery199947.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                                      break;
                                  case DialogInterface.BUTTON_NEGATIVE:
                                      break;
                                }
                              }
                            };
                             
                            new AlertDialog.Builder(this).setMessage(fileSaveRationale).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
                        } else {
                            // The first request asks directly, and the answer is delivered to
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(Gallery199947.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_WALLPAPER);
                            break;
                        }
                        
                    } else {
                        // Permission is already granted, so the wallpaper is set at once without a
                        // callback.
                        setAsWallpaper(pendingPosition);
                     }
                } 
                break;
            case CONTEXT_MENU_GROUP_SAVE:
                break;
                
            case CONTEXT_MENU_GROUP_SHARE:
                if (canShare) {
                    
                    if (canShare){
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String assetPath = getAssetPath(position);
                        if (assetPath != "") {
                            // The Uri path after the provider authority is the asset path, so the
                            // receiving app reads the photo through the provider and needs no copy
                            // in shared storage.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio.provider.FileAssetProvider/" + assetPath));
                            shareIntent = Intent.createChooser(shareIntent,  getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        break;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
            }
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }
    
    /**
     * Resumes the wallpaper action for pendingPosition only when the first grant result is
     * PERMISSION_GRANTED; a denial or an empty result, which Android gives when the request is
     * cancelled, leaves it undone.
     */
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
        case PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_WALLPAPER:
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(pendingPosition);
            }
            break;
       
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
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
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered after the superclass call so the receiver registered in onCreate is
        // released when the activity is destroyed.
        unregisterReceiver(wallpaperReceiver);
    }
    
    /**
     * Loads the banner again when the base activity signals a delayed ad load, into the same
     * container used in onCreate.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBannerLoader.load(this, findViewById(R.id.contentAdLayout));
    }
    
    /**
     * Lists thumbnails from the photo_index_files array and reports taps to the listener. The
     * activity uses the same adapter position to index photo_files in getAssetPath, so the two
     * arrays are matched by position.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter  {

        int arrayResId = R.array.Gallery199947_photo_index_files;

        private final LayoutInflater inflater;
        
        private ImageLoader thumbnailCache = null;
        
        private int thumbSize;
        
        Resources resources;
        
        String[] photoFiles;
        
        private OnItemClickListener listener;

        /**
         * Reads the file list once, so getItemCount stays fixed for the adapter's lifetime, which
         * matches setHasFixedSize in onCreate.
         */
        public PhotoAdapter(final Context context, final int thumbSize, OnItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            thumbnailCache = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(arrayResId);
            this.thumbSize = thumbSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Forwards taps to the adapter's listener and builds the long-press menu, passing its
         * adapter position to both.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            
            private OnItemClickListener clickListener;

            public ThumbnailHolder(final View item, final int thumbSize, final OnItemClickListener listener) {
                super(item);
                this.clickListener = listener;
                item.setOnClickListener(this);
                // A context menu is registered only when at least one of its actions is enabled,
                // so an empty menu never appears.
                if (canSetWallpaper || canShare) {
                    item.setOnCreateContextMenuListener(this);
                }
                thumbnail = item.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Fixes the image to thumbSize square pixels, so every cell matches the size
                    // computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
           }
            
            public final void onClick(final View view) {
                if (clickListener != null) {
                    int position = this.getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }
            
            /**
             * Puts the adapter position in each item's id and the action in its group id, so
             * onContextItemSelected can decode both from the MenuItem alone.
             */
            public final void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
                int position = this.getAdapterPosition();
                
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(CONTEXT_MENU_GROUP_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(CONTEXT_MENU_GROUP_SHARE, position, 0, R.string.photo_context_menu_share);
                }
            }

        }

        /**
         * Asks the shared ImageLoader for the thumbnail at this asset path, passing a load task
         * for when it is not cached. The view's tag holds the path while a load may still be
         * pending and is cleared when a cached bitmap is set at once.
         */
        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

            ThumbnailHolder holder = (ThumbnailHolder)viewHolder;
            if (holder != null) {
                if (holder.thumbnail != null) {
                     String assetPath = "Gallery199947/gallery_962865_656757_199947/" + photoFiles[position];
                    ImageLoadTask loadTask = new ImageLoadTask(holder.thumbnail, assetPath);
                    // Tagging the view with the path it now shows lets a recycled holder be told
                    // apart from the one that requested an earlier image.
                    holder.thumbnail.setTag(assetPath);
                    BitmapDrawable thumbnailBitmap = thumbnailCache.load(assetPath, loadTask);
                    if (thumbnailBitmap != null) {
                        holder.thumbnail.setImageDrawable(thumbnailBitmap);
                        holder.thumbnail.setTag(null);
                   }
                }
            }
        }

        /**
         * Inflates a new entry from its parent's context and passes it the adapter's thumb size
         * and listener.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new ThumbnailHolder(itemView, thumbSize, listener);
        }
    }
}
