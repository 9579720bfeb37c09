package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * Adds nothing to PreferenceFragmentCompat.
 */
@SuppressWarnings("unused")
public class AndromoPreferencesFragment extends PreferenceFragmentCompat {
}
