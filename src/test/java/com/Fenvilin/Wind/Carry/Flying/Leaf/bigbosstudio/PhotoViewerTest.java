/*
 * Runs each of the five photo viewer activities through the same checks at xhdpi density. These
 * cover opening at the photo named by the index_position extra, and the title, caption and image
 * of that page. They also cover the captions toggle on live pages, later pages and across
 * recreation, the wallpaper and share actions from both the long-press dialog and the toolbar, and
 * Up. Each viewer is built by open, which drains the main looper so that decoded images are
 * already on their pages. Expected strings and asset paths come from per-gallery string arrays
 * looked up by name.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The five photo viewers: opening page, pages, captions toggle and its saved state, menus, Up. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class PhotoViewerTest {

    /**
     * Every test iterates these; gallery() derives each one's resource prefix from its simple
     * name.
     */
    private static final List<Class<? extends Activity>> VIEWERS = List.of(Gallery199947_Content.class,
            Gallery199949_Content.class, Gallery199951_Content.class, Gallery199952_Content.class,
            Gallery199953_Content.class);

    /** The loader's decoding runs inline; its result still reaches the page through the main looper. */
    @Before
    public void decodeInline() {
        // AsyncTask work runs on the calling thread as soon as it is executed, so only the main
        // looper needs idling.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void eachViewerOpensAtTheGivenPhoto() {
        for (Class<? extends Activity> viewer : VIEWERS) {
            String gallery = gallery(viewer);
            // With no extra, the viewer opens at index 0.
            assertEquals(viewer.getSimpleName(), 0, pager(open(viewer, null).get()).getCurrentItem());

            Activity activity = open(viewer, 2).get();
            PhotoViewPager pager = pager(activity);
            assertEquals(viewer.getSimpleName(), 2, pager.getCurrentItem());
            assertEquals(32, pager.getPageMargin()); // 16dp at xhdpi
            // The page in view is the fragment whose user-visible hint is set.
            View page = shown(activity).getView();
            // Titles and captions are read from arrays named after the gallery, so entry 2 must
            // match the page opened at index 2.
            assertEquals(array(gallery + "_photo_titles")[2], text(page, R.id.photo_title));
            assertEquals(array(gallery + "_photo_captions")[2], text(page, R.id.photo_caption));
            String asset = asset(viewer, 2);
            assertNotNull(viewer.getSimpleName(), ((ImageView) page.findViewById(R.id.photo)).getDrawable());
            // Being the same object as the cache entry shows that the page was filled through
            // ImageLoader's cache, not by a separate decode.
            assertSame(ImageLoader.getInstance(activity).cache.get(asset), ((ImageView) page.findViewById(R.id.photo)).getDrawable());
        }
    }

    @Test
    public void captionsToggleReachesLivePagesAndPagesMadeLater() {
        for (Class<? extends Activity> viewer : VIEWERS) {
            Activity activity = open(viewer, null).get();
            // At the first page, the pager holds that page and its neighbour: two fragments.
            assertEquals(2, pages(activity).size());
            tapMenu(activity, R.id.captions);
            assertCaptions(activity, View.GONE, 2);

            // Moving to page 1 creates page 2, so the check over three fragments covers a page
            // made after the toggle.
            swipeToNextPage(activity);
            assertEquals(1, pager(activity).getCurrentItem());
            assertCaptions(activity, View.GONE, 3);

            tapMenu(activity, R.id.captions);
            // Toggling again shows the captions on all three pages, at full opacity.
            assertCaptions(activity, View.VISIBLE, 3);
        }
    }

    @Test
    public void captionStateSurvivesRecreation() {
        for (Class<? extends Activity> viewer : VIEWERS) {
            ActivityController<? extends Activity> controller = open(viewer, null);
            tapMenu(controller.get(), R.id.captions);
            // recreate rebuilds the activity from its saved instance state, so hidden captions
            // here must have come back through that state.
            controller.recreate();
            // Idling lets the restored pages and their posted work settle before checking.
            idle();
            assertCaptions(controller.get(), View.GONE, 2);
            swipeToNextPage(controller.get());
            assertCaptions(controller.get(), View.GONE, 3);
            tapMenu(controller.get(), R.id.captions);
            assertCaptions(controller.get(), View.VISIBLE, 3);
        }
    }

    @Test
    public void wallpaperAndShareFromBothMenusActOnThePageInView() {
        for (Class<? extends Activity> viewer : VIEWERS) {
            final Activity activity = open(viewer, 1).get();
            String asset = asset(viewer, 1);

            // The long-press dialog lists exactly two items: wallpaper first, share second.
            final AlertDialog menu = longPressPhoto(activity);
            Adapter items = shadowOf(menu).getAdapter();
            assertEquals(2, items.getCount());
            assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), ((MenuItem) items.getItem(0)).getTitle().toString());
            assertEquals(activity.getString(R.string.photo_context_menu_share), ((MenuItem) items.getItem(1)).getTitle().toString());
            // Each wallpaper entry point, the dialog item and the toolbar item, must issue a fresh
            // storage request.
            assertAsksStoragePermission(activity, () -> shadowOf(menu).clickOnItem(0));
            assertAsksStoragePermission(activity, () -> tapMenu(activity, R.id.set_as_wallpaper));

            // Share from the dialog starts a chooser whose stream path is the page's asset path
            // behind a leading slash; here the page is at index 1.
            shadowOf(longPressPhoto(activity)).clickOnItem(1);
            idle();
            assertEquals("/" + asset, sharedStream(activity).getPath());
            // The toolbar share acts on the same page.
            tapMenu(activity, R.id.share);
            assertEquals("/" + asset, sharedStream(activity).getPath());
        }
    }

    @Test
    public void upReturnsToTheLauncher() {
        for (Class<? extends Activity> viewer : VIEWERS) {
            Activity activity = open(viewer, null).get();
            // android.R.id.home is the toolbar's Up button.
            shadowOf(activity).clickMenuItem(android.R.id.home);
            Intent up = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
            // CLEAR_TOP brings back an existing MainActivity rather than stacking a new one, and
            // the viewer finishes itself.
            assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * Runs the viewer through setup with an intent that carries index_position only when index is
     * not null. It then idles, so posted work and image results land before the caller inspects
     * anything.
     */
    private static ActivityController<? extends Activity> open(Class<? extends Activity> viewer, Integer index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), viewer);
        if (index != null) {
            // The extra is stored as a primitive int.
            intent.putExtra("index_position", index.intValue());
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(viewer, intent).setup();
        idle();
        return controller;
    }

    private static PhotoViewPager pager(Activity activity) {
        return (PhotoViewPager) activity.findViewById(R.id.pager);
    }

    private static List<Fragment> pages(Activity activity) {
        // All fragments held by the support manager; in these viewers they are the pager's pages.
        return ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
    }

    /** The page in view: the pager's adapter makes it the primary item. */
    private static Fragment shown(Activity activity) {
        for (Fragment page : pages(activity)) {
            if (page.getUserVisibleHint()) {
                return page;
            }
        }
        // Fails the test instead of returning null when no page is visible.
        throw new AssertionError("no page in view");
    }

    /** Every live page (there must be count of them) shows its caption block as given, at full opacity when shown. */
    private static void assertCaptions(Activity activity, int visibility, int count) {
        assertEquals(activity.getClass().getSimpleName(), count, pages(activity).size());
        for (Fragment page : pages(activity)) {
            View caption = page.getView().findViewById(R.id.caption_layout);
            assertEquals(activity.getClass().getSimpleName(), visibility, caption.getVisibility());
            // Alpha matters only while the block is shown: a fade stopped part way would leave a
            // visible caption below 1.
            assertTrue(visibility == View.GONE || caption.getAlpha() == 1f);
        }
    }

    /** Taps an item of the toolbar's options menu. */
    private static void tapMenu(Activity activity, int id) {
        // performIdentifierAction returns false when no item has that id, so the assert also
        // catches a missing item.
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0));
        // Advancing one second of clock lets animations started by the item, such as a caption
        // fade, finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Drags the pager one page on, then draws frames as a display would (the host draws none) till it settles. */
    private static void swipeToNextPage(Activity activity) {
        View pager = pager(activity);
        float y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at 90% of the width, then four moves of 20% each at 20 ms steps, reaching 10% at
        // 100 ms. This is a leftward drag of 80% of the width, well past half a page.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 4; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, pager.getWidth() * (0.9f - 0.2f * i), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, pager.getWidth() * 0.1f, y, 0));
        // A 1x1 target is enough: drawing only has to run the pager's scroll updates, and nothing
        // is inspected.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Sixty 16 ms frames give the settle animation 960 ms of clock.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private static AlertDialog longPressPhoto(Activity activity) {
        // performLongClick returns true only when a listener handled the press.
        assertTrue(shown(activity).getView().findViewById(R.id.photo).performLongClick());
        idle();
        // The latest dialog is the menu that the long-press opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The stream of the share chooser the activity started last. */
    private static Uri sharedStream(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** Storage permission starts denied, so the wallpaper flow begins by asking for it anew. */
    private static void assertAsksStoragePermission(Activity activity, Runnable action) {
        ShadowActivity.PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();
        action.run();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Comparing by identity shows that a new request was made, not a leftover one.
        assertNotSame(before, request);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    private static String gallery(Class<? extends Activity> viewer) {
        // Gallery199947_Content becomes Gallery199947, the prefix of its string arrays.
        return viewer.getSimpleName().replace("_Content", "");
    }

    private static String asset(Class<? extends Activity> viewer, int index) {
        String gallery = gallery(viewer);
        // Rebuilds the asset path a viewer loads. substring(7) drops the letters of Gallery, so
        // Gallery199947 at index 1 gives Gallery199947/gallery_962865_656757_199947/ followed by
        // the second entry of Gallery199947_photo_files.
        return gallery + "/gallery_962865_656757_" + gallery.substring(7) + "/" + array(gallery + "_photo_files")[index];
    }

    private static String[] array(String name) {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        // The array is resolved by name at run time; an unknown name gives id 0, and
        // getStringArray then throws.
        return res.getStringArray(res.getIdentifier(name, "array", RuntimeEnvironment.getApplication().getPackageName()));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every main-looper task that is due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
