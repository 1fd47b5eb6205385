/*
 * Runs a plan-purchase flow inside a bottom-sheet dialog, using one ViewAnimator whose child slots
 * act as screens: 0 is the plan list, 1 is plan details, 2 is the order review and 3 is a web
 * page. Child views report taps through userOnClickHandler as ActionObjects, and the handlers
 * choose which screen to add or return to. Choosing a plan stores it in static fields, and
 * ordering passes its feature code to the enrollment SDK. The shared enrollPlanCallback closes the
 * sheet on success, or offers one retry through an alert dialog. Progress, retry count and the
 * selected plan are static, so they outlast a single fragment instance.
 */
package com.bridato.syncdrive.android.ui.gui.activities.cloud;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.bridato.syncdrive.android.ui.gui.activities.cloud.analytics.LoggerUtil;
import com.bridato.syncdrive.android.ui.gui.activities.cloud.analytics.datacollection.CloudDcLogger;
import com.bridato.syncdrive.android.ui.view.AlertDialogDetails;
import com.bridato.syncdrive.android.ui.view.AlertDialogFactory;
import com.bridato.syncdrive.android.ui.view.CandyStripeProgressBar;
import com.bridato.syncdrive.android.ui.view.ProcessingDialog;
import com.minonia.android.enrollment.att.EnrollmentSdk;
import com.minonia.android.enrollment.att.models.Attributes;
import com.minonia.android.enrollment.att.models.Feature;
import com.minonia.android.enrollment.att.models.Plans;
import com.minonia.android.enrollment.att.network.EnrollPlanCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import minonia.com.mdilib.R;

public class CloudPlansBottomSheetDialogFragment extends BottomSheetDialogFragment implements CloudActionListener {

    private static final String TAG = "CloudPlansActivity";

    /**
     * Holds every screen as a child. Its displayed-child index is what the back-key and
     * back-button handlers switch on.
     */
    ViewAnimator viewAnimator;

    /**
     * Loaded once in onCreateView. Left-moving pairs are used for forward navigation and
     * right-moving pairs for backward navigation.
     */
    Animation slide_in_left, slide_out_right, slide_in_right, slide_out_left;

    View plansView;

    Plans plans;

    private NotifyBottomSheetStatus mListener = null;

    CandyStripeProgressBar candyStripeProgressBar;

    /**
     * Static so the last progress values survive recreation of the fragment and are reapplied in
     * onCreateView.
     */
    public static int currentProgress;

    public static int currentMaxProgress;

    LoggerUtil mLog;

    List<Attributes> mAttributes;

    View mainView;

    TextView planDetailsTextView;
    TextView backButton;
    String showDetailsMessage;

    /**
     * Static selection written when the plan list reports "next". It is read later by the order
     * and retry handlers, possibly from a different fragment instance.
     */
    static Feature selectedPlan = null;
    static int selectedPlanIndex;
    View reviewTheDetailsView;

    /**
     * Counts retries of a failed order. showPlansView resets it to zero, and the retry dialog
     * increments it. A nonzero value makes the next failure offer only "continue".
     */
    public static int retryCount = 0;

    /**
     * Static instance fetched in onCreate, so every fragment shares whichever instance was fetched
     * last.
     */
    protected static CloudDcLogger cloudDcLogger;

