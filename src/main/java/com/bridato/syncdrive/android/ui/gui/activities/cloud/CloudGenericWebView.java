/*
 * Shows a web page in a WebView inside a bottom-sheet view. The constructor resolves the page URL
 * from a string resource and logs page entry under a screen name chosen from that URL.
 * getGenericWebView inflates the layout, wires the back button, enables JavaScript and loads the
 * URL. mailto: links open an email send intent and other links load in the same WebView. The back
 * button logs page exit and passes an ActionObject to actionListener.
 */
package com.bridato.syncdrive.android.ui.gui.activities.cloud;

import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import minonia.com.mdilib.R;

public class CloudGenericWebView extends BaseBottomSheetView {

    View genericWebView;
    private static final String TAG = "CLOUD_GENERIC_WEBVIEW";
    private String screenTitle = TAG;
    TextView backButton;
    WebView mWebView;
    String url;

    /**
     * mUrl is a string resource id, resolved once here into the url field.
     */
    public CloudGenericWebView(Context context, FragmentActivity fragmentActivity, String pageName, int mUrl) {
        super(context);
        mContext = context;
        fActivity = fragmentActivity;
        screenTitle = pageName;
        url = mContext.getResources().getString(mUrl);
        // resetScreenName depends on url, so the page-entry log must come after url is assigned.
        cloudDcLogger.logPageEntered(resetScreenName());
    }

    /**
     * Returns genericWebView even if setup threw partway, so the view may be only partly wired.
     */
    public View getGenericWebView(String title, int layoutID) {
        try {
            mLog.d(TAG, "showGenericWebView: url = " + url);
            genericWebView = getLayout(R.layout.mct_cloud_webview);
            backButton = (TextView) genericWebView.findViewById(R.id.backButton_Textview);
            backButton.setOnClickListener(this);
            mWebView = genericWebView.findViewById(R.id.genericWebView);
            // Clearing the cache makes each display fetch the page again instead of reusing stored
            // content.
            mWebView.clearCache(true);
            mWebView.getSettings().setJavaScriptEnabled(true);

            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String urlLink) {
                    // mailto: links are parsed into recipient, body and subject, then sent as an
                    // ACTION_SEND intent typed message/rfc822 so email apps can handle them.
                    if (urlLink.startsWith("mailto:")) {
                        if(fActivity != null && fActivity != null) {
                            MailTo mt = MailTo.parse(urlLink);
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
                            i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
                            i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
                            i.setType("message/rfc822");
                            fActivity.startActivity(i);
                            return true;
                        }
                    } else {
                        // Non-mailto links load in this same WebView instead of an external
                        // browser.
                        view.loadUrl(urlLink);
                    }
                    // Returning true tells the WebView the app has handled the URL, so it does no
                    // loading of its own.
                    return true;
                }

            });

            mWebView.loadUrl(url);

        } catch (Exception e) {
            mLog.d(TAG, "Exception in showGenericWebView() : " + "CloudPlansBottomSheetDialogFragment", e);
            e.printStackTrace();
        }
        return genericWebView;
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; without an actionListener neither the exit log nor the
        // action is sent.
        if (view.getId() == R.id.backButton_Textview) {
            if (actionListener != null) {
                cloudDcLogger.logPageExited(resetScreenName());
                ActionObject actionObject = new ActionObject();
                actionObject.setActionId(10101);
                actionObject.setCurrentScreenId(3);
                actionListener.userOnClickHandler(actionObject);
            }
        }
    }

    /**
     * Compares url case-insensitively with three policy URLs from resources, falling back to TAG
     * when url is null or matches none.
     */
    public String resetScreenName() {
        if (url != null) {
            if (url.equalsIgnoreCase(getResources().getString(R.string.cloud_mct_t_and_c_policy))) {
                return "CLOUD_TERMS";
            } else if (url.equalsIgnoreCase(getResources().getString(R.string.cloud_mct_privacy_policy))) {
                return "CLOUD_PRIVACY";
            } else if (url.equalsIgnoreCase(getResources().getString(R.string.cloud_mct_ccpa_notice_url))) {
                return "CLOUD_CCPA";
            }
        }
        return TAG;
    }

    private boolean isAnyNetworkWithInternetAvailable() {
        return true;
    }
}
