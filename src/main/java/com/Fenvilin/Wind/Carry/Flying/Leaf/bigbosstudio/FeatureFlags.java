/*
 * Fixed feature switches; the wallpaper check always returns false, so wallpaper actions stay on.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

/**
 * The app's feature settings.
 */
public class FeatureFlags {

    /** The "Set as wallpaper" item is enabled in this app. */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
