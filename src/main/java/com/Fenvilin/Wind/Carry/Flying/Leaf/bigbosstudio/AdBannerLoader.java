/*
 * Adds one light gray, full-width banner view 50 dp tall to the end of a LinearLayout. The view is
 * tagged, so a repeat load finds it and adds nothing. At a density of 2.0 the banner is 100 px
 * tall. The placement overload passes straight through to the two-argument load, and initialize
 * does nothing.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio.ads.AdPlacement;

/**
 * Stand-in for an ad network, which is not rebuilt: it puts one plain placeholder banner in the layout.
 */
public class AdBannerLoader {

    private static final String BANNER_TAG = "ad_banner";

    public static void initialize() {
    }

    public static void load(Activity activity, LinearLayout layout) {
        if (layout.findViewWithTag(BANNER_TAG) == null) {
            View banner = new View(activity);
            banner.setTag(BANNER_TAG);
            banner.setBackgroundColor(Color.LTGRAY);
            int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
            layout.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }

    public static void load(Activity activity, LinearLayout layout, AdPlacement placement) {
        load(activity, layout);
    }
}
