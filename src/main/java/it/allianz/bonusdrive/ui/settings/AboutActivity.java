/*
 * Settings about screen that shows the installed app version under a white action bar. It offers
 * three rows that open the license screen, start the introduction tutorial, and dial the customer
 * service number from string resources. The action bar back button and system back both finish the
 * activity, and the right action does nothing.
 */
package it.allianz.bonusdrive.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.ExternalIntents;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.actionBar.ActionBarListener;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;
import it.allianz.bonusdrive.ui.tutorial.introduction.IntroductionTutorialActivity;
import androidx.core.content.ContextCompat;

/**
 * Activity class for about
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class AboutActivity extends BaseActivity implements ActionBarListener {

    // Reads versionName from this package's PackageInfo; any exception leaves the empty string, so
    // the version label still renders, just without a number.
    private String getAppVersion(Context context) {
        String versionName = "";
        PackageManager packageManager = context.getPackageManager();

        try {
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }

        return versionName;
    }

    private void closeActivity() {
        finish();
    }

    // Nothing happens on the right action; the listener interface requires the method.
    @Override
    public void onRightClick() {

    }

    @Override
    public void onBackClick() {

        closeActivity();
    }

    @Override
    public void onBackPressed() {

        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ActionBarView actionBarView = findViewById(R.id.about_actionbar);
        actionBarView.setColors(R.color.white, R.color.allianz_blue);
        // Registering this activity as listener routes the bar's back press to onBackClick.
        actionBarView.setOnActionBarClickLister(this);
        actionBarView.setBackImageAndTitle(ContextCompat.getDrawable(this, R.drawable.ic_back_blue), getString(R.string.toolbar_settings_about_title));

        // show app version at top
        TextView aboutVersion = findViewById(R.id.settings_about_version_text);
        // The version is inserted into the about_version_name format string.
        aboutVersion.setText(getString(R.string.about_version_name, getAppVersion(this)));

        setupClickListeners();
    }

    // action buttons at foot
    private void setupClickListeners() {

        LinearLayout aboutLicenseLayout = findViewById(R.id.about_license_layout);
        LinearLayout aboutInfoLayout = findViewById(R.id.about_info_layout);
        LinearLayout aboutSupportLayout = findViewById(R.id.about_support_layout);

        // open license screen
        aboutLicenseLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(new Intent(AboutActivity.this, LicenseActivity.class));
            }
        });
        // open tutorial
        aboutInfoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Starts the tutorial through its static start helper with this activity as
                // context.
                IntroductionTutorialActivity.start(AboutActivity.this);
            }
        });
        // call customer support
        aboutSupportLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The number comes from a string resource, so it can differ per locale.
                ExternalIntents.dialPhoneNumber(AboutActivity.this, getResources().getString(
                        R.string.customer_service_phone_number));
            }
        });
    }
}
