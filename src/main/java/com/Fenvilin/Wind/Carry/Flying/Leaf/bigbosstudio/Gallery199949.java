/*
 * Shows a grid of photo thumbnails loaded from app assets and lets the user open a photo, set it
 * as wallpaper or share it. onCreate sizes the thumbnails from the display and attaches a
 * PhotoAdapter. Each ThumbnailHolder passes taps to onItemClick and builds a long-press menu whose
 * item id is the adapter position. onContextItemSelected dispatches on the menu group: a wallpaper
 * request passes a storage-permission check (request code 2) before applyWallpaper, with
 * selectedItemId carrying the position across the permission callback, and a share request sends a
 * content URI for the asset. applyWallpaper either streams the asset to WallpaperManager or copies
 * it to the public Pictures folder, registers it in the media store and offers a Set As chooser.
 * wallpaperPending is shared with the registered receiver, so a success toast appears only for
 * wallpaper changes this screen started.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
 * A list that displays a set of photos to choose from.
 */
public class Gallery199949 extends AndromoActivity implements
    OnItemClickListener {

  /** Whether sharing functionality is enabled in the application. */
  private static boolean canShare = true;

  /** Whether the user can choose photos as wallpaper in this Activity. */
  private static boolean canSetWallpaper =
      !FeatureFlags.isWallpaperDisabled();

  /** Used to check whether this activity's parent is reachable. */
  private static AndromoActivity.NavigationHelper parentChecker =
      new AndromoActivity.NavigationHelper();
  /**
   * Created in onCreate only when the recycler view is found, so it stays null if the layout has
   * no R.id.recycler.
   */
  PhotoAdapter adapter;

  /**
   * Chosen in onCreate from layoutMode: a grid with columnCount columns for VERTICAL, a linear
   * list otherwise.
   */
  protected RecyclerView.LayoutManager layoutManager;

  /**
   * Stores the theme's window colour.
   */
  int windowColor = -1;

  /**
   * The pending request code for a permission request, used in the callback when permission is
   * granted.
   */
  int pendingRequestCode;

  /**
   * Number of grid columns, computed in onCreate so that thumbnails of roughly a third of the
   * shorter screen side fill the display width.
   */
  private int columnCount = 0;

  /**
   * Edge length in pixels of each square thumbnail, first estimated and then recomputed as display
   * width divided by columnCount so the columns fill the width.
   */
  private int thumbnailSize = 0;
  /** Last-long pressed item (view), used in context menu. */
  private int selectedItemId;

  private int selectedIndex = -1;

  /** Whether a call to set the device wallpaper is pending. */
  private boolean wallpaperPending = false;

  /** Receiver that gets broadcasts when the wallpaper is changed. */
  private final BroadcastReceiver wallpaperReceiver = new
        WallpaperChangeReceiver();
  /**
   * Looked up in onCreate; when it is absent, no adapter or layout manager is set up, but the ad
   * banner still loads.
   */
  protected RecyclerView recyclerView;

  /**
   * Only VERTICAL gets a grid and the 4.0 spacing decoration; HORIZONTAL and any other value fall
   * back to a plain LinearLayoutManager.
   */
  private int layoutMode = RecyclerView.VERTICAL;


  /**
   * A wallpaper receiver that lets us know when we've successfully set the
   * wallpaper.
   */
  private final class WallpaperChangeReceiver extends BroadcastReceiver {

    /**
     * Fires for every wallpaper change on the device, but the toast shows only while
     * wallpaperPending is set by applyWallpaper. Clearing the flag keeps a later change made
     * elsewhere from showing the message again.
     */
    @Override public final void onReceive(Context context, Intent intent) {
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully,
            Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }



  /**
   * Binds one thumbnail per entry of the index-files string array; the position it hands to
   * listeners also indexes the photo-files array read by getAssetPath, so both arrays must list
   * the photos in the same order.
   */
  @SuppressWarnings({
      "unused", "deprecation"
  })
  public static final class PhotoAdapter extends RecyclerView.Adapter{
    /**
     * The image loader used to load thumbnails.
     */
    private ImageLoader imageCache =
        null;

    /**
     * A resource accessor from which to load images.
     */
    Resources resources;

    /**
     * The array of photo files available.
     */
    String[] photoFiles;

    /**
     * Used to inflate views.
     */
    private final LayoutInflater inflater;
    // Receives the adapter position of tapped thumbnails; passed on to every ThumbnailHolder.
    private OnItemClickListener listener;
    int photoFilesResId = R.array.Gallery199949_photo_index_files;

    /**
     * The width and height of a thumbnail, in pixels.
     */
    private int thumbSize;

    // Reads the whole file list once at construction, so getItemCount reflects the array as it was
    // then; size becomes the width and height of each thumbnail view.
    public PhotoAdapter(final Context context, int size, OnItemClickListener listener) {
      inflater = LayoutInflater.from(context);
      imageCache = ImageLoader.getInstance(context);
      resources = context.getResources();
      photoFiles = resources.getStringArray(photoFilesResId);
      thumbSize = size;
      this.listener = listener;
    }


    // Inflates each grid cell without attaching it to the parent; the holder fixes the thumbnail's
    // size and wires the click and menu listeners.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.index_grid_entry, parent, false);
        return new ThumbnailHolder(v, thumbSize, listener);
    }

    // The view's tag records the asset path it is waiting for before the load starts. When the
    // loader returns a drawable at once, it is shown directly and the tag is cleared; otherwise
    // the task given to the loader supplies the image later.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThumbnailHolder imageHolder = (ThumbnailHolder) holder;
        if (imageHolder != null && imageHolder.thumbnail != null) {
            final String file = "Gallery199949/gallery_962865_656757_199949/" + photoFiles[position];
            ImageLoadTask task = new ImageLoadTask(imageHolder.thumbnail,
                    file);
            imageHolder.thumbnail.setTag(file);
            BitmapDrawable image = imageCache.load(file, task);
            if (image != null) {
                imageHolder.thumbnail.setImageDrawable(image);
                imageHolder.thumbnail.setTag(null);
            }
        }
    }

      // One item per string in the index-files array.
      @Override
      public int getItemCount() {
          return photoFiles.length;
      }

    // Holds one grid cell; taps and long presses both report getAdapterPosition, so they refer to
    // the item's current position in the adapter.
    public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        ImageView thumbnail = null;
        private OnItemClickListener clickListener;
        public ThumbnailHolder(View itemView, int size, OnItemClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
            // The context menu listener is attached only when at least one of its actions is
            // enabled, so an empty menu never appears.
            if (canSetWallpaper || canShare) itemView.setOnCreateContextMenuListener(this);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            if (thumbnail != null) {
                // Forces the thumbnail to a square of thumbSize pixels in both dimensions.
                thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            }
        }


        /**
         * Reports the current adapter position to the activity, which opens the detail screen for
         * that index.
         */
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                int position = getAdapterPosition();
                clickListener.onItemClick(position);
            }
        }

        /**
         * Item ids carry the adapter position and group ids select the action: 1 for wallpaper, 3
         * for share. onContextItemSelected relies on both.
         */
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            int position = getAdapterPosition();
            menu.setHeaderTitle(R.string.photo_context_menu_title);
            if (canSetWallpaper)
                menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
            if (canShare)
                menu.add(3, position, 0, R.string.photo_context_menu_share);
        }
    }


  }


  /**
   * Builds a file URI for a name that does not exist yet under root by adding a growing counter.
   * For example, with name wallpaper and ext .jpg, if wallpaper.jpg and wallpaper1.jpg exist, the
   * loop stops at wallpaper2.jpg.
   */
  private static String uniquePath(String root, String name, String ext) {
    String fileName = name + ext;
    File result = new File(root, fileName);
    int index = 0;
    while (result.exists()) {
      fileName = name + ++index + ext;
      result = new File(root, fileName);
    }
    return "file://" + root + File.separator + fileName;
  }

  /**
   * Copies the asset to out in 8 KiB chunks. Both streams are closed in the finally block, and any
   * IOException is printed and thrown again so the caller can treat the copy as failed.
   */
  private static void copyAssetToFile(AssetFileDescriptor in, File out)
      throws IOException {
    InputStream is = null;
    OutputStream os = null;
    try {
      byte[] buffer = new byte[8 * 1024];
      is = new BufferedInputStream(in.createInputStream());
      os = new BufferedOutputStream(new FileOutputStream(out));
      int length;
      while ((length = is.read(buffer)) != -1) {
        os.write(buffer, 0, length);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (is != null) {
          is.close();
        }
        if (os != null) {
          os.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Copies the photo's asset into a public Pictures subfolder under a name that does not collide
   * and returns its file URI. It returns null when the asset path is empty or the copy fails. For
   * wallpaper the base name becomes wallpaper and only the original extension is kept.
   */
  private Uri prepareImageUri(int position, boolean asSetWallpaper) {
    String asset = getAssetPath(position);
    Uri uri = null;
    if (asset != ""){
      Uri parsed = Uri.parse(asset);
      if (parsed != null) {
        String fileName = parsed.getLastPathSegment();
        String ext = fileName.substring(fileName.lastIndexOf("."));
        // swap in wallpaper prefix if this is for wallpaper
        if (asSetWallpaper) {
          if (fileName == null || "".equals(fileName)) {
            fileName = "wallpaper";
            ext = ".jpg";
          } else {
            ext = fileName.substring(fileName.lastIndexOf("."));
            fileName = "wallpaper";
          }
        } else {
          if (fileName == null || "".equals(fileName)) {
            fileName = "image";
            ext = ".jpg";
          }
        }
        File pictureDir;
        // From API 8 the platform's public Pictures directory is used; older devices build the
        // same Pictures path by hand under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Beautiful Leaves Wallpaper");
        } else {
            pictureDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Beautiful Leaves Wallpaper");
        }

        if (!pictureDir.exists()) {
          pictureDir.mkdirs();
        }
        // The absolute path becomes the root for uniquePath, which returns a file URI string; its
        // path is parsed back into the output File.
        String path = pictureDir.getAbsolutePath();

        // Attempt to copy the file out from Android Assets
        String fileUri = null;
        if (path != null) {
          fileUri = uniquePath(path, fileName, ext);
        }

        File outputFile = null;
        if (fileUri != null){
          uri = Uri.parse(fileUri);
          if (uri != null) outputFile = new File(uri.getPath());
        }

        if (outputFile != null) {
          try {
            copyAssetToFile(getResources().getAssets().openFd(asset),
                outputFile);
            // Asks the media scanner to index the new file so it becomes visible to other apps.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
          } catch (IOException e) {
            e.printStackTrace();
            // A failed copy yields a null URI, which applyWallpaper reports as a failure toast.
            uri = null;
          }
        }
      }
    }
    return uri;
  }

  /**
   * Maps a grid position to the asset path in the photo-files array, adding the gallery's asset
   * folder as a prefix. An empty array entry leaves the default unchanged, and callers then skip
   * the photo.
   */
  @TargetApi(Build.VERSION_CODES.GINGERBREAD) private String getAssetPath(int position) {

    // Load asset path for image
    String[] assets = getResources().getStringArray(R.array.Gallery199949_photo_files);
    String asset = "";
    if (!"".equals(assets[position]))
        asset = "Gallery199949/gallery_962865_656757_199949/" + assets[position];
    return asset;
  }

  /**
   * Does nothing when wallpaper setting is disabled. Before Gingerbread, unless the helper prefers
   * the chooser, it streams the asset straight into WallpaperManager. Otherwise it exports a copy,
   * resolves a media-store content URI for it and offers an ATTACH_DATA chooser. wallpaperPending
   * is raised before each direct set so the receiver can confirm success.
   */
  @SuppressLint("NewApi") private void applyWallpaper(int position) {
    if (!canSetWallpaper) {
      return;
    }

    // Before Gingerbread, set the wallpaper directly unless the chooser is preferred
    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
        && (!WallpaperHelper.prefersSetAsChooser())) {
      String asset = getAssetPath(position);
      try {
        if (asset != "") {
          // Raised before setStream so the change broadcast that follows is recognised as this
          // activity's.
          wallpaperPending = true;
          InputStream wsIn = getResources().getAssets().open(asset);
          try {
            WallpaperManager
            .getInstance(this).setStream(wsIn);
          } finally {
            wsIn.close();
          }
          getActivityTitleForAnalytics();
        }
      } catch (IOException e) {
        // Cleared on failure so an unrelated later wallpaper change does not show the success
        // toast.
        wallpaperPending = false;
        Toast.makeText(this, R.string.failed_to_set_wallpaper,
            Toast.LENGTH_LONG).show();
      }
      return;
    }

    // Otherwise prompt the user with a "Set As" chooser
    String asset = getAssetPath(position);

    if (asset != "") {
      // Passing canSetWallpaper, which is true past the early return, names the copy wallpaper
      // plus the original extension.
      Uri imageUri = prepareImageUri(position, canSetWallpaper);
      if (imageUri == null) {
        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        return;
      }
      File imageFile = new File(imageUri.getPath());
      String imagePath = imageFile.getAbsolutePath();
      // Look up the copied image in the media store, adding it if it is not there yet
      Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
          new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
          new String[]{imagePath}, null);
      // Found by matching the DATA column to the copied file's absolute path: an existing row
      // gives a URI from its _ID, otherwise a new row is inserted while the file exists, and
      // otherwise the URI stays null and nothing is launched.
      Uri contentUri;
      if (cursor != null && cursor.moveToFirst()) {
        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            String.valueOf(id));
      } else if (imageFile.exists()) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, imagePath);
        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            values);
      } else {
        contentUri = null;
      }
      // Closed once after either branch, since both the lookup and the insert fallback may have
      // opened it.
      if (cursor != null) {
        cursor.close();
      }

      if (contentUri != null) {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(contentUri, "image/*");
        // Repeats the MIME type as an extra in addition to the intent type, with read and write
        // grants for the receiving app.
        intent.putExtra("mimeType", "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent chooserIntent = Intent.createChooser(intent,
            getString(R.string.set_as_chooser_title));
        // Attempt to send the intent to an app. If none is available,
        // then set
        // the wallpaper or show a warning.
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivityTitleForAnalytics();
        try {
          // When no app can handle the chooser, the helper's fallback is shown if one exists;
          // otherwise the asset is set directly through WallpaperManager, as on older devices.
          startActivity(chooserIntent);
        } catch (ActivityNotFoundException anfe) {
          if (WallpaperHelper.hasFallback()) {
            WallpaperHelper.showFallback(this);
          } else {
            try {
              if (asset != "") {
                wallpaperPending = true;
                InputStream wsIn = getResources().getAssets().open(asset);
                WallpaperManager wallpaperManager =
                    WallpaperManager.getInstance(this);
                try {
                  wallpaperManager.setStream(wsIn);
                } finally {
                  wsIn.close();
                }
                getActivityTitleForAnalytics();
              }
            } catch (IOException e) {
              wallpaperPending = false;
              Toast.makeText(this, R.string.failed_to_set_wallpaper,
                  Toast.LENGTH_LONG).show();
            } catch (NullPointerException ne) {
            }
          }
        }
      }
    }
  }

  /**
   * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
   */
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override protected void onStart() {
    super.onStart();
  }

  @Override protected void onPause() {
    super.onPause();
  }

  @Override protected void onStop() {
    super.onStop();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Register for wallpaper changes.
    IntentFilter wallpaperIntentFilter = new IntentFilter(
        Intent.ACTION_WALLPAPER_CHANGED);
    // Paired with unregisterReceiver in onDestroy; the receiver lives for the whole activity
    // lifetime so it can catch the change broadcast after a chooser returns.
    registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

    // -1 means no colour has been resolved yet, so resolution happens once per instance.
    if (windowColor == -1) {
      windowColor = ThemeResolver.getWindowColor(this);
    }

    setToolbarTitle(R.string.Gallery199949_activity_title);
    recyclerView = findViewById(R.id.recycler);
    if (recyclerView != null) {
      Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
              .getDefaultDisplay();
        // Worked example: on a 1000x1600 display, min(333, 533) gives 333, 1000/333 gives 3
        // columns, and since 3 < 3.003 the count rises to 4. The final thumbnail size is then
        // 1000/4 = 250.
        thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
        columnCount = display.getWidth() / thumbnailSize;
        if (columnCount < (double) display.getWidth() / thumbnailSize) {
            columnCount++;
        }
        thumbnailSize = display.getWidth() / columnCount;

      recyclerView.setHasFixedSize(true);
      switch (layoutMode) {
        case RecyclerView.HORIZONTAL:
          layoutManager = new LinearLayoutManager(this);
          break;
        case RecyclerView.VERTICAL:
          layoutManager = new GridLayoutManager(this, columnCount);
          break;
        default:
          layoutManager = new LinearLayoutManager(this);
      }

      recyclerView.setLayoutManager(layoutManager);
      adapter = new PhotoAdapter(this, thumbnailSize, this);
      if (layoutMode == RecyclerView.VERTICAL){
        // Spacing is added only in grid mode, where thumbnails sit side by side.
        recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
      }
      recyclerView.setAdapter(adapter);
    }

    // Also called again from onDelayedAdLoad, so the banner container is filled whichever path
    // triggers loading.
    AdBannerLoader.load(this, findViewById(R.id.contentAdLayout));
  }

  @Override public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    AdBannerLoader.load(this, findViewById(R.id.contentAdLayout));
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Unregister wallpaper receiver
    unregisterReceiver(wallpaperReceiver);
  }

  /**
   * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
   */
  @Override public boolean onContextItemSelected(MenuItem item) {
    // The item id is the adapter position set by ThumbnailHolder; -1 means no valid position and
    // falls through to the superclass.
    int itemId = item.getItemId();
    if (itemId != -1) {
      switch (item.getGroupId()) {
        case 1:
          if (canSetWallpaper) {
            // Both the request code and the position are stored in fields because the permission
            // result arrives later in onRequestPermissionsResult, which reads selectedItemId.
            pendingRequestCode = 2;
            selectedItemId = itemId;
            if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
              // If the user has denied the permission previously, explain why it is
              // needed before asking again.
              if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                  Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final String denialReason = getString(R.string.file_save_permission_request);
                // One listener serves both dialog buttons, but only the positive button starts the
                // permission request; cancel just closes the dialog.
                final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialogInterface, int which) {
                    switch (which) {
                      case DialogInterface.BUTTON_POSITIVE:
                        ActivityCompat.requestPermissions(Gallery199949.this, new String[]
                            {Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                        break;
                    }
                  }
                };

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(denialReason)
                    .setPositiveButton(android.R.string.ok, onClickListener)
                    .setNegativeButton(android.R.string.cancel, onClickListener)
                    .create()
                    .show();
              } else {
                // Show permission request popup.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
              }
            } else {
              // Permission is already granted, so the wallpaper is applied immediately for the
              // stored position.
              applyWallpaper(selectedItemId);
            }
          }
          return true;
        // Group 2 is consumed with no action; ThumbnailHolder adds no item in this group.
        case 2:
          return true;
        case 3:
          Intent shareIntent = null;
          if (canShare) {
            // Handle share item
            shareIntent = null;
            if (canShare) {
              // Shares the asset through a content URI built from the provider authority plus the
              // asset path, wrapped in a chooser; when the asset path is empty no intent is
              // started.
              shareIntent = new Intent(Intent.ACTION_SEND);
              shareIntent.setType("image/jpeg");
              String asset = getAssetPath(itemId);
              if (asset != "") {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                    "content://com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio.provider.FileAssetProvider/" + asset));
                shareIntent = Intent.createChooser(shareIntent,
                    getString(R.string.share_using));
              } else {
                shareIntent = null;
              }
            }
          }
          if (shareIntent != null) {
            startActivity(shareIntent);
          }
          return true;
      }
    }
    return super.onContextItemSelected(item);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override protected void setContentView() {
    setContentView(R.layout.photo_index_main);
  }

  @Override protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery199949_activity_title);
  }

  @Override protected String getActivityTypeForAnalytics() {
    return "Photo Index";
  }

  @Override public String[] getParentClassNamesArray() {
    return getResources().getStringArray(
        R.array.activity_000_classes);
  }

  @Override protected boolean isParentReachable() {
    return parentChecker.isParentReachable(this, "material");
  }

  @Override protected boolean isDetailActivity() {
    return false;
  }

  @Override protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  @TargetApi(Build.VERSION_CODES.M)
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only request code 2 is handled here; the wallpaper is applied for selectedItemId when the
    // first result is granted, and a denial does nothing. Other codes go to the superclass.
    if (requestCode == 2) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        applyWallpaper(selectedItemId);
      }
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  /**
   * Opens the detail screen, loaded by class name, with the tapped position as index_position.
   * CLEAR_TOP reuses an existing instance, and if the class cannot be loaded the tap does nothing.
   */
  @Override
  public void onItemClick(int position) {
      try {
          Class<?> cls= Class.forName("com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio.Gallery199949_Content");
          Intent intent = new Intent(this, cls);
          // set the flag to clear top and re-use any existing
          // instance of the activity
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.putExtra("index_position", position);
          ActivityLauncher.start(this, intent);
      } catch (ClassNotFoundException e) {
      }
  }

}
