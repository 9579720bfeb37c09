/*
 * Shows the preferences fragment as the whole content area of the activity.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts the settings screen, AndromoPreferencesFragment.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation, because after recreation the fragment manager restores the
        // fragment itself and a replace would swap it for a fresh one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new AndromoPreferencesFragment()).commit();
        }
    }
}
