/*
 * Converts a dp spacing to pixels once, at construction, using the display metrics at that time,
 * and reserves that many pixels on all four sides of every item.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the same spacing, given in dp, around every item.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingItemDecoration(Context context, float spacingDp) {
        // The cast truncates: 4 dp at density 1.5 gives 6 px, while 2.5 dp gives 3.75 and becomes
        // 3.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every side gets the spacing, so two neighbouring items end up 2 × spacing apart.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
