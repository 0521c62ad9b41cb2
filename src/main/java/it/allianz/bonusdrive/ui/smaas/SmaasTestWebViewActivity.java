/*
 * Shows one of two bundled HTML assets in a WebView under a white and blue action bar. The page is
 * chosen by the intent action, and the action bar title comes from the EXTRA_ACTIONBAR_TITLE
 * extra. Any other action leaves the WebView empty.
 */
package it.allianz.bonusdrive.ui.smaas;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.actionBar.ActionBarListener;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;

public class SmaasTestWebViewActivity extends BaseActivity implements ActionBarListener {

    @Override
    public void onRightClick() {

    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // finish() runs after the default back handling, so the activity closes even if super only
        // popped something.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_smaas_text_info_module);
        ActionBarView actionbar = findViewById(R.id.smaas_test_info_module_actionbar);
        actionbar.setColors(R.color.white, R.color.allianz_blue);
        actionbar.setOnActionBarClickLister(this);
        actionbar.setBackImageAndTitle(ContextCompat.getDrawable(this, R.drawable.ic_back_blue), getIntent().getStringExtra("EXTRA_ACTIONBAR_TITLE"));

        WebView webView = findViewById(R.id.smaas_test_info_module_webview);
        // With a WebViewClient set, links stay inside this WebView instead of being handed to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());

        if("ACTION_HTML_INFO_MODULE".equals(getIntent().getAction())) {
            webView.loadUrl("file:///android_asset/smaas_test_info_module.html");
        } else if ("ACTION_HTML_PRIVACY_POLICY".equals(getIntent().getAction()) ) {
            webView.loadUrl("file:///android_asset/smaas_test_privacy_policy.html");
        }
    }
}
