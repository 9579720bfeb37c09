/*
 * Resolves the window background attribute in the activity's theme, following references, and
 * returns it only when it resolved to a colour integer.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.app.Activity;
import android.util.TypedValue;

/**
 * Reads values from an activity's theme.
 */
public class ThemeResolver {

    /**
     * Returns the theme's window background colour, or 0 when the background is not a colour.
     */
    public static int getWindowColor(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        // A drawable background resolves to another type and gives 0, which is also the value of
        // transparent black, so callers cannot tell the two apart.
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return 0;
    }
}
