/*
 * Builds the review-details bottom sheet. getReviewTheDetailsScreen inflates the layout, fills the
 * texts from attributes, adds up to three link rows through showbulletPointText, and wires the
 * back, agree and cancel controls to onClick. onClick maps each control to an ActionObject, logs
 * page exit and analytics events, and hands the object to actionListener. The mIsBlockClick flag
 * is reset on each screen build, so agree can dispatch only once per build.
 */
package com.bridato.syncdrive.android.ui.gui.activities.cloud;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

import minonia.com.mdilib.R;

public class CloudReviewDetailsView extends BaseBottomSheetView{
    private static final String TAG = "CLOUD_REVIEW";
    /**
     * Set by the first agree tap and cleared only when the screen is rebuilt, so repeated taps
     * send a single action.
     */
    private boolean mIsBlockClick = false;
    View reviewTheDetailsView;
    TextView backButton;
    Button iAgreeButton;
    TextView cancelButton;
    String linkText;

    /**
     * Page entry is logged at construction, not when the screen is built.
     */
    public CloudReviewDetailsView(Context mContext,FragmentActivity fActivity) {
        super(mContext);
        this.mContext = mContext;
        this.fActivity = fActivity;
        cloudDcLogger.logPageEntered(TAG);
    }

    /**
     * Any exception during setup is logged and swallowed. The caller may then get a view with only
     * some texts and listeners set, or whatever the field held before if inflation failed.
     */
    public View getReviewTheDetailsScreen() {
        try {
            reviewTheDetailsView = getLayout(R.layout.mct_cloud_review_details);

            // Sends the accessibility-focus event 300 ms later through the view's own queue,
            // rather than at once.
            reviewTheDetailsView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reviewTheDetailsView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                }
            }, 300);

            TextView detailsTextView = reviewTheDetailsView.findViewById(R.id.reviewDetailsTextView);
            String detailsMessage = getAttribute("offermaintitle");
            detailsTextView.setText(detailsMessage);
            detailsTextView.setContentDescription(detailsMessage);

            TextView iAgreeTextView = reviewTheDetailsView.findViewById(R.id.iAgreeTextView);
            String agreeMessage = getAttribute("tcandpp");
            iAgreeTextView.setText(agreeMessage);
            iAgreeTextView.setContentDescription(agreeMessage);

            // Each row shows only if both its text attribute and its link attribute are non-empty;
            // otherwise it is hidden.
            showbulletPointText(R.id.tcTextView, "tcText", "tcLinkText");//t_n_c
            showbulletPointText(R.id.ppTextView, "ppText", "ppLinkText");//privacy_policy
            showbulletPointText(R.id.ccpaTextView, "personalInfoText", "personalInfoLinkText");
            TextView disclaimerTextView = reviewTheDetailsView.findViewById(R.id.disclaimerTextView);
            String disclaimerMessage = getAttribute("disclaimer");
            disclaimerTextView.setText(disclaimerMessage);
            disclaimerTextView.setContentDescription(disclaimerMessage);

            backButton = reviewTheDetailsView.findViewById(R.id.backButton_Textview);
            backButton.setOnClickListener(this);

            iAgreeButton = reviewTheDetailsView.findViewById(R.id.cloudAgreeButton);
            iAgreeButton.setOnClickListener(this);
            // Re-arms the agree button for this newly built screen.
            mIsBlockClick = false;

            cancelButton = reviewTheDetailsView.findViewById(R.id.cloudCancelButton);
            cancelButton.setOnClickListener(this);

        } catch (Exception e) {
            mLog.d(TAG, "Exception in showReviewTheDetailsScreen() : CloudPlansBottomSheetDialogFragment", e);
            e.printStackTrace();
        }
        return reviewTheDetailsView;
    }

    /**
     * Must run after reviewTheDetailsView is inflated. An id missing from the layout is ignored
     * silently.
     */
    public void showbulletPointText(int id, String textAttribute, String linkAttribute) {

        TextView bulletPointText = reviewTheDetailsView.findViewById(id);

        if (bulletPointText != null) {
            String textStr = getAttribute(textAttribute);
            String linkStr = getAttribute(linkAttribute);
            // Both parts are required. For example, a present text with an empty link hides the
            // row with GONE, so it takes no space.
            if (!TextUtils.isEmpty(textStr) && !TextUtils.isEmpty(linkStr)) {
                String decoratedString = CloudUtils.getDecoratedText(mContext, textStr, linkStr);
                // Prefixes a bullet and three non-breaking spaces, then renders the decorated
                // string as HTML. The content description keeps the plain text so the markup is
                // not read aloud.
                bulletPointText.setText(Html.fromHtml("\u2022&nbsp;&nbsp;&nbsp;"
                        + decoratedString));
                bulletPointText.setContentDescription(textStr);
                // Only visible rows get the click listener, so hidden rows never reach onClick.
                bulletPointText.setOnClickListener(this);
                bulletPointText.setVisibility(View.VISIBLE);
            } else {
                bulletPointText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // object stays null for taps that produce no action, and the final check skips dispatch
        // for those.
        ActionObject object = null;
        if(view.getId() == R.id.tcTextView) {
            cloudDcLogger.logPageExited(TAG);
            // Each link row sends the same link attribute it was built from, plus a string
            // resource id.
            object = new ActionObject(10102, 2,
                    getAttribute("tcLinkText"), 
                    R.string.cloud_mct_t_and_c_policy);
        }else if(view.getId() == R.id.ppTextView) {
            cloudDcLogger.logPageExited(TAG);
            object = new ActionObject(10102, 2,
                    getAttribute("ppLinkText"), 
                    R.string.cloud_mct_privacy_policy);
        }else if (view.getId() == R.id.ccpaTextView) {
            cloudDcLogger.logPageExited(TAG);
            object = new ActionObject(10102, 2,
                    getAttribute("personalInfoLinkText"), R.string.cloud_mct_ccpa_notice_url);
        }else if(view.getId() == R.id.backButton_Textview) {
            cloudDcLogger.logPageExited(TAG);
            // Back sends no link or resource (null and 0) and records a review-back event.
            cloudDcLogger.recordPceAdditionalEvents("PCE_review_back","true");
            object = new ActionObject(10101, 2, null, 0);
        }else if(view.getId() == R.id.cloudAgreeButton){
            // A second tap finds the flag already set and leaves object null. It dispatches
            // nothing and logs no second page exit or agree event.
            if (!mIsBlockClick) {
                mIsBlockClick = true;
                cloudDcLogger.logPageExited(TAG);
                //Record PCE- I Agree actions
                HashMap<String, String> pceDetails = new HashMap<>();
                pceDetails.put("PCE_review_iagree","true");
                // Records the agree flag and a timestamp from CloudUtils.fromDatewithTimeZone in
                // one batch.
                pceDetails.put("PCE_review_iagree_time", CloudUtils.fromDatewithTimeZone());
                cloudDcLogger.recordPceAdditionalEvents(pceDetails);
                object = new ActionObject(10103, 2, null, 0);
                object.setButtonId(10203);
            }
        }else if(view.getId() == R.id.cloudCancelButton){
            cloudDcLogger.logPageExited(TAG);
            //Record PCE- Cancel action on review details
            cloudDcLogger.recordPceAdditionalEvents("PCE_review_cancel","true");
            // Cancel differs from agree only in its button id and event. It has no guard, so every
            // tap dispatches.
            object = new ActionObject(10103, 2, null, 0);
            object.setButtonId(10204);
        }

        if (actionListener != null && object != null) {
            actionListener.userOnClickHandler(object);
        }
    }
}
