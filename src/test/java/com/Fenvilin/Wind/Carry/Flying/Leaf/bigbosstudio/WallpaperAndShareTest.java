/*
 * Drives share and set-as-wallpaper from gallery grids and viewers, and checks what leaves the
 * app: chooser intents, the copy in the public Pictures folder, the media-scanner broadcast, the
 * media store row offered to set-as apps, and the bytes given to WallpaperManager. A shadow
 * replaces setStream with a static byte store that can be told to fail, and both statics are reset
 * before every test. Tests grant or withhold storage permission and replay permission results by
 * hand. scanned inserts the media store row for a copy's name, so it runs before the action that
 * needs that row.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Share and "Set as wallpaper" through the gallery screens' long-press menu and the viewers' menus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperAndShareTest.WallpaperManagerStandIn.class)
public class WallpaperAndShareTest {

    /**
     * Every test grants, withholds or expects this one permission.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Set-as copies are written here; the tests look for wallpaper.jpg and wallpaper1.jpg.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Beautiful Leaves Wallpaper");

    /**
     * Robolectric's own WallpaperManager shadow does not load on SDK 35 here (it names a class of SDK 36), so
     * this one keeps what is streamed in, or fails the read when told to.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperManagerStandIn {
        /**
         * Static so the test can read what the shadow received.
         */
        static byte[] wallpaper;
        /**
         * When true, setStream throws before reading anything.
         */
        static boolean unreadable;

        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
            if (unreadable) {
                throw new IOException("unreadable");
            }
            wallpaper = data.readAllBytes();
            return 1;
        }
    }

    @Before
    public void resetWallpaper() {
        // Statics outlive each test, so they are cleared here.
        WallpaperManagerStandIn.wallpaper = null;
        WallpaperManagerStandIn.unreadable = false;
    }

    @Test
    public void shareFromGalleryLongPressSendsThePhotoThroughFileAssetProvider() throws IOException {
        Activity gallery = Robolectric.setupActivity(Gallery199947.class);
        // Position 1 is the second thumbnail, hence photo2.jpg below.
        longPressAndPick(thumbnail(gallery, 1), R.string.photo_context_menu_share);

        Intent chooser = startedChooser(gallery);
        assertEquals(app.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        String photo = "Gallery199947/gallery_962865_656757_199947/photo2.jpg";
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The Uri is the provider authority followed by the asset path, so the receiving app reads
        // the asset through FileAssetProvider.
        assertEquals(Uri.parse("content://com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio.provider.FileAssetProvider/" + photo), stream);
        // Reading the Uri back through the resolver must yield exactly the asset's bytes.
        assertArrayEquals(asset(photo), app.getContentResolver().openInputStream(stream).readAllBytes());
    }

    @Test
    public void setAsWallpaperFromViewerMenuCopiesThePhotoAndOffersSetAs() throws IOException {
        // Granted up front, so the action goes ahead without a request.
        shadowOf(app).grantPermissions(STORAGE);
        // The row for the copy already exists, so the set-as intent can point at it.
        Uri row = scanned("wallpaper.jpg");
        Activity viewer = viewer(Gallery199947_Content.class);

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        idle();

        File copy = new File(folder, "wallpaper.jpg");
        assertArrayEquals(asset("Gallery199947/gallery_962865_656757_199947/photo2.jpg"), new FileInputStream(copy).readAllBytes());
        // The first broadcast asks the media scanner to index the copy by its file path.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy.getPath(), scan.getData().getPath());
        Intent chooser = startedChooser(viewer);
        assertEquals(app.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // Set-as apps get the media store row, not the file path.
        assertEquals(row, setAs.getData());
        assertEquals("image/*", setAs.getType());
    }

    @Test
    public void withoutSetAsAppsThePhotoGoesToWallpaperManagerAndTheNextChangeIsToastedOnce() throws IOException {
        shadowOf(app).grantPermissions(STORAGE);
        // With checks on, starting an activity that nothing resolves throws, so without a set-as
        // app the screen must hand the photo to WallpaperManager.
        shadowOf(app).checkActivities(true);
        scanned("wallpaper.jpg");
        Activity gallery = Robolectric.setupActivity(Gallery199951.class);

        longPressAndPick(thumbnail(gallery, 0), R.string.photo_context_menu_wallpaper);

        assertArrayEquals(asset("Gallery199951/gallery_962865_656757_199951/photo1.jpg"), WallpaperManagerStandIn.wallpaper);
        // No toast yet: the success toast waits for the system's announcement.
        assertEquals(0, ShadowToast.shownToastCount());
        // The system announces the new wallpaper; the screen toasts the first announcement only.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedWallpaperReadIsToastedAndNoSuccessFollows() {
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app).checkActivities(true);
        scanned("wallpaper.jpg");
        // From here, setStream throws.
        WallpaperManagerStandIn.unreadable = true;
        Activity viewer = viewer(Gallery199949_Content.class);

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // A change announced after the failure must not bring the success toast.
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();

        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedStoragePermissionCopiesNothing() {
        Activity viewer = viewer(Gallery199953_Content.class);

        longPressAndPick(viewer.findViewById(R.id.photo), R.string.photo_context_menu_wallpaper);
        ShadowActivity.PermissionsRequest request = shadowOf(viewer).getLastRequestedPermission();
        assertArrayEquals(new String[] {STORAGE}, request.requestedPermissions);
        // Replays the user's refusal through the activity's result callback.
        viewer.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        idle();

        assertFalse(new File(folder, "wallpaper.jpg").exists());
        // Only permission requests were started, so the search runs out and returns null.
        assertNull(startedChooser(viewer));
    }

    @Test
    public void afterARefusalTheRationaleAsksAgainOnlyOnOk() {
        // With rationale on, the screen explains before it asks.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Uri row = scanned("wallpaper.jpg");
        Activity gallery = Robolectric.setupActivity(Gallery199952.class);
        ShadowActivity screen = shadowOf(gallery);

        longPressAndPick(thumbnail(gallery, 0), R.string.photo_context_menu_wallpaper);
        // The rationale is an appcompat dialog, unlike the framework dialog of the context menu.
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request), ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Cancel ended the flow without any permission request.
        assertNull(screen.getLastRequestedPermission());

        longPressAndPick(thumbnail(gallery, 0), R.string.photo_context_menu_wallpaper);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = screen.getLastRequestedPermission();
        assertArrayEquals(new String[] {STORAGE}, request.requestedPermissions);
        // Granting in the shadow too keeps later permission checks consistent with the granted
        // result.
        shadowOf(app).grantPermissions(STORAGE);
        gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        idle();

        // After the grant, the flow resumes and offers the row made by scanned.
        assertEquals(row, ((Intent) startedChooser(gallery).getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }

    @Test
    public void aSecondWallpaperTakesTheNextFreeName() {
        shadowOf(app).grantPermissions(STORAGE);
        // Both rows exist beforehand, so the second copy's row is ready under wallpaper1.jpg.
        scanned("wallpaper.jpg");
        Uri second = scanned("wallpaper1.jpg");
        Activity viewer = viewer(Gallery199952_Content.class);

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // Drains the first chooser so that the final lookup sees only the second action's.
        startedChooser(viewer);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        idle();

        // Exactly two copies: the second took a new name instead of overwriting the first.
        String[] names = folder.list();
        Arrays.sort(names);
        assertArrayEquals(new String[] {"wallpaper.jpg", "wallpaper1.jpg"}, names);
        assertEquals(second, ((Intent) startedChooser(viewer).getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity viewer(Class<? extends Activity> type) {
        // Every viewer here opens at index 1, the second photo.
        return Robolectric.buildActivity(type, new Intent(app, type).putExtra("index_position", 1)).setup().get();
    }

    private static View thumbnail(Activity gallery, int position) {
        // Idling first lets the grid lay out the children that getChildAt returns.
        idle();
        return ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(position);
    }

    /** Long-presses the view and taps the context menu item with that title. */
    private void longPressAndPick(View view, int title) {
        view.performLongClick();
        idle();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < menu.getCount(); i++) {
            // Matches by visible title, so the menu's order does not matter; every row with that
            // title is clicked.
            if (app.getString(title).equals(menu.getItemAtPosition(i).toString())) {
                shadowOf(menu).performItemClick(i);
            }
        }
        idle();
    }

    /** The next chooser the activity started, passing over the permission requests, or null. */
    private static Intent startedChooser(Activity activity) {
        Intent started;
        do {
            // Each call consumes one recorded intent, so a later call sees only newer ones.
            started = shadowOf(activity).getNextStartedActivity();
        } while (started != null && !Intent.ACTION_CHOOSER.equals(started.getAction()));
        return started;
    }

    /**
     * Plays the media scanner, which indexes the copy under its path: Robolectric's MediaStore refuses rows
     * that give `_data`, so the row is made from name and folder and then pointed at the copy.
     */
    private Uri scanned(String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/Beautiful Leaves Wallpaper/");
        // The row is placed under Pictures in a folder named like the copy's folder.
        Uri row = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        values.clear();
        // The update sets _data to the path where the copy is written, so a lookup by file path
        // finds this row.
        values.put(MediaStore.MediaColumns.DATA, new File(folder, name).getPath());
        app.getContentResolver().update(row, values, null, null);
        return row;
    }

    private byte[] asset(String path) throws IOException {
        return app.getAssets().open(path).readAllBytes();
    }
}
