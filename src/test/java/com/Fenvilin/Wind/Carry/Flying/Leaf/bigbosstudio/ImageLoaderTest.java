/*
 * Checks ImageLoader's cache-then-decode path. A miss returns null and starts the given
 * ImageLoadTask, whose decoded drawable reaches the waiting ImageView through the main looper. A
 * later load of the same key returns the cached drawable without running its task. The view's tag
 * decides delivery: the drawable is set only while the tag still names the requested path.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    /**
     * Asset folder of one gallery; photo1.jpg and photo2.jpg under it serve as two distinct cache
     * keys.
     */
    private static final String DIR = "Gallery199947/gallery_962865_656757_199947/";

    private final Application app = RuntimeEnvironment.getApplication();

    private final ImageLoader loader = ImageLoader.getInstance(app);

    @Before
    public void emptyCacheAndDecodeInPlace() {
        // Emptying the cache makes each test's first load a miss; a drawable cached by an earlier
        // test would otherwise come back at once.
        loader.cache.evictAll();
        // The decode runs when the task is started; its result still reaches the view through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void missIsSetOnTheWaitingViewThenAHitReturnsAtOnce() {
        ImageView view = new ImageView(app);
        view.setTag(DIR + "photo1.jpg");
        // A null result is a miss: the task is started and the image is delivered later.
        assertNull(loader.load(DIR + "photo1.jpg", new ImageLoadTask(view, DIR + "photo1.jpg")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(view.getDrawable());
        // The tag is cleared once the drawable is set on the view.
        assertNull(view.getTag());

        ImageLoadTask task = new ImageLoadTask(new ImageView(app), DIR + "photo1.jpg");
        // A fresh task for the same key gets the very drawable object already on the first view.
        assertSame(view.getDrawable(), loader.load(DIR + "photo1.jpg", task));
        // PENDING shows that a hit never executes the task.
        assertEquals(AsyncTask.Status.PENDING, task.getStatus());
    }

    @Test
    public void resultForARecycledViewIsCachedButNotSetOnIt() {
        ImageView view = new ImageView(app);
        view.setTag(DIR + "photo1.jpg");
        loader.load(DIR + "photo1.jpg", new ImageLoadTask(view, DIR + "photo1.jpg"));
        // The view is re-tagged for another photo before the result arrives, as a reused list cell
        // would be.
        view.setTag(DIR + "photo2.jpg");
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(view.getDrawable());
        assertEquals(DIR + "photo2.jpg", view.getTag());
        // The stale result is still cached under photo1.
        assertNotNull(loader.cache.get(DIR + "photo1.jpg"));
    }
}
