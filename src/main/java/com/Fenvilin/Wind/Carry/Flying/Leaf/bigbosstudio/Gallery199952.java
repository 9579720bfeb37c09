/*
 * Shows a grid of photos bundled as app assets and lets the user open one, share it or set it as
 * wallpaper. onCreate sizes square thumbnails from the display and builds a PhotoAdapter from a
 * string-array resource of file names. Each thumbnail's view holder sends taps to onItemClick and
 * builds a long-press menu whose group id picks the action and whose item id carries the position.
 * A wallpaper request first checks write-storage permission, keeping the position in pendingItemId
 * until onRequestPermissionsResult. setAsWallpaper then copies the asset into public Pictures
 * storage and hands its MediaStore URI to a chooser, or streams it straight to WallpaperManager. A
 * receiver registered in onCreate and unregistered in onDestroy shows a success toast only while
 * wallpaperPending is set.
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

/**
 * Implements OnItemClickListener so that the adapter's view holders can pass a tapped position
 * straight back to this activity.
 */
public class Gallery199952 extends AndromoActivity implements OnItemClickListener {


    /*
      Allows the user to share photos.
     */
    private static boolean shareEnabled    = true;

    /*
      Allows the user to set a photo as wallpaper.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();

    /*
      Set custom navigation class for navigating up to the parent activity. An example might be:

      private static AndromoActivity.NavigationHelper navigationHelper = new MyNavigationHelperClass();
    */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    /**
     * Receives the system wallpaper-changed broadcast, which fires for any wallpaper change. The
     * wallpaperPending flag limits the success toast to changes this activity started.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Clearing the flag after the toast means a later change broadcast, for example from
            // another app, does not show the message again.
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Static nested adapter that gets its context, thumbnail size and click listener through the
     * constructor. It shows one square thumbnail per entry of the index string array.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        /**
         * Thumbnails come from this index array, while getPhotoPath reads a separate full-size
         * array using the same position. Both arrays must therefore list their photos in the same
         * order.
         */
        int photoArrayResId = R.array.Gallery199952_photo_index_files;
        String[] photoFiles;
        Resources resources;
        private ImageLoader imageLoader = null;

        private final LayoutInflater inflater;
        private int thumbnailSize;
        private OnItemClickListener clickListener;

        public static final class ThumbnailViewHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private OnItemClickListener listener;

            /**
             * Every holder sizes its thumbnail to photoSize by photoSize, so grid cells stay
             * square. The context-menu listener is registered only when at least one menu action
             * is enabled, so the user never gets an empty menu.
             */
            public ThumbnailViewHolder(View root, int photoSize, OnItemClickListener clickListener) {
                super(root);
                listener = clickListener;
                root.setOnClickListener(this);

                if (wallpaperEnabled || shareEnabled) root.setOnCreateContextMenuListener(this);
                thumbnail = root.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(photoSize, photoSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // The position is read when the click happens rather than when the view was
                    // bound, so it matches the holder's current place in the adapter.
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position travels as the menu item id. onContextItemSelected reads it back
                // from getItemId and treats -1 as having no position.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                // The group id, not the item id, tells onContextItemSelected which action was
                // picked. ITEM_WALLPAPER is 1 and ITEM_SHARE is 3.
                if (wallpaperEnabled)
                    menu.add(ITEM_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);

                if (shareEnabled)
                    menu.add(ITEM_SHARE, position, 0, R.string.photo_context_menu_share);
            }
        }

        /**
         * Reads the file-name array once here, so getItemCount and onBindViewHolder work from the
         * same fixed list for the adapter's lifetime.
         */
        public PhotoAdapter(Context context, int photoSize, OnItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayResId);

            thumbnailSize = photoSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            // An empty resource array gives a count of 0, and the grid simply shows nothing.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder thumbnailHolder = (ThumbnailViewHolder) holder;
            // A layout without a thumbnail view leaves the cell unbound instead of throwing.
            if((thumbnailHolder == null) || (thumbnailHolder.thumbnail == null)) {
                return;
            }

