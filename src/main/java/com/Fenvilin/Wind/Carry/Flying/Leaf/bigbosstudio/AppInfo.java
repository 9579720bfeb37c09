/*
 * Reads the installed package's version name from the package manager.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app.
 */
public class AppInfo {

    /** The manifest's versionName, or "" if the package is not found. */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 asks for no extra package details; only versionName is used.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
