/*
 * Keeps a process-wide flag, false at start, for whether usage statistics are on; enable and
 * disable set it and isEnabled reads it.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.content.Context;

/**
 * Stand-in for an analytics service, which is not rebuilt: it only keeps whether usage statistics
 * are on; the application applies the stored choice at start.
 */
public class AnalyticsHelper {

    private static boolean enabled = false;

    public static void enable() {
        enabled = true;
    }

    public static void disable(Context context) {
        enabled = false;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
