/*
 * Shows the privacy page packaged with the app in a WebView under a custom action bar; the system
 * back button and the action bar's back icon both close the screen.
 */
package it.allianz.bonusdrive.ui;

import android.os.Bundle;
import android.webkit.WebView;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.actionBar.ActionBarListener;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;
import androidx.core.content.ContextCompat;

public class PrivacyPolicyWebViewActivity extends BaseActivity implements ActionBarListener
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        WebView webView = findViewById(R.id.web_view);

        ActionBarView actionBar = findViewById(R.id.my_journey_set_filter_actionbar);
        actionBar.setColors(R.color.white, R.color.allianz_blue);
        actionBar.setOnActionBarClickLister(this);
        actionBar.setBackImageAndTitle(ContextCompat.getDrawable(this, R.drawable.ic_back_blue), getString(R.string.privacy_policy_activity_title));

        // The android_asset path reads the page from the app's packaged assets instead of from the
        // network.
        String webUrl = "file:///android_asset/privacy_page.html";
        webView.loadUrl(webUrl);

    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }


    @Override
    public void onBackClick()
    {
        finish();
    }


    @Override
    public void onRightClick()
    {

    }

}
