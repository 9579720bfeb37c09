/*
 * Base activity that sets up each screen in a fixed order. A detail screen first gets its theme
 * overlay, then the platform creates the activity and the subclass sets its layout. If enabled,
 * the toolbar from that layout becomes the action bar, with an Up arrow when parent class names
 * exist. Pressing Up opens the nearest parent with CLEAR_TOP when the subclass reports it
 * reachable, then finishes this screen. Subclasses change behaviour only by overriding the hooks,
 * which all default to off or empty.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the launcher, index and viewer screens: layout hook, toolbar, and Up to the parent screen.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Tells whether the parent screen is reachable under a theme family. Subclass it to change the rule.
     */
    public static class NavigationHelper {

        /** The theme family this app uses (AppCompat). */
        private static final String THEME_IN_USE = "material";

        public NavigationHelper() {
        }

        /**
         * Ignores case and the activity: "Material" gives true, any other family gives false.
         */
        public boolean isParentReachable(Activity activity, String theme) {
            return THEME_IN_USE.equalsIgnoreCase(theme);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Applied before super.onCreate so the overlay is already part of the theme when the
            // layout is inflated.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            // The toolbar is looked up in the layout set just above, so setContentView must run
            // first.
            setSupportActionBar(findViewById(R.id.toolbar));
            ActionBar actionBar = getSupportActionBar();
            // Screens with a parent show the Up arrow; the launcher has none.
            if (actionBar != null && getParentClassNamesArray().length > 0) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (isParentReachable()) {
                // A subclass that reports a reachable parent must list at least one parent class,
                // since index 0 is read here.
                Intent parentIntent = new Intent().setClassName(this, getParentClassNamesArray()[0]);
                parentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(parentIntent);
            }
            // Runs whether or not the parent was started, so Up always closes this screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    /** Sets the screen's layout. */
    protected abstract void setContentView();

    protected boolean isToolbarEnabled() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isParentReachable() {
        return false;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /** Theme overlay applied to a detail screen. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected String getActivityTitleForAnalytics() {
        return null;
    }

    protected String getActivityTypeForAnalytics() {
        return null;
    }

    /** Class names of the parent screens, nearest first; empty for the root. */
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    public void onDelayedAdLoad() {
    }
}
