/*
 * Robolectric tests run on each gallery screen in turn: the thumbnail grid, a tap into the viewer,
 * the long-press menu and the up arrow. Thumbnails are decoded on a background executor, so
 * startAndWaitForThumbnails alternates draining the main looper with short sleeps until every
 * visible cell has a drawable. SCREENS and TITLES are parallel arrays.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryScreensTest {

    private static final Class<?>[] SCREENS = {
            Gallery199947.class, Gallery199949.class, Gallery199951.class, Gallery199952.class, Gallery199953.class};

    private static final int[] TITLES = {
            R.string.Gallery199947_activity_title, R.string.Gallery199949_activity_title, R.string.Gallery199951_activity_title,
            R.string.Gallery199952_activity_title, R.string.Gallery199953_activity_title};

    /** Starts a gallery screen and waits until every cell of its grid shows its thumbnail. */
    private static RecyclerView startAndWaitForThumbnails(Activity activity) throws InterruptedException {
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // Up to 1000 rounds with a 10 ms sleep each, so a screen gets roughly ten seconds before
        // the test fails.
        for (int tries = 0; tries < 1000; tries++) {
            // Idling runs the onPostExecute calls posted by finished load tasks, which set the
            // drawables.
            shadowOf(Looper.getMainLooper()).idle();
            // Starts false for an empty grid, so zero cells never count as loaded.
            boolean shown = recycler.getChildCount() > 0;
            for (int i = 0; i < recycler.getChildCount(); i++) {
                shown &= ((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null;
            }
            if (shown) {
                return recycler;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no thumbnails on " + activity.getClass().getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Class<?> screen) {
        // visible() attaches the window, so the RecyclerView is measured and lays out its cells.
        return Robolectric.buildActivity((Class<Activity>) screen).setup().visible().get();
    }

    @Test
    public void gridShowsThumbnailsAndTapOpensViewerAtThatPhoto() throws Exception {
        // Emptied first, so the thumbnails come from real decodes and not from drawables cached by
        // an earlier test.
        ImageLoader.getInstance(RuntimeEnvironment.getApplication()).cache.evictAll();
        for (int s = 0; s < SCREENS.length; s++) {
            Activity activity = start(SCREENS[s]);
            RecyclerView recycler = startAndWaitForThumbnails(activity);
            // The resource name is built from the screen class, for example Gallery199947 gives
            // Gallery199947_photo_index_files.
            String[] files = activity.getResources().getStringArray(activity.getResources().getIdentifier(
                    SCREENS[s].getSimpleName() + "_photo_index_files", "array", activity.getPackageName()));
            // Every photo must have a laid-out cell, so this holds only while the whole grid fits
            // on screen.
            assertEquals(files.length, recycler.getChildCount());
            View thumbnail = recycler.getChildAt(1).findViewById(R.id.thumbnail);
            assertTrue(thumbnail.getWidth() > 0 && thumbnail.getWidth() == thumbnail.getHeight());
            assertEquals(4, recycler.getLayoutManager().getLeftDecorationWidth(recycler.getChildAt(1))); // 4 dp at mdpi
            assertEquals(activity.getString(TITLES[s]), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());

            recycler.getChildAt(1).performClick();

            Intent started = shadowOf(activity).getNextStartedActivity();
            // The viewer class name is the screen's name with _Content appended, and
            // index_position carries the tapped cell's position.
            assertEquals(SCREENS[s].getName() + "_Content", started.getComponent().getClassName());
            assertEquals(1, started.getIntExtra("index_position", -1));
        }
    }

    @Test
    public void longPressOffersWallpaperAndShare() throws Exception {
        for (Class<?> screen : SCREENS) {
            Activity activity = start(screen);
            RecyclerView recycler = startAndWaitForThumbnails(activity);

            // Long-pressing cell 2 must open the activity's context menu, which shows as a dialog
            // list.
            recycler.getChildAt(2).performLongClick();
            shadowOf(Looper.getMainLooper()).idle();

            ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
            assertEquals(2, items.getCount());
            for (int i = 0; i < 2; i++) {
                MenuItem item = (MenuItem) items.getItem(i);
                assertEquals(activity.getString(i == 0 ? R.string.photo_context_menu_wallpaper : R.string.photo_context_menu_share),
                        item.getTitle().toString());
                // Both entries carry id 2, so the id alone does not tell which one was chosen.
                assertEquals(2, item.getItemId());
            }
        }
    }

    @Test
    public void upArrowReturnsToLauncher() {
        for (Class<?> screen : SCREENS) {
            Activity activity = start(screen);
            Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                // The up button has no id the test can use, so every ImageButton child is clicked.
                if (toolbar.getChildAt(i) instanceof ImageButton) {
                    toolbar.getChildAt(i).performClick();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();

            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            // CLEAR_TOP brings the launcher already on the back stack forward instead of starting
            // a second copy, and the gallery finishes as well.
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(activity.isFinishing());
        }
    }
}