            String fileName = PHOTO_ASSET_DIR + photoFiles[position];


            ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, fileName);

            // A non-null drawable from load is shown at once and the tag is cleared. On a null
            // result the tag keeps the file name, next to the task that was handed to the loader.
            thumbnailHolder.thumbnail.setTag(fileName);

            BitmapDrawable drawable = imageLoader.load(fileName, task);

            if (drawable != null) {
                thumbnailHolder.thumbnail.setImageDrawable(drawable);
                thumbnailHolder.thumbnail.setTag(null);
            }


        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent gives the root correct layout params. attachToRoot is
            // false because RecyclerView attaches the view itself.
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View root = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(root, thumbnailSize, clickListener);
        }
    }

    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before a wallpaper permission request; onRequestPermissionsResult only acts on code
     * 2.
     */
    int permissionRequestCode;

    private static final String PHOTO_ASSET_DIR = "Gallery199952/gallery_962865_656757_199952/";

    /**
     * Used as context-menu group ids. onContextItemSelected also accepts group 2, which does
     * nothing.
     */
    private static final int ITEM_WALLPAPER = 1;
    private static final int ITEM_SHARE = 3;

    /**
     * layoutStyle picks the layout manager in onCreate; the default is LAYOUT_GRID.
     */
    private static final int LAYOUT_LIST = 0;
    private static final int LAYOUT_GRID = 1;

    /**
     * Holds the chosen photo position while a permission request is pending, so that
     * onRequestPermissionsResult can set the right wallpaper afterwards.
     */
    private int pendingItemId;

    int accentColor = -1;
    private int selectedPosition = -1;

    /**
     * Set just before the wallpaper is applied through WallpaperManager, and read and cleared by
     * WallpaperChangeReceiver.
     */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    /**
     * Both values are computed in onCreate from the display size. They stay 0 if the layout has no
     * recycler view.
     */
    private int itemSize = 0;
    private int columnCount = 0;
    private int layoutStyle = LAYOUT_GRID;

    private Uri prepareWallpaperUri (int position, boolean setWallpaper) {
        Uri copyUri = null;
        String assetPath = getPhotoPath(position);
        File wallpaperFile = null;

        if (assetPath != "") {

            Uri parsedUri = Uri.parse(assetPath);
            if (parsedUri == null) return copyUri;

            String lastPath = parsedUri.getLastPathSegment();
            String baseName = lastPath;
            // The extension includes its dot; for "leaf.png" it is ".png".
            String ext = baseName.substring(baseName.lastIndexOf("."));

            if (setWallpaper == true) {
               if ((lastPath != null) && (!"".equals(lastPath))) {
                   ext = baseName.substring(baseName.lastIndexOf("."));
                   baseName = "wallpaper";
               }
               else {
                   baseName = "wallpaper";
                   ext =  ".jpg";
               }
            }
            else {
               // When there is no usable last segment, the copy falls back to the name image.jpg.
               if ((lastPath == null) || ("".equals(lastPath))) {
                   baseName = "image";
                   ext =  ".jpg";
               }

            }

            File dir;
            // On API 8 and later the standard public Pictures directory is used. Older versions
            // build the same location by hand from the external storage root.
            if  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                               File.separator + "Beautiful Leaves Wallpaper");
            else
                dir = new File(Environment.getExternalStorageDirectory() + File.separator +
                               "Pictures" + File.separator + "Beautiful Leaves Wallpaper");

            // Creates the folder and any missing parents the first time a photo is copied.
            if (!dir.exists())
                dir.mkdirs();


            String uniqueName = dir.getAbsolutePath();
            if (uniqueName != null) {
                uniqueName = uniqueFileName(uniqueName, baseName, ext);
            }

            if (uniqueName != null) {
                copyUri = Uri.parse(uniqueName);
                if (copyUri != null) wallpaperFile = new File(copyUri.getPath());
            }


               // openFd works only on assets stored uncompressed in the package. A compressed
               // asset throws an IOException here, which leaves the result null.
               if (wallpaperFile != null) {
                   try {
                        copyAsset(this.getResources().getAssets().openFd(assetPath), wallpaperFile);
                        // The media scanner broadcast lets MediaStore index the copied file, which
                        // setAsWallpaper then looks up by path. A failed copy is logged and
                        // returns null.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copyUri));
                   }
                   catch (IOException e) {
                       e.printStackTrace();
                       copyUri = null;
                   }
                   return copyUri;
               }
        }
        return copyUri;
    }

    private static String uniqueFileName(String aDir, String aName, String anExt) {
        String name = aName;
        name += anExt;

        File f = new File(aDir, name);

        int count = 0;


        while ( f.exists() ) {
            count++;
            name = aName + count + anExt;
           f = new File (aDir, name );
        }

        return "file://" + aDir + File.separator + name;
    }

    /**
     * Streams the asset into dst in 8 KB chunks until read returns -1. Errors are logged and
     * rethrown so that prepareWallpaperUri can return null. Both streams are closed in finally,
     * input first.
     */
    private static void copyAsset (AssetFileDescriptor src, File dst) throws IOException {

        InputStream in = null;
        OutputStream out = null;
        try {

            byte[] buf = new byte[8192];

            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            while (true) {
                int len = in.read(buf);
                if (len == -1) {
                    break;
                }

                out.write(buf, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns the asset path for a position, or an empty string when that array entry is empty. A
     * position outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery199952_photo_files);
        String path = "";
        if (!"".equals(photoFiles[position]))
            path = PHOTO_ASSET_DIR + photoFiles[position];


        return path;
    }

    /**
     * Has two routes. Before Gingerbread, when the helper does not prefer a chooser, the asset is
     * streamed straight into WallpaperManager. Otherwise the photo is copied to storage, found or
     * added in MediaStore, and offered through an ATTACH_DATA chooser. If no activity can handle
     * the chooser, the helper's fallback or the direct stream is used instead.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (WallpaperHelper.prefersSetAsChooser() == false)) {
                String assetPath = getPhotoPath(position);
                if (assetPath != "")
                    try {
                        // The flag is set before setStream so the change broadcast that follows
                        // finds it. It is reset on failure so that a later, unrelated change does
                        // not show a success toast.
                        wallpaperPending = true;
                        InputStream picIn = this.getResources().getAssets().open (assetPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            // The finally block closes the asset stream whether setStream succeeds
                            // or throws.
                            wallpaperManager.setStream(picIn);
                        } finally {
                            picIn.close();
                        }
                        getActivityTitleForAnalytics();
                    }
                    catch(IOException e) {
                    	wallpaperPending = false;
                        Toast.makeText(this,  R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }

                return;
            }

            if (wallpaperEnabled) {
                String assetPath = getPhotoPath(position);
                if (assetPath != "")  {
                    // wallpaperEnabled is true on this path, so the copy is named "wallpaper".
                    Uri wallpaperUri = prepareWallpaperUri(position, wallpaperEnabled);
                    if (wallpaperUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }

                    File wallpaperFile = new File(wallpaperUri.getPath());
                    String fullPath = wallpaperFile.getAbsolutePath();


                    // Looks up the row by file path in the DATA column. The scan started in
                    // prepareWallpaperUri runs asynchronously and may not have indexed the file
                    // yet, so a miss falls through to inserting a row for the file directly.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] { fullPath }, null);

                    Uri wallpaperMediaUri = null;

                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor
                                .getColumnIndex(MediaStore.MediaColumns._ID));
                        wallpaperMediaUri =
                                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                     String.valueOf(id));
                    } else if (wallpaperFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, fullPath);

                        wallpaperMediaUri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                values);
                    }
                    // The cursor is closed after both the found and the inserted branches.
                    if (cursor != null) {
                        cursor.close();
                    }


                    if (wallpaperMediaUri != null) {
                        Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        attachIntent.setDataAndType (wallpaperMediaUri, "image/*");
                        attachIntent.putExtra("mimeType", "image/*");

                        // These grants let the app picked in the chooser open the MediaStore
                        // content URI.
                        attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        attachIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooserIntent = Intent.createChooser(attachIntent,
                                getString(R.string.set_as_chooser_title));


                        // NEW_TASK lets the chosen wallpaper app start in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        }
                        catch (ActivityNotFoundException e) {
                            // When the chooser cannot start, a fallback offered by the helper
                            // takes priority over streaming the asset directly.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                                return;
                            }

                            try {

                                if (assetPath != "")
                                    try {
                                        wallpaperPending = true;
                                        InputStream picIn = this.getResources().getAssets().open (assetPath);
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        try {
                                            wallpaperManager.setStream(picIn);
                                        } finally {
                                            picIn.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    }
                                    catch (IOException err) {
                                    	wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }

                                return;
                            }
                            catch (final NullPointerException ignored) {

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the detail activity by class name at run time; if that class is missing, the tap is
     * ignored. The position goes in the "index_position" extra. CLEAR_TOP closes any activities
     * above an existing instance of the detail activity in the task.
     */
    @Override
    public final void onItemClick(int position) {
        Context context = this;
        try {
            Class<?> cls = Class.forName("com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio.Gallery199952_Content");
            Intent detailIntent = new Intent(context, cls);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            detailIntent.putExtra("index_position", position);
            ActivityLauncher.start(this, detailIntent);

        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Also called and discarded on the wallpaper paths; the title comes from a string
        // resource.
        return getString(R.string.Gallery199952_activity_title);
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
        // Parent activity class names come from a string-array resource, used for up navigation.
        return
            getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Up navigation is delegated to the static navigationHelper, which is given the "material"
        // style name.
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

    /**
     * Decodes the menu built by ThumbnailViewHolder: the item id is the photo position and the
     * group id is the action. An id of -1 and unknown groups are passed to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();

        if (position == -1) {
            return super.onContextItemSelected(item);
        }

        switch(item.getGroupId()) {
            case ITEM_SHARE: {
                if (shareEnabled) {
                    Intent share = null;
                    if (shareEnabled) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");
                        String assetPath = getPhotoPath(position);
                        // The share URI is the file provider authority followed by the asset path.
                        // The MIME type is always image/jpeg, whatever the file's extension.
                        if (assetPath != "") {
                            sendIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio.provider.FileAssetProvider/"
                                            + assetPath));
                            share = Intent.createChooser(sendIntent, getString(R.string.share_using));
                        }
                    }

                    if (share != null) {
                        startActivity(share);
                    }
                }
                break;
            }
            case 2:
                break;
            case ITEM_WALLPAPER:
                if (wallpaperEnabled) {
                    // The request code and position are stored before any permission branch, so
                    // the dialog, the result callback and the direct call all see the same values.
                    permissionRequestCode = 2;
                    pendingItemId = position;

                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // When a rationale is due, a dialog explains it first. Only OK requests
                        // the permission; Cancel closes the dialog and nothing else happens.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String rationale = getString(R.string.file_save_permission_request);

                            final DialogInterface.OnClickListener dialogListener =
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            switch (id) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    ActivityCompat.requestPermissions(Gallery199952.this,
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            permissionRequestCode);
                                                    break;
                                            }
                                        }
                                    };

                            AlertDialog permissionDialog = new AlertDialog.Builder(this)
                                    .setMessage(rationale)
                                    .setPositiveButton(android.R.string.ok, dialogListener)
                                    .setNegativeButton(android.R.string.cancel, dialogListener).create();

                            permissionDialog.show();
                            return true;
                        }
                        else
                            ActivityCompat.requestPermissions(this,
                                                              new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                              2);
                            return true;
                        }






                    // Reached only when write permission is already granted.
                    setAsWallpaper(pendingItemId);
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

        IntentFilter filter = new IntentFilter(
                Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before anything else so that the onDestroy unregister always has a matching
        // registration.
        registerReceiver(wallpaperChangeReceiver, filter);

        // -1 marks the window colour as not yet resolved.
        if (accentColor == -1)
            accentColor = ThemeResolver.getWindowColor(this);


        setToolbarTitle(R.string.Gallery199952_activity_title);

        // Lookup the recyclerview in activity layout
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // The tile size is a third of the shorter side, then the column count is rounded up.
            // On a 1080x1920 screen this gives 360, 3 columns and 360 px tiles. On 1920x1080 it
            // gives 360, then 1920/360 = 5 rounded up to 6 columns, and tiles of 1920/6 = 320.
            // Since itemSize is at most a third of the width, there are always at least 3 columns.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / itemSize;
            if (columnCount < (double) display.getWidth() / itemSize) columnCount++;

            // Re-dividing the width by the rounded-up column count makes the tiles fill the width
            // with no wider than screen row.
            itemSize = display.getWidth() / columnCount;

            // Adapter changes never alter the recycler's own size, so RecyclerView can skip
            // relayout of itself.
            recyclerView.setHasFixedSize(true);


            switch (layoutStyle) {
                case LAYOUT_LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case LAYOUT_GRID:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, itemSize, this);

            // Spacing is added only in grid mode, at 4.0 units between tiles.
            if (layoutStyle == LAYOUT_GRID)
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));

            // Attach the adapter to the recyclerview to populate items
            recyclerView.setAdapter(adapter);

        }
        // Loads the banner into the content ad container when the activity is created.
        AdBannerLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    /*
      If you want to add menu items to this activity, do it here. If you want to make changes
      based on a user's actions, do that in onOptionsItemSelected.
    */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Repeats the banner load for ads that are loaded with a delay.
        AdBannerLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    /*
      You can set custom actions for your menu items here.
    */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int code,
                                           String permissions[], int[] grantResults) {
         switch (code) {
             case 2:
                 // Code 2 is the wallpaper request. On a denial or an empty result array nothing
                 // happens and the pending position is left unused.
                 if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                     setAsWallpaper(pendingItemId);
                 }
                 break;
            default:
                super.onRequestPermissionsResult(code, permissions, grantResults);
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
        // Supplies the layout that holds the recycler and ad views found in onCreate.
        setContentView(R.layout.photo_index_main);
    }
}
