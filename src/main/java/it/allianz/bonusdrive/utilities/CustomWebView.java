/*
 * Compound view that inflates customer_webview_layout into itself and loads URLs into the WebView
 * it contains, with JavaScript enabled.
 */
package it.allianz.bonusdrive.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import it.allianz.bonusdrive.R;

public class CustomWebView extends LinearLayout {

    private WebView webView;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.customer_webview_layout, this);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
    }


    public void loadUrl(String url) {
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

}
