/*
 * A ViewPager that adds one public, untyped slot, pageState, for per-page state owned by its
 * users. Both constructors only pass through; the second is the one used when the pager is
 * inflated from a layout.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewers' pager; they clear pageState when a page is selected.
 */
public class PhotoViewPager extends ViewPager {

    public Object pageState;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
