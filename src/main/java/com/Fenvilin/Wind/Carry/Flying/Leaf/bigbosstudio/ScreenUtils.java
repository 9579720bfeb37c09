/*
 * Two stateless lookups on the context's resources: whether the configuration's width in dp
 * reaches the adaptive-column threshold, and the display width in pixels.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.content.Context;

/**
 * Screen measures.
 */
public class ScreenUtils {

    /** Column counts adapt to the width on screens at least 600dp wide. */
    public static boolean usesAdaptiveColumns(Context context) {
        return context.getResources().getConfiguration().screenWidthDp >= 600;
    }

    /** The screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
