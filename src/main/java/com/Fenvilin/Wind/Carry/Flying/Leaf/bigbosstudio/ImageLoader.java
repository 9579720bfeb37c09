/*
 * A single shared loader that keeps decoded asset drawables in an LRU memory cache and starts a
 * load task on each miss. getInstance stores only the application context, so the instance never
 * holds an activity. Load tasks read that context and the cache through package-level fields.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one image loader: a memory cache of decoded assets, filled by ImageLoadTasks.
 */
public class ImageLoader {

    private static ImageLoader instance;

    final Context context;

    /** Sized in kilobytes: an eighth of the heap. */
    final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, BitmapDrawable value) {
            // Entries are weighed in kilobytes to match the capacity, so a 4 MB bitmap counts
            // 4194304 / 1024 = 4096. Integer division makes a bitmap under 1 KB weigh 0.
            return value.getBitmap().getByteCount() / 1024;
        }
    };

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable of the asset, or starts the task to load it and returns null.
     */
    public BitmapDrawable load(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            task.start(this);
        }
        return drawable;
    }
}
