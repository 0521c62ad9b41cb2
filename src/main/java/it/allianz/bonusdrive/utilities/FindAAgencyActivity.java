/*
 * Shows the agency search page in a web view under a toolbar set as the action bar, with the page
 * address taken from a string resource. The toolbar's home arrow closes the activity.
 */
package it.allianz.bonusdrive.utilities;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;

/**
 * The agency finder: the insurer's agency search page in a web view.
 */
public class FindAAgencyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prospect_policy_web_view);

        Toolbar toolbar = findViewById(R.id.my_journey_set_filter_toolbar);
        setSupportActionBar(toolbar);
        setupActionBar(R.string.prospect_home_screen_footer_button_find_a_agency, true);

        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.find_a_agency_url));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Any other menu item gets the default handling.
        return super.onOptionsItemSelected(item);
    }
}
