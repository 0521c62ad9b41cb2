/*
 * Privacy information screen. On creation it reports a screen-view analytics event, sets up the
 * toolbar with an up button, and fills two text views from HTML string resources. Tapping the
 * first description opens PrivacyPolicyWebViewActivity. Tapping the second reports a popup
 * analytics event and shows an XBoxDialog with the registration message. Both the back button and
 * the up button finish the activity.
 */
package it.allianz.bonusdrive.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import it.allianz.bonusdrive.AnalyticsTracker;
import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.dialogs.XBoxDialog;

public class PrivacyInformationActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        AnalyticsTracker.showPrivacyPopup();
        // The dialog is shown under the fragment tag "dialog", using the activity's support
        // fragment manager.
        XBoxDialog.newInstance(new XBoxDialog.Config("",
                        getString(R.string.privacy_registration_dialog_message),""),
                (view) -> {
                }).show(getSupportFragmentManager(), "dialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_information);
        AnalyticsTracker.showPrivacyScreen();
        Toolbar toolbar = findViewById(R.id.privacy_registration_toolbar);
        setSupportActionBar(toolbar);
        setupActionBar(R.string.privacy_registration_toolbar_title, true);
        TextView firstDescription = findViewById(R.id.privacy_registration_first_description);
        TextView secondDescription = findViewById(R.id.privacy_registration_second_description);
        // The view named firstTitle is bound to the second-title id and receives the second-title
        // string.
        TextView firstTitle = findViewById(R.id.privacy_registration_second_title);
        // Html.fromHtml turns the markup in these resources into styled text.
        firstDescription.setText(Html.fromHtml(getString(R.string.privacy_registration_first_description)));
        firstTitle.setText(Html.fromHtml(getString(R.string.privacy_registration_second_title)));
        secondDescription.setOnClickListener(this);
        firstDescription.setOnClickListener(v -> startActivity(new Intent(this, PrivacyPolicyWebViewActivity.class)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
