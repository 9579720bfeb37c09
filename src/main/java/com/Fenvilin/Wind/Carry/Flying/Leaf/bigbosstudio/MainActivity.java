/*
 * Builds the launcher list from the gallery title resources and, on a tap, starts the gallery
 * activity at the same position through ActivityLauncher. The options menu starts the About and
 * Settings activities, and other items fall through to the base class. The base activity calls the
 * setContentView hook to set the layout, and isToolbarEnabled turns the toolbar on.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the galleries and opens the one tapped; its menu opens About and Settings.
 */
public class MainActivity extends AndromoActivity {

    /**
     * Parallel to GALLERIES: entry i here is the title of screen i there, so both arrays must keep
     * the same order and length.
     */
    private static final int[] GALLERY_TITLES = {
            R.string.Gallery199947_activity_title, R.string.Gallery199949_activity_title,
            R.string.Gallery199951_activity_title, R.string.Gallery199952_activity_title,
            R.string.Gallery199953_activity_title };

    private static final Class<?>[] GALLERIES = {
            Gallery199947.class, Gallery199949.class, Gallery199951.class, Gallery199952.class, Gallery199953.class };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.app_name);

        String[] titles = new String[GALLERY_TITLES.length];
        // Each resource id is resolved to text because the ArrayAdapter shows the strings exactly
        // as given.
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(GALLERY_TITLES[i]);
        }
        ListView list = findViewById(R.id.gallery_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position equals the array index because the adapter was built from
                // titles in the same order, so tapping row 2 opens GALLERIES[2].
                ActivityLauncher.start(MainActivity.this, new Intent(MainActivity.this, GALLERIES[position]));
            }
        });
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.main_layout);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.about:
                startActivity(new Intent(this, AndromoAboutActivity.class));
                return true;
            case R.id.settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