    /**
     * Consumes Back key releases so the dialog is not closed by Back and instead navigates between
     * screens. Presses and other keys return false and keep their default handling.
     */
    DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                mLog.d(TAG, "onKey: ignoring Back key pressed = " + keyCode);
                if (viewAnimator != null) {
                    int displayedChildIndex = viewAnimator.getDisplayedChild();
                    // The plan list ignores Back. The review screen jumps straight to the plan
                    // list, skipping details. Every other screen steps back one child.
                    switch (displayedChildIndex) {
                        case 0:
                            break;
                        case 2:
                            cloudDcLogger.recordPceAdditionalEvents("PCE_review_back","true");
                            showPrevious(0);
                            break;
                        default:
                            showPrevious();
                            break;
                    }
                }
                return true;
            }
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which records the launch time through this logger.
        cloudDcLogger = CloudDcLogger.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Any exception thrown anywhere in this setup is only logged. mainView is returned as
            // it stands at that point, which may be null if inflation failed.
            cloudDcLogger.recordPceAdditionalEvents("PCE_launch_time",CloudUtils.fromDatewithTimeZone());
            mainView = inflater.inflate(R.layout.mct_cloud_plans_view_switcher, container, true);


            viewAnimator = (ViewAnimator) mainView.findViewById(R.id.viewSwitcher);
            candyStripeProgressBar = (CandyStripeProgressBar) mainView.findViewById(R.id.candyStripeProgress);
            // Reapplies the static progress left by an earlier instance. The bar is found just
            // above, so the update is not skipped by its null check.
            updateCandyStripeProgressBar(currentProgress, currentMaxProgress);

            slide_in_left = AnimationUtils.loadAnimation(this.getContext(), R.anim.slide_left);
            slide_out_right = AnimationUtils.loadAnimation(this.getContext(), R.anim.slide_right_out);
            slide_in_right = AnimationUtils.loadAnimation(this.getContext(), R.anim.slide_right);
            slide_out_left = AnimationUtils.loadAnimation(this.getContext(), R.anim.slide_left_out);
            plans = CloudUtils.getPlans();

            // Attributes supply the text of the details screen and are passed to the review
            // screen.
            mAttributes = plans.getBody().getCarrier().getAttributes();


            showPlansView();

            final Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.setOnKeyListener(onKeyListener);
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog1) {
                        BottomSheetDialog d = (BottomSheetDialog) dialog1;
                        FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
                        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bottomSheet.getParent();
                        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                        // Making the peek height equal to the full sheet height means the
                        // collapsed state already shows the whole sheet.
                        behavior.setPeekHeight(bottomSheet.getHeight());
                        behavior.setBottomSheetCallback(bottomSheetCallback);
                        // Relayout of the coordinator's parent applies the new peek height right
                        // away.
                        coordinatorLayout.getParent().requestLayout();
                    }
                });
            }
        } catch (Exception e) {
            mLog.d(TAG, "Exception in onCreateView() : CloudPlansBottomSheetDialogFragment", e);
            e.printStackTrace();
        }
        return mainView;

    }


    /**
     * Slide offset below which the progress bar is hidden. BottomSheetBehavior reports offsets
     * from -1 (hidden) through 0 (collapsed) up to 1 (expanded), so -0.2 means the sheet has been
     * dragged a fifth of the way toward hidden.
     */
    public final float MAX_SLIDE_LIMIT = -0.2f;

    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            mLog.d(TAG, "onStateChanged: state = " + newState);

            // Dragging the sheet fully off screen closes the fragment, which also fires onDismiss
            // and its listener.
            if (newState == BottomSheetBehavior.STATE_HIDDEN)
                dismiss();
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float v) {
            mLog.d(TAG, "onSlide: float v = " + v);
            int visibility;
            // Worked example: an offset of -0.3 is at or below -0.2, so the bar becomes INVISIBLE.
            // An offset of -0.1 is above it, so the bar stays VISIBLE.
            if (v <= MAX_SLIDE_LIMIT) {
                mLog.d(TAG, "onSlide: MAX SLIDE LIMIT REACHED ***********");
                visibility = View.INVISIBLE;

            } else {
                visibility = View.VISIBLE;
            }
            if (candyStripeProgressBar != null) {
                candyStripeProgressBar.setVisibility(visibility);
            }
        }

    };

    private void showPlansView() {
        // Each fresh plan list starts with a zero retry count, so the first order failure always
        // offers a retry.
        retryCount = 0;
        if (plans != null) {
            CloudPlansView cloudPlansView = new CloudPlansView(getContext(), getActivity());
            cloudPlansView.setPlans(plans);
            cloudPlansView.setActionListener(this);
            plansView = cloudPlansView.getPlansView();
            if (plansView != null) {
                // Index 0 with no animation set leaves the ViewAnimator's animations unset, so the
                // first screen appears without sliding in.
                showNext(plansView, 0);
            }
        }
        // Adds a details layout at slot 1, after the plan list. If plans was null, this lands at
        // slot 0 instead.
        viewAnimator.addView(getLayout(R.layout.mct_cloud_plan_details), 1);
    }

    private void showDetailsScreen() {
        final View showDetailsView = getLayout(R.layout.mct_cloud_plan_details);
        // Moves accessibility focus to the new screen after 300 ms, once the slide-in has had time
        // to begin.
        showDetailsView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showDetailsView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            }
        }, 300);
        planDetailsTextView = showDetailsView.findViewById(R.id.planDetailsTextView);
        // Returns an empty string when no attribute has this name, so the text view is simply
        // cleared.
        showDetailsMessage = getAttribute("planSelectionSubTitle2Details");
        cloudDcLogger.logPageEntered("CLOUD_DETAILS");
        planDetailsTextView.setText(showDetailsMessage);
        backButton = showDetailsView.findViewById(R.id.backButton_Textview);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cloudDcLogger.logPageExited("CLOUD_DETAILS");
                showPrevious();
            }
        });

        // Inserting at slot 1 pushes any child already at or after that slot one position later.
        showNext(showDetailsView, 1);
    }

    private void showReviewTheDetailsScreen() {
        // Without carrier attributes, the review screen is not built and the displayed screen
        // stays unchanged.
        if (mAttributes != null) {
            CloudReviewDetailsView cloudReviewDetailsView = new CloudReviewDetailsView(getContext(), getActivity());
            cloudReviewDetailsView.setActionListener(this);
            cloudReviewDetailsView.setAttributes(mAttributes);
            reviewTheDetailsView = cloudReviewDetailsView.getReviewTheDetailsScreen();
            if (reviewTheDetailsView != null) {
                showNext(reviewTheDetailsView, 2);
            }
        }
    }


    /**
     * Opens a web page screen in slot 3. Only the review screen's URL action calls this.
     */
    public void showGenericWebView(String urlTitle, int urlId) {
        CloudGenericWebView cloudGenericWebView = new CloudGenericWebView(getContext(), getActivity(), urlTitle, urlId);
        cloudGenericWebView.setActionListener(this);
        View genericWebView = cloudGenericWebView.getGenericWebView(urlTitle, urlId);
        if (genericWebView != null) {
            showNext(genericWebView, 3);
        }
    }

    /**
     * Inflates without a parent and casts to RelativeLayout. If inflation or the cast fails, this
     * returns null, which showNext ignores.
     */
    private View getLayout(int layoutId) {
        RelativeLayout cloudPlansLayout = null;
        try {
            cloudPlansLayout = (RelativeLayout) View.inflate(this.getContext(), layoutId, null);
        } catch (Exception e) {
            mLog.d(TAG, "Exception in getLayout() : CloudPlansBottomSheetDialogFragment", e);
            e.printStackTrace();
        }
        return cloudPlansLayout;
    }


    /**
     * Performs a case-insensitive linear search and returns the value of the first match. It
     * yields an empty string when no name matches or the attribute list is null. A null name in
     * the list would throw here.
     */
    private String getAttribute(String s) {
        if (mAttributes != null) {
            for (int i = 0; i < mAttributes.size(); i++) {
                Attributes attributes = mAttributes.get(i);
                if (attributes.getName().equalsIgnoreCase(s)) {
                    mLog.d(TAG, "planObject: Attributes = " + attributes.getName() + " : " + attributes.getValue());
                    return attributes.getValue();
                }
            }
        }
        return "";

    }

    /**
     * Inserts v at the given slot and shows it. Every index except 0 first sets left-sliding
     * animations, so new screens enter from the right.
     */
    private void showNext(View v, int index) {
        if (v != null && viewAnimator != null) {
            mLog.d(TAG, "showNext: viewAnimator.getChildCount() = " + viewAnimator.getChildCount());
            mLog.d(TAG, "showNext: viewAnimator.getDisplayedChild() = " + viewAnimator.getDisplayedChild());
            // Always true after the outer check; the inner test adds no condition.
            if (viewAnimator != null) {
                if (index != 0) {
                    viewAnimator.setInAnimation(slide_in_left);
                    viewAnimator.setOutAnimation(slide_out_left);
                }
                viewAnimator.addView(v, index);
                viewAnimator.setDisplayedChild(index);
            }
        }
    }

    /**
     * Jumps straight to a slot, such as the review screen's return to the plan list at 0, using
     * right-sliding animations.
     */
    private void showPrevious(int index) {
        if (viewAnimator != null) {
            viewAnimator.setInAnimation(slide_in_right);
            viewAnimator.setOutAnimation(slide_out_right);
            viewAnimator.setDisplayedChild(index);
        }
    }

    /**
     * Steps back one child, like the no-argument version. The View parameter is not read.
     */
    private void showPrevious(View v) {
        if (viewAnimator != null) {
            viewAnimator.setInAnimation(slide_in_right);
            viewAnimator.setOutAnimation(slide_out_right);
            viewAnimator.showPrevious();
        }
    }

    /**
     * ViewAnimator.showNext wraps from the last child to the first.
     */
    private void showNext() {
        if (viewAnimator != null) {
            viewAnimator.setInAnimation(slide_in_left);
            viewAnimator.setOutAnimation(slide_out_left);
            viewAnimator.showNext();
        }
    }

    /**
     * ViewAnimator.showPrevious wraps from slot 0 to the last child. The back-key handler avoids
     * this by ignoring Back on slot 0.
     */
    private void showPrevious() {
        if (viewAnimator != null) {
            viewAnimator.setInAnimation(slide_in_right);
            viewAnimator.setOutAnimation(slide_out_right);
            viewAnimator.showPrevious();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mLog.d(TAG, "onDismiss: CloudPlansBottomSheetDialogFragment");

        // Records the exit time on every dismissal, whether the cause was cancel, success, skip or
        // a swipe to hidden.
        cloudDcLogger.recordPceAdditionalEvents("PCE_exit_time",CloudUtils.fromDatewithTimeZone());

        if (mListener != null) {
            // The listener is told the sheet was cancelled on every dismissal, including one that
            // follows a successful enrollment.
            mListener.notifyBottmSheetCancelled();
        }
    }

    /**
     * Call this before showing the sheet. Until it is set, both cancellation and success go
     * unreported.
     */
    public void setNotifyCancelled(NotifyBottomSheetStatus notifySerice) {
        mListener = notifySerice;
    }

    /**
     * Saves the values only while the bar exists, so calls made before onCreateView are not kept.
     * When progress is not below the maximum, the bar is hidden. For example, 3 of 5 shows the bar
     * with a max of 5 and a progress of 3, while 5 of 5 or 0 of 0 hides it.
     */
    public void updateCandyStripeProgressBar(int progress, int maxProgress) {

        if (candyStripeProgressBar != null) {

            currentProgress = progress;
            currentMaxProgress = maxProgress;

            if (progress < maxProgress) {
                candyStripeProgressBar.setMaxProgress(maxProgress);
                candyStripeProgressBar.setProgress(progress);
                candyStripeProgressBar.setVisibility(View.VISIBLE);
            } else {
                candyStripeProgressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void userOnClickHandler(ActionObject actionObject) {
        if (actionObject != null) {
            // 10102: url action, 10101: back button action, 10103: button action
            if (actionObject.getActionId() == 10102) {
                handleUrlClicks(actionObject);
            } else if (actionObject.getActionId() == 10101) {
                handleBackButtonClicks(actionObject);
            } else if (actionObject.getActionId() == 10103) {
                handleButtonClicks(actionObject);
            }
        }
    }

    private void handleUrlClicks(ActionObject actionObject) {
        if (actionObject != null) {
            if (actionObject.getActionId() == 10102) {

                // Only the review screen (2) opens links. The detail and web screens ignore URL
                // actions.
                switch (actionObject.getCurrentScreenId()) {
                    case 1:
                        //do nothing. Dont expect any button on this screen
                        break;
                    case 2:
                        //show the webview
                        showGenericWebView(actionObject.getTitle(), actionObject.urlId);
                        break;
                    case 3:
                        //do nothing. Dont expect any button on this screen
                        break;
                    default:
                        break;
                }

            }
        }
    }

    private void handleBackButtonClicks(ActionObject actionObject) {
        if (actionObject != null) {
            if (actionObject.getActionId() == 10101) {
                // Details (1) and the web page (3) step back one child. Review (2) jumps straight
                // to the plan list because the details screen sits between the two.
                switch (actionObject.getCurrentScreenId()) {
                    case 1:
                        showPrevious();
                        break;
                    case 2:
                        showPrevious(0);
                        break;
                    case 3:
                        showPrevious();
                        break;
                    default:
                        break;
                }
            }
        }

    }

    private void handleButtonClicks(ActionObject actionObject) {
        if (actionObject != null) {
            if (actionObject.getActionId() == 10103) {

                switch (actionObject.getCurrentScreenId()) {
                    case 0:
                        // 10202: next, 10205: details, 10201: cancel
                        if (actionObject.getButtonId() == 10202) {
                            selectedPlanIndex = actionObject.getSelectedPlanIndex();
                            selectedPlan = actionObject.getSelectedPlan();
                            // Reads the feature code without a null check, so a "next" action
                            // carrying no plan would throw here.
                            cloudDcLogger.recordPceAdditionalEvents("PCE_plan_selected",String.valueOf(selectedPlan.getFeatureCode()));
                            showReviewTheDetailsScreen();
                        } else if (actionObject.getButtonId() == 10205) {
                            showDetailsScreen();
                        } else if (actionObject.getButtonId() == 10201) {
                            dismiss();
                        }
                        break;
                    case 1:
                        //Only expecting back button
                        break;
                    case 2:
                        // 10203: order, 10204: not now
                        if (actionObject.getButtonId() == 10203) {
                            mLog.d(TAG, "enrolling to plan : "+selectedPlanIndex + " : "+selectedPlan);
                            if (selectedPlan != null) {
                                if (CloudUtils.isDevDebugFlavor()) {
                                    enrollToSelectedPlan_Dev();
                                } else {
                                    enrollToSelectedPlan(selectedPlan.getFeatureCode());
                                }
                            }
                        } else if (actionObject.getButtonId() == 10204) {
                            dismiss();
                        }
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * Shows the processing dialog first, because every path that follows ends in the callback, and
     * the callback dismisses that dialog.
     */
    private void enrollToSelectedPlan(String featureCode) {
        try {
            ProcessingDialog.show(this.getContext(), this.getContext().getResources().getString(R.string.default_submitting_message));
            CloudEnrollmentData cloudEnrollmentData = CloudUtils.getCloudEnrollmentData();
            if (cloudEnrollmentData != null) {
                EnrollmentSdk enrollmentSdk = cloudEnrollmentData.getEnrollmentSdk();
                // The SDK needs a nonempty MSISDN. Without one, or without the SDK or the
                // enrollment data, the code falls through to the local failure below.
                if (enrollmentSdk != null && !TextUtils.isEmpty(cloudEnrollmentData.getMsisdn())) {
                    enrollmentSdk.enrollPlan(cloudEnrollmentData.getMsisdn(), featureCode, enrollPlanCallback);
                    // Returns early so the asynchronous SDK result is the only outcome reported to
                    // the callback.
                    return;
                }
            }
            cloudDcLogger.logErrors(CloudEnrollmentConstants.CloudError.GENERIC_ERROR_CODE);
            // Reports the missing-data case through the same onFailure path as an SDK error, so
            // the user sees the same retry or continue dialog.
            enrollPlanCallback.onFailure(40001L);
        } catch (Exception e) {
            mLog.d(TAG, "Exception in enrollToSelectedPlan() : CloudPlansBottomSheetDialogFragment", e);
            if(enrollPlanCallback!= null){
                cloudDcLogger.logErrors(CloudEnrollmentConstants.CloudError.GENERIC_ERROR_CODE);
                enrollPlanCallback.onFailure(40001L);
            }
            e.printStackTrace();
        }
    }

    /**
     * Shared result handler for both real enrollment and the local failures raised in
     * enrollToSelectedPlan.
     */
    EnrollPlanCallback enrollPlanCallback = new EnrollPlanCallback() {
        @Override
        public void onSuccess() {
            mLog.d(TAG, "onSuccess: Enrollment successful ");

            HashMap<String,String> logMap = new HashMap<>();
            logMap.put("PCE_purchase_success", "true");
            cloudDcLogger.recordPceAdditionalEvents(logMap);

            if (mListener != null) {
                // Notifies the listener of success before dismissing, so it is told before
                // onDismiss sends its cancel notice.
                mListener.notifyEnrollmentSuccess();
            }
            ProcessingDialog.dismiss();
            dismiss();
        }

        @Override
        public void onFailure(long l) {
            mLog.d(TAG, "onFailure: enrollment failed !" + l);

            HashMap<String,String> logMap = new HashMap<>();
            logMap.put("PCE_purchase_success", "false");
            cloudDcLogger.recordPceAdditionalEvents(logMap);
            cloudDcLogger.logErrors(CloudEnrollmentConstants.CloudError.ORDER_UNSUCCESSFULL);
            // Logs the numeric code as a string, for example 40001 for the local generic failure.
            cloudDcLogger.logErrors(String.valueOf(l),"API Error Code","API");
            ProcessingDialog.dismiss();
            // The first failure in a session offers retry or skip. After a retry has been made,
            // the count is nonzero and only "continue" is offered.
            if(retryCount == 0){
              showRetryErrorMessage(getStringFromRes(R.string.pce_error_dlg_title),getStringFromRes(R.string.pce_error_dlg_retry_body_text));
            }else{
                showRetryFailedErrorMessage(getStringFromRes(R.string.pce_error_dlg_title),getStringFromRes(R.string.pce_error_dlg_continue_body_text));
            }
        }
    };

    /**
     * Any exception, such as getActivity() returning null after detach, yields a fixed fallback
     * sentence instead of the resource text.
     */
    public String getStringFromRes(int stringId) {
        try {
          return  getActivity().getResources().getString(stringId);
        } catch (Exception e) {
            mLog.d(TAG, "Exception in getStringFromRes() : CloudPlansBottomSheetDialogFragment", e);
            e.printStackTrace();
        }
      return "Exception while getting string from resource.";
    }

    /**
     * Shows the processing dialog and, after 3000 ms, posts only a log line to the UI thread.
     * Nothing here reports back to enrollPlanCallback.
     */
    private void enrollToSelectedPlan_Dev() {
        try {
            if (enrollPlanCallback != null) {
                ProcessingDialog.show(this.getContext(), this.getContext().getResources().getString(R.string.default_submitting_message));
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Timer runs its task on its own background thread, so UI work must be
                        // posted back with runOnUiThread. getActivity() can be null if the
                        // fragment has been detached by then.
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                mLog.d(TAG, "Build flavor : " + "production");
                            }
                        });
                    }
                }, 3000);
            }
        } catch (Exception e) {
            cloudDcLogger.logErrors(CloudEnrollmentConstants.CloudError.GENERIC_ERROR_CODE);
            mLog.d(TAG, "Exception in enrollToSelectedPlan_Dev() : CloudPlansBottomSheetDialogFragment", e);
            e.printStackTrace();
        }
    }

    /**
     * Turns the progress bar red, resets it to zero and makes sure it is visible to signal the
     * error.
     */
    public void showTransferError() {
        if (candyStripeProgressBar != null) {
            candyStripeProgressBar.setBgPaint(R.color.eat_red);
            candyStripeProgressBar.setProgress(0);
            candyStripeProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void showRetryErrorMessage(String title, String message) {

        DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Increments the count before re-enrolling, so a second failure reaches the
                // "continue" dialog. If no plan is stored, the tap leaves the alert open.
                if(selectedPlan != null){
                    retryCount ++;
                    enrollToSelectedPlan(selectedPlan.getFeatureCode());
                    dialog.cancel();
                }
            }
        };

        DialogInterface.OnClickListener skipListener = new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Skip closes both the alert and the bottom sheet.
                dialog.cancel();
                dismiss();
            }
        };

        AlertDialogDetails alertDialogDetails = new AlertDialogDetails(getActivity(), AlertDialogDetails.MessageType.INFORMATION, title,
                message,  getResources().getString(R.string.retry),
                getResources().getString(R.string.skip_for_now),retryListener,skipListener);
        alertDialogDetails.setIconRequired(false);
        // Lets the resource message carry HTML styling.
        alertDialogDetails.setMultiStyleHTMLText(true);

        AlertDialogFactory.getInstance().createGenericAlertDialog(alertDialogDetails).show();


    }

    /**
     * Final failure dialog. Its single button closes both the alert and the bottom sheet.
     */
    public void showRetryFailedErrorMessage(String title, String message) {

        DialogInterface.OnClickListener continueListener = new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dismiss();
            }
        };

        AlertDialogDetails alertDialogDetails = new AlertDialogDetails(getActivity(), AlertDialogDetails.MessageType.INFORMATION, title,
                message,
                getResources().getString(R.string.mdi_error_dlg_continue_btn_text),continueListener);
        alertDialogDetails.setIconRequired(false);
        alertDialogDetails.setMultiStyleHTMLText(true);

        AlertDialogFactory.getInstance().createGenericAlertDialog(alertDialogDetails).show();

    }

}
