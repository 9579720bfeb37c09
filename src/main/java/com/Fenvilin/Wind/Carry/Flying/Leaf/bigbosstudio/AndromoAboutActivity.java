package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class AndromoAboutActivity extends AppCompatActivity {

    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        toolbar = findViewById(R.id.toolbar);
        // Without a toolbar in the layout none is installed as the action bar, so
        // getSupportActionBar below may return null, which is why its result is checked.
        if (this.toolbar != null) {
            setSupportActionBar(this.toolbar);
        } else {
            Log.e(AndromoAboutActivity.class.getSimpleName(), "Could not find toolbar in layout.");
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.getTitle();
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.getDisplayOptions();
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.about_dialog_title, getString(R.string.app_name)));
        }

        TextView version = findViewById(R.id.app_version);
        if (version != null) {
            // Html.fromHtml renders markup in the formatted resource string as styled text; the
            // version name comes from AppInfo at display time.
            version.setText(Html.fromHtml(getString(R.string.about_dialog_app_version, AppInfo.getVersionName(this))));
        }

        TextView developer = findViewById(R.id.app_developer);
        if (developer != null) {
            // The developer name is passed with bold tags, which only take effect because the
            // result goes through fromHtml; the view is then made visible whatever its layout
            // default.
            developer.setText(Html.fromHtml(getString(R.string.about_dialog_developed_by, "<b>Example Apps</b>")));
            developer.setVisibility(View.VISIBLE);
        }

        TextView buildVer = findViewById(R.id.build_version);
        if (buildVer != null) {
            buildVer.setText(getString(R.string.about_dialog_build_version, "5.1.2/476"));
        }

        TextView copyright = findViewById(R.id.copyright);
        if (copyright != null) {
            copyright.setText(getString(R.string.about_dialog_copyright, "2019"));
        }

        View analyticNotice = findViewById(R.id.analytics_notice);
        if (analyticNotice != null) {
            // AnalyticsHelper's state is switched by AndromoApplication.configureTracking from the
            // usage-statistics preference, so the notice follows that setting each time the screen
            // is created.
            if (AnalyticsHelper.isEnabled()) {
                analyticNotice.setVisibility(View.VISIBLE);
            } else {
                analyticNotice.setVisibility(View.GONE);
            }
        }

        View sep = findViewById(R.id.about_separator);
        if (sep != null) {
            sep.setVisibility(View.VISIBLE);
        }

        View aboutAndromo = findViewById(R.id.about_andromo);
        if (aboutAndromo != null) {
            aboutAndromo.setVisibility(View.GONE);
        }
        View andromoLogo = findViewById(R.id.andromo_logo);
        if (andromoLogo != null) {
            andromoLogo.setVisibility(View.GONE);
        }
        View andromoBanner = findViewById(R.id.andromo_banner);
        if (andromoBanner != null) {
            andromoBanner.setVisibility(View.GONE);
        }

        TextView customText = findViewById(R.id.custom_text);
        if (customText != null) {
            customText.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled on the action bar above; the item still goes to
        // super, and super's result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        new StringBuilder("About ").append(this.getString(R.string.app_name));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
