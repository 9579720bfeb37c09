/*
 * GridLayoutManager that picks its span count from the RecyclerView's width. While attached it
 * holds the view weakly; spanCount remembers the last count passed to setSpanCount, and each
 * computed count goes to super.setSpanCount so that request is kept. If the view has no width yet,
 * a one-time global layout listener recomputes once layout has happened.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
    protected int spanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Returns the argument unchanged when detached or when adaptive columns are off. Example of
     * the adaptive search: spanCount 2, screen 1080 gives target 540; a 2000 px view gives column
     * widths 1000, 666, 500, 400, so diffs 460, 126, 40, 140, and the rise at 5 returns 4. An
     * equal diff keeps the smaller count.
     */
    protected final int computeSpanCount(int spanCount) {
        RecyclerView view = recyclerViewRef.get();
        if (view == null) {
            return spanCount;
        } else if (view.getWidth() != 0) {
            Context context = view.getContext();
            if (ScreenUtils.usesAdaptiveColumns(context)) {
                int width = view.getWidth();
                int targetColumnWidth = ScreenUtils.getScreenWidth(context) / spanCount;
                int step = 0;
                int bestDiff = Integer.MAX_VALUE;
                int bestCount = spanCount;
                int previousDiff = Integer.MAX_VALUE;
                // Try up to nine larger span counts and keep the one whose column width is closest to the target.
                while (step < 9) {
                    int candidate = spanCount + step;

                    int diff = Math.abs((width / candidate) - targetColumnWidth);
                    if (diff < bestDiff) {
                        bestCount = candidate;
                        bestDiff = diff;
                    } else if (diff > previousDiff) {
                        return bestCount;
                    }

                    step++;
                    previousDiff = diff;
                }

                return bestCount;
            }
            view.getWidth();
            return spanCount;
        } else {
            // The listener removes itself on its first layout callback and recomputes from the
            // stored spanCount.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(view));
            return spanCount;
        }
    }

    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Holding the view weakly and clearing it on detach makes computeSpanCount return its
        // argument unchanged while detached.
        recyclerViewRef = new WeakReference<>(view);
        // Recomputed on every attach, starting from the count last requested through setSpanCount;
        // the computed count is applied without replacing it.
        super.setSpanCount(computeSpanCount(spanCount));
    }

    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<>(null);
    }

    /**
     * Records the requested count so later recomputation starts from it rather than from a
     * computed value.
     */
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            // Before Jelly Bean only the older, deprecated removal method exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // Reads spanCount when layout happens, so a setSpanCount call made after the listener
            // was added is used.
            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(spanCount));
        }
    }
}
