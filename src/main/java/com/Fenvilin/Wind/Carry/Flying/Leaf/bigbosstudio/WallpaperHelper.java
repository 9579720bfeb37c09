/*
 * Fixed switches for the wallpaper flow plus one action: both predicates return constants, and
 * showFallback opens a chooser over the apps that handle ACTION_SET_WALLPAPER.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.app.Activity;
import android.content.Intent;

/**
 * The app's settings for setting a photo as wallpaper.
 */
public class WallpaperHelper {

    /** Use the copy-and-"Set as" chooser path even below API 9. */
    public static boolean prefersSetAsChooser() {
        return true;
    }

    /** Whether the app has its own handler for "no app accepts the Set-as chooser"; it has none. */
    public static boolean hasFallback() {
        return false;
    }

    /** Opens the system's wallpaper pickers. */
    public static void showFallback(Activity activity) {
        // createChooser makes the list appear every time instead of going straight to a remembered
        // default, titled with the Set-as chooser string.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), activity.getString(R.string.set_as_chooser_title)));
    }
}
