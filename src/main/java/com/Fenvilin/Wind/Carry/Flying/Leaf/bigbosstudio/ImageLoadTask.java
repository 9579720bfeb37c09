/*
 * Opens one asset by path and decodes it on a background executor, then, on the main thread,
 * stores the drawable in the shared loader's cache and gives it to its view. The loader must be
 * set through start before the task runs, because both the background step and the result step
 * read its context and cache. The view's tag acts as a claim: only a view still tagged with this
 * path gets the image, and the tag is then cleared.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one asset off the main thread for an ImageLoader, caches it, and shows it on the view if
 * the view still waits for it (its tag is the asset path).
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final ImageView view;

    private final String assetPath;

    private ImageLoader loader;

    public ImageLoadTask(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    void start(ImageLoader loader) {
        this.loader = loader;
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            InputStream in = loader.context.getAssets().open(assetPath);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                return bitmap == null ? null : new BitmapDrawable(loader.context.getResources(), bitmap);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A missing or unreadable asset ends as null, just like an undecodable one, and
            // onPostExecute ignores null, so the view keeps its current image and tag.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null) {
            loader.cache.put(assetPath, drawable);
            if (assetPath.equals(view.getTag())) {
                view.setImageDrawable(drawable);
                view.setTag(null);
            }
        }
    }
}
