/*
 * Robolectric tests that reach About and Settings the way a user does, through the launcher's
 * options menu, and check what the screens show. The helper clicks the menu item, checks the class
 * named in the recorded intent, then builds that activity from the same intent and drains the main
 * looper. The usage-statistics preference links the two screens: the value written by Settings, or
 * stored before the application's onCreate, decides whether About shows its analytics notice.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutAndSettingsTest {

    /** Picks the item in the launcher's menu and starts the activity it asked for. */
    private static <T extends Activity> T openFromLauncherMenu(int itemId, Class<T> expected) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // true means the launcher's onOptionsItemSelected handled the item.
        assertTrue(shadowOf(main).clickMenuItem(itemId));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the activity is built here from that
        // same intent.
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        // Runs work posted during setup, such as the settings fragment's asynchronous commit,
        // before the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static int noticeVisibility() {
        // Opens a fresh About screen on each call, so the result reflects the preference as it is
        // stored now.
        return openFromLauncherMenu(R.id.about, AndromoAboutActivity.class).findViewById(R.id.analytics_notice).getVisibility();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsTheAppsFactsAndUpClosesIt() {
        AndromoAboutActivity about = openFromLauncherMenu(R.id.about, AndromoAboutActivity.class);
        ActionBar bar = about.getSupportActionBar();
        assertEquals("About " + about.getString(R.string.app_name), bar.getTitle());
        // Masks to three flags and expects up and title to be on, with no logo.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE,
                bar.getDisplayOptions() & (ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_USE_LOGO));
        assertEquals("Version 1.0", text(about, R.id.app_version));
        assertEquals("Developed by Example Apps", text(about, R.id.app_developer));
        assertEquals(View.VISIBLE, about.findViewById(R.id.app_developer).getVisibility());
        assertEquals("Build 5.1.2/476", text(about, R.id.build_version));
        assertEquals("Copyright 2019", text(about, R.id.copyright));
        // Usage statistics are on by default, so the notice shows.
        assertEquals(View.VISIBLE, about.findViewById(R.id.analytics_notice).getVisibility());

        Toolbar toolbar = (Toolbar) about.findViewById(R.id.toolbar);
        // The up arrow has no id the test can use, so every ImageButton child of the toolbar is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(about.isFinishing());
    }

    @Test
    public void settingsSwitchTurnsUsageStatisticsOffAndTheAboutNoticeFollows() {
        SettingsActivity settings = openFromLauncherMenu(R.id.settings, SettingsActivity.class);
        AndromoPreferencesFragment fragment = (AndromoPreferencesFragment) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Row 0 must be the usage-statistics switch; the title check fails if the preference order
        // changes.
        View row = fragment.getListView().getChildAt(0);
        assertEquals(settings.getString(R.string.pref_analytics_title), ((TextView) row.findViewById(android.R.id.title)).getText().toString());

        row.performClick();

        // The fallback true would pass for a missing key only if it were true, so reading false
        // proves the click stored off.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean(AndromoPreferencesFragment.KEY_USAGE_STATISTICS, true));
        assertEquals(View.GONE, noticeVisibility());
    }

    @Test
    public void theStoredChoiceIsAppliedAtStart() {
        AndromoApplication app = (AndromoApplication) RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the value is stored before onCreate runs.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(AndromoPreferencesFragment.KEY_USAGE_STATISTICS, false).commit();

        // The application is already created, so onCreate is called again by hand to apply the
        // stored choice.
        app.onCreate();

        assertEquals(View.GONE, noticeVisibility());
    }
}
