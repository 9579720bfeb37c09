/*
 * Application subclass that installs MultiDex while the base context is attached, keeps static
 * references to the app resources and application context, applies the stored usage-statistics
 * choice to analytics, and initializes the ad banner loader. configureTracking is shared with the
 * settings fragment, which calls it when the switch changes.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.content.Context;
import android.content.res.Resources;
import android.support.multidex.MultiDex;
import android.support.v7.preference.PreferenceManager;

public class AndromoApplication extends AirBopApplication {

    private static Resources resources;
    private static Context context;

    public static Resources getAppResources() {
        return resources;
    }

    /**
     * context is assigned only in onCreate, so a call that disables tracking before then passes
     * null to AnalyticsHelper.disable.
     */
    static void configureTracking(boolean enable) {
        if (enable) {
            AnalyticsHelper.enable();
        } else {
            AnalyticsHelper.disable(context);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate, lets classes from secondary dex files load during
        // application startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        resources = getResources();
        context = getApplicationContext();
        // The stored usage-statistics choice of the settings screen is applied at every start.
        configureTracking(PreferenceManager.getDefaultSharedPreferences(this).getBoolean(AndromoPreferencesFragment.KEY_USAGE_STATISTICS, true));
        AdBannerLoader.initialize();
    }

}
