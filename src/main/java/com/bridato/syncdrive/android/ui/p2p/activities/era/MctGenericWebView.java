/*
 * Loads the URL from the EXTRA_URL extra into the layout's WebView; when the extra is missing, the
 * view stays blank.
 */
package com.bridato.syncdrive.android.ui.p2p.activities.era;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity;

/**
 * Shows the page of the "url" extra, links included, inside the app.
 */
public class MctGenericWebView extends ContentTransferBaseActivity {

    /**
     * Key of the Intent extra that holds the page to load.
     */
    public static final String EXTRA_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getExited()) {
            return;
        }
        setContentView(R.layout.mct_terms_of_service_privacy);
        WebView webView = findViewById(R.id.webView);
        // With any WebViewClient set, taps on links load in this WebView instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected Object getTag() {
        return "MCT_WebView";
    }
}
