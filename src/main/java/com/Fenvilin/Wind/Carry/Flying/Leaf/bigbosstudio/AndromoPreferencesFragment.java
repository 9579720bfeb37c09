/*
 * Inflates the preferences resource and hooks the usage-statistics switch to analytics. The key
 * constant is also read by AndromoApplication at startup with a default of true, so both places
 * must use the same key.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * The settings screen: one switch for usage statistics, applied through
 * AndromoApplication.configureTracking as it changes.
 */
@SuppressWarnings("unused")
public class AndromoPreferencesFragment extends PreferenceFragmentCompat {

    static final String KEY_USAGE_STATISTICS = "analytics_enabled";

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
        // The preferences XML must define an entry with this key, or findPreference returns null
        // and this call throws.
        findPreference(KEY_USAGE_STATISTICS).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The cast expects a boolean value, as a switch or checkbox preference delivers;
                // returning true lets the new value be stored.
                AndromoApplication.configureTracking((Boolean) newValue);
                return true;
            }
        });
    }
}
