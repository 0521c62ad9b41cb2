/*
 * Shows a remote document in a WebView below a toolbar whose up button finishes the screen.
 */
package it.allianz.bonusdrive.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;

public class ProspectPolicyWebViewActivity extends BaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prospect_policy_web_view);

        Toolbar toolbar = findViewById(R.id.my_journey_set_filter_toolbar);
        setSupportActionBar(toolbar);
        setupActionBar(R.string.privacy_policy_activity_title, true);

        WebView webView = findViewById(R.id.web_view);
        String fixBaseUrl = getString(R.string.google_docs_string_url);
        // The address is the two string resources joined as they stand, with no separator added.
        String urlToLoad = getString(R.string.prospect_settings_norms_url_fast_quatation);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(fixBaseUrl + urlToLoad);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
