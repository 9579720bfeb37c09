/*
 * Tests several views and helpers: the viewer photo's size once its image loads, the gallery grid
 * dropping its adapter on destroy, the bitmap format Glide decodes to, and AudioItem parceling. It
 * also covers AspectRatioImageView measurement in each fixedSides mode and under a ratio ancestor,
 * and ColumnGridLayoutManager's span count by screen width. Asynchronous results are awaited by
 * idleUntil, which drains the main looper and polls a condition until a ten-second deadline. The
 * measurement tests build the view by hand with a 200x100 drawable and 10 px side padding, so
 * every expected size can be worked out from those numbers.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /** Idles the main looper until done answers true, for at most ten seconds. */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        // A wall-clock deadline is used because work on other threads progresses in real time, not
        // with the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            // Fails with "timed out" once the deadline passes while done is still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep lets background threads make progress between polls.
            Thread.sleep(10);
        }
    }

    @Test
    public void viewerPhotoTakesTheShapeOfItsPhoto() throws Exception {
        Activity viewer = Robolectric.setupActivity(Gallery199947_Content.class);
        final ImageView photo = (ImageView) viewer.findViewById(R.id.photo);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Also waits for layout, since the size is final only after the relayout that the
                // new drawable causes.
                return photo.getDrawable() != null && !photo.isLayoutRequested();
            }
        });
        // The 160x120 photo fills the page's width, and its height follows.
        assertEquals(((View) photo.getParent()).getWidth(), photo.getWidth());
        // Integer arithmetic: for example, a 480 px wide page gives 480 * 120 / 160 = 360.
        assertEquals(photo.getWidth() * 120 / 160, photo.getHeight());
    }

    @Test
    public void galleryGridDropsItsAdapterWhenItsScreenCloses() {
        ActivityController<Gallery199947> gallery = Robolectric.buildActivity(Gallery199947.class).setup();
        RecyclerView grid = (RecyclerView) gallery.get().findViewById(R.id.recycler);
        assertNotNull(grid.getAdapter());

        // Drives the screen through its teardown callbacks in order.
        gallery.pause().stop().destroy();

        assertNull(grid.getAdapter());
    }

    @Test
    public void glideDecodesWithTheManifestModulesFormat() throws Exception {
        // Unconfigured Glide 3 decodes a JPEG (no alpha) as RGB_565. The photo goes in as bytes: for an
        // asset Uri Glide also opens a file descriptor, which Robolectric cannot close on this JDK.
        Context app = RuntimeEnvironment.getApplication();
        byte[] photo = app.getAssets().open("Gallery199947/gallery_962865_656757_199947/photo1.jpg").readAllBytes();
        // A one-element array lets the anonymous target store the bitmap it receives.
        final Bitmap[] decoded = new Bitmap[1];
        Glide.with(app).load(photo).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                decoded[0] = bitmap;
            }
        });
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return decoded[0] != null;
            }
        });
        // ARGB_8888 rather than RGB_565 shows that the manifest-declared module's format was
        // applied.
        assertEquals(Bitmap.Config.ARGB_8888, decoded[0].getConfig());
    }

    @Test
    public void audioItemParcels() {
        Parcel parcel = Parcel.obtain();
        // Read from an empty parcel, the item has zero and null fields; the test checks that such
        // an item still writes and reads back.
        AudioItem item = AudioItem.CREATOR.createFromParcel(parcel);
        parcel.writeParcelable(item, 0);
        // Writes the array length, then each item.
        parcel.writeTypedArray(new AudioItem[] { item, item }, 0);
        // Rewinds so the reads start at the first write.
        parcel.setDataPosition(0);

        assertNotNull(parcel.readParcelable(AudioItem.class.getClassLoader()));
        AudioItem[] items = parcel.createTypedArray(AudioItem.CREATOR);
        assertEquals(2, items.length);
        assertNotNull(items[1]);
        // Position equals size only if the reads consumed exactly what was written; a field
        // written but not read, or the reverse, fails here.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
    }

    /** Measures an AspectRatioImageView holding a 200x100 drawable, with 10 px padding left and right. */
    private static int[] measure(AttributeSet attrs, ViewGroup parent, int widthSpec, int heightSpec) {
        // With null attributes no fixedSides is set, and the view measures like a plain ImageView.
        AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(), attrs);
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(200);
        drawable.setIntrinsicHeight(100);
        view.setImageDrawable(drawable);
        view.setPadding(10, 0, 10, 0);
        // Attaching under a parent gives an ancestor lookup by id a tree to walk.
        if (parent != null) {
            parent.addView(view);
        }
        view.measure(widthSpec, heightSpec);
        return new int[] { view.getMeasuredWidth(), view.getMeasuredHeight() };
    }

    private static AttributeSet sides(String fixedSides) {
        // fixedSides takes a flag string such as width|height.
        return Robolectric.buildAttributeSet().addAttribute(R.attr.fixedSides, fixedSides).build();
    }

    private static int atMost(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
    }

    private static int exactly(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    /**
     * In the height case, 50 * 200 / 100 = 100 px of image plus 20 px of padding gives the width
     * of 120.
     */
    @Test
    public void aspectRatioImageViewSizesFromItsDrawableInEachMode() {
        // Width fixed: the height follows the width (280 inside the padding).
        assertArrayEquals(new int[] { 300, 140 }, measure(sides("width"), null, exactly(300), atMost(1000)));
        // Height fixed: the width follows the height, plus padding.
        assertArrayEquals(new int[] { 120, 50 }, measure(sides("height"), null, atMost(1000), exactly(50)));
        // Both: the drawable fits both bounds: scale min(380 / 200, 400 / 100) = 1.9.
        assertArrayEquals(new int[] { 400, 190 }, measure(sides("width|height"), null, atMost(400), atMost(400)));
        // Neither: a plain ImageView's size.
        assertArrayEquals(new int[] { 220, 100 }, measure(null, null, atMost(400), atMost(400)));
    }

    @Test
    public void aspectRatioImageViewIsCappedByTheNamedAncestor() {
        // ratioParent names an ancestor by id, and widthRatio is the fraction of that ancestor's
        // width used as a cap.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fixedSides, "width|height")
                .addAttribute(R.attr.ratioParent, "@android:id/content")
                .addAttribute(R.attr.widthRatio, "0.5")
                .build();
        FrameLayout ancestor = new FrameLayout(RuntimeEnvironment.getApplication());
        ancestor.setId(android.R.id.content);
        // The ancestor is never measured, so the 1000 used by the cap can only come from these
        // layout params.
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(1000, 2000));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The ancestor is the grandparent, so the lookup must walk past the direct parent.
        ancestor.addView(parent);
        // Cap 1000 * 0.5 - 20 = 480 wide, below the spec's 780: 480x240 plus padding.
        assertArrayEquals(new int[] { 500, 240 }, measure(attrs, parent, atMost(800), atMost(800)));

        // In a window with no ancestor of that id, the walk ends at the root and the spec's bounds stand.
        AttributeSet missing = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fixedSides, "width|height")
                .addAttribute(R.attr.ratioParent, "@android:id/empty")
                .addAttribute(R.attr.widthRatio, "0.5")
                .build();
        // A real activity supplies a window whose root ends the walk.
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        // With both bounds at 800, the scale is min(780 / 200, 800 / 100) = 3.9, giving 780 + 20 =
        // 800 by 390.
        assertArrayEquals(new int[] { 800, 390 }, measure(missing, content, atMost(800), atMost(800)));
    }

    private static void assertArrayEquals(int[] expected, int[] actual) {
        // Compares as WxH strings so a failure prints both sizes; this local helper is used in
        // place of JUnit's array assert.
        assertEquals(expected[0] + "x" + expected[1], actual[0] + "x" + actual[1]);
    }

    /** A grid 1600 px wide asking for 3 columns, in a resumed activity; the screen as qualified. */
    private static ColumnGridLayoutManager columnGrid(int width) {
        // The resumed activity's window sizes the root from the qualified screen.
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView grid = new RecyclerView(activity);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 3);
        grid.setLayoutManager(manager);
        FrameLayout root = new FrameLayout(activity);
        root.addView(grid, new FrameLayout.LayoutParams(width, 100));
        activity.setContentView(root);
        // Attached before layout, with no width yet: the requested count stands until laid out.
        assertEquals(3, manager.getSpanCount());
        // Idling runs the first layout; after it the manager has a width and picks its span count.
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    /**
     * At mdpi one dp is one pixel, so the 1080 dp screen is 1080 px wide.
     */
    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void columnGridOnAWideScreenPicksTheClosestColumnWidth() {
        // Target 1080 / 3 = 360 px; 1600 / n: 3 -> 173, 4 -> 40, 5 -> 40, 6 -> 94: the first closest.
        ColumnGridLayoutManager manager = columnGrid(1600);
        assertEquals(4, manager.getSpanCount());
        // Attached again, it searches from the requested 3 once more, not from the 4 it picked.
        RecyclerView grid = manager.recyclerViewRef.get();
        ViewGroup root = (ViewGroup) grid.getParent();
        root.removeView(grid);
        root.addView(grid);
        assertEquals(4, manager.getSpanCount());
        // Columns stay wider than the target: the search ends after nine counts.
        assertEquals(11, columnGrid(20000).getSpanCount());
    }

    @Test
    @Config(qualifiers = "w599dp-h1920dp-mdpi")
    public void columnGridBelow600dpKeepsTheRequestedCount() {
        // This is the same 1600 px grid as in the wide-screen test, so only the 599 dp screen
        // width differs.
        assertEquals(3, columnGrid(1600).getSpanCount());
    }
}
