/*
 * Shows one of several policy pages in a WebView, picked by the "PolicyInfo" intent extra.
 * onCreate reads that extra and calls setTCOrPrivacyContext, which sets the page URL, the action
 * bar title, the log tag and the agreement text before the first load. A custom WebViewClient then
 * handles every later navigation: a click while offline shows a notice, mailto links become a
 * send-mail intent, and other links load in the same view. If the main page itself fails to load,
 * loadUrlWhenOffline swaps in a bundled fallback URL for the Terms and Privacy pages.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.MailTo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity;
import com.minonia.mct.utils.MctUtils;

public class MctPoliciesWebViewActivity extends ContentTransferBaseActivity {

    private WebView mWebView;

    private String mUrl;

    /**
     * Static and rewritten by setTCOrPrivacyContext, so getTag reports the tag of whichever page
     * was opened last.
     */
    private static String TAG = "MCT_PrivacyPolicy";

    private TextView tcAndPrivacyText;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mct_terms_of_service_privacy);

        tcAndPrivacyText = findViewById(R.id.tocAgree);

        onBackButtonClick();
        Button backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        mWebView = findViewById(R.id.webView);
        // clearCache(true) drops cached pages, so each opening fetches the page again instead of
        // reading the cache.
        mWebView.clearCache(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        final String policyInfo = getIntent().getExtras().getString("PolicyInfo");
        // Must run before the load at the end of onCreate, because this is the step that sets
        // mUrl.
        setTCOrPrivacyContext(policyInfo);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every path returns true, so the WebView never navigates on its own and this
                // method decides all link handling. While offline, the click is dropped and a
                // notice is shown.
                if (mWifiStatusProvider != null && !mWifiStatusProvider.isAnyNetworkWithInternetAvailable()) {
                    showNoWiFiConnection(R.string.Mct_offline_title, R.string.Mct_offline_body,
                            MctUtils.getAppsLabel(getApplicationContext()));
                } else {
                    if (url.startsWith("mailto:")) {
                        Activity activity = MctPoliciesWebViewActivity.this;
                        if (activity != null) {
                            MailTo mt = MailTo.parse(url);
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.putExtra(Intent.EXTRA_EMAIL, new String[] { mt.getTo() });
                            i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
                            i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
                            i.setType("message/rfc822");
                            activity.startActivity(i);
                            return true;
                        }
                    } else {
                        view.loadUrl(url);
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only a failure of the main page triggers the fallback; errors on links followed
                // later are left alone.
                if (failingUrl.equals(mUrl)) {
                    loadUrlWhenOffline(policyInfo);
                }
            }
        });

        // mUrl is whatever setTCOrPrivacyContext chose for the extra.
        mWebView.loadUrl(mUrl);
    }

    /**
     * Only "Terms" and "Privacy" have a fallback URL; for "Ccpa", "LegalNotice" or any other value
     * nothing is loaded.
     */
    private void loadUrlWhenOffline(String policyInfo) {
        switch (policyInfo) {
            case "Terms":
                mWebView.loadUrl(getString(R.string.mct_t_and_c_policy_default));
                break;
            case "Privacy":
                mWebView.loadUrl(getString(R.string.mct_privacy_policy_default));
                break;
        }

    }

    /**
     * Each known value sets the tag, the page URL and the title. "Ccpa" hides the agreement button
     * row instead of filling in the agreement text, and an unknown value changes nothing, leaving
     * mUrl unset.
     */
    private void setTCOrPrivacyContext(String policyInfo) {

        switch (policyInfo) {
            case "Terms":
                TAG = "MCT_TermsAndConditions";
                mUrl = getString(R.string.mct_t_and_c_policy);
                setActionBarTitle(R.string.mct_title_tos);
                // The agreement string is a format pattern that takes the application label as its
                // argument.
                tcAndPrivacyText.setText(String.format(getString(R.string.mct_terms_agree),
                        getString(R.string.application_label)));
                break;
            case "Ccpa":
                TAG = "MCT_CcpaPolicy";
                mUrl = getString(R.string.mct_ccpa_notice_url);
                setActionBarTitle(R.string.mct_title_ccpa_notice);
                View buttonLayout = findViewById(R.id.button_layout);
                buttonLayout.setVisibility(View.GONE);
                break;
            case "Privacy":
                TAG = "MCT_PrivacyPolicy";
                mUrl = getString(R.string.mct_privacy_policy);
                setActionBarTitle(R.string.mct_title_privacy);
                tcAndPrivacyText.setText(String.format(getString(R.string.mct_privacy_agree),
                        getString(R.string.application_label)));
                break;

            case "LegalNotice":
                TAG = "MCT_LegalNotices";
                mUrl = getString(R.string.mct_legal_notice);
                setActionBarTitle(R.string.mct_title_legal_notice);
                tcAndPrivacyText.setText(String.format(getString(R.string.mct_legal_notice_agree),
                        getString(R.string.application_label)));
                break;

            default:
                break;
        }
    }

    @Override
    protected Object getTag() {
        return TAG;
    }

}
