/*
 * Keeps one shared enrollment-flow object per session id and drives a cloud plans bottom sheet
 * with it. A caller gets the object through getCloudEnrollmentFlowContext and calls
 * initProvisionCheck to start a CloudEnrollmentTask. It later calls ShowCloudOffersPlanAfterDelay,
 * which schedules the sheet only when that task reports successful provisioning and available
 * plans. The sheet's cancel and success callbacks update the visibility flag and pass the result
 * to a NotifyCloudStatus listener, while updateCloudProgress and showTransferError reach the sheet
 * only once it exists. The activity, application context and session id are static, so each lookup
 * replaces the activity that every later call works against.
 */
package com.bridato.syncdrive.android.ui.offers;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.activities.cloud.CloudEnrollmentTask;
import com.bridato.syncdrive.android.ui.gui.activities.cloud.CloudPlansBottomSheetDialogFragment;
import com.bridato.syncdrive.android.ui.gui.activities.cloud.CloudUtils;
import com.bridato.syncdrive.android.ui.gui.activities.cloud.NotifyBottomSheetStatus;
import com.minonia.dc.DataCollectionWrapper;

import java.util.Timer;
import java.util.TimerTask;

public class CloudEnrollmentFlow {
    protected static final String TAG = CloudEnrollmentFlow.class.getSimpleName();
    /**
     * Static and shared by all instances; it is set only when a new flow is built in
     * getCloudEnrollmentFlowContext.
     */
    protected static Context mAppContext;
    /**
     * Static, so every call to getCloudEnrollmentFlowContext and every constructor call overwrites
     * the activity used by all instances.
     */
    protected static AppCompatActivity mActivity;
    /**
     * Delay in milliseconds before the plans sheet is shown, passed to Timer.schedule.
     */
    final private long CLOUD_ENROLLMENT_DELAY = 1500;
    /**
     * Set true right after the sheet is added and cleared by the sheet's cancel callback; it
     * prevents a second sheet from being added while one is showing.
     */
    protected boolean isCloudEnrollmentVisible = false;
    protected CloudPlansBottomSheetDialogFragment cloudPlansBottomSheetDialogFragment;
    /**
     * Cached flow, replaced whenever a different session id is requested.
     */
    private static volatile CloudEnrollmentFlow cloudEnrollmentFlowContext = null;
    private CloudEnrollmentTask cloudEnrollmentTask;
    /**
     * Session id shared through static accessors; it starts empty until the first flow is built.
     */
    private static String session_id = "";

    /**
     * Keeps the cached flow when its stored session id matches PCE_SESSION_ID by content, and
     * otherwise builds a new flow, stores the id and captures the application context. For
     * example, a flow cached for "A" and requested with "B" is dropped and rebuilt with "B". The
     * activity is replaced on every call, even when the cached flow is kept.
     */
    public static CloudEnrollmentFlow getCloudEnrollmentFlowContext(AppCompatActivity activity,
                                                                    String PCE_SESSION_ID)
    {

        if (cloudEnrollmentFlowContext != null) {
            String session_id = cloudEnrollmentFlowContext.getSession_id();

            if (!session_id.contentEquals(PCE_SESSION_ID))
                cloudEnrollmentFlowContext = null;
        }
        if (cloudEnrollmentFlowContext == null) {
            cloudEnrollmentFlowContext = new CloudEnrollmentFlow(activity);
            cloudEnrollmentFlowContext.setSession_id(PCE_SESSION_ID);
            // The application context is captured only when a new flow is built.
            mAppContext = activity.getApplicationContext();
        }

        mActivity = activity;
        return cloudEnrollmentFlowContext;
    }

    public static String getSession_id() {
        return session_id;
    }

    protected static void setSession_id(String session_id) {
        CloudEnrollmentFlow.session_id = session_id;
    }

    public CloudEnrollmentFlow(final AppCompatActivity activity) {
        mActivity = activity;
    }

    /**
     * Does nothing unless the enrollment resource flag is on. The task is told whether this is the
     * dev debug flavor and is executed only outside that flavor, so in that flavor the task exists
     * but is never run from here.
     */
    public void initProvisionCheck() {
        if (mActivity.getResources().
                getBoolean(R.bool.mct_is_cloud_enrollment_enabled)) {
            log(TAG, "initProvisionCheck: production");

            cloudEnrollmentTask = new CloudEnrollmentTask(mActivity);
            cloudEnrollmentTask.setCurrentBuildPlan(CloudUtils.isDevDebugFlavor());
            if (!CloudUtils.isDevDebugFlavor()) {
                cloudEnrollmentTask.execute();
            }
        }
    }

    /**
     * Returns false until initProvisionCheck has created the task, and afterwards returns true
     * only when the resource flag is on and the task reports both successful provisioning and
     * available plans.
     */
    public boolean isShowCloudEnrollment() {
        boolean isCECEnabled = mActivity.getResources().
                getBoolean(R.bool.mct_is_cloud_enrollment_enabled);
        if (isCECEnabled &&
                (cloudEnrollmentTask != null && cloudEnrollmentTask.isProvisionSuccessful() &&
                                cloudEnrollmentTask.isPlansAvailable())
        ) {
            return true;
        }
        return false;
    }

    public boolean isCloudEnrollmentVisible() {
        return isCloudEnrollmentVisible;
    }

    public void setCloudEnrollmentVisible(boolean cloudEnrollmentVisible) {
        isCloudEnrollmentVisible = cloudEnrollmentVisible;
    }

    public void showTransferError() {
        if (cloudPlansBottomSheetDialogFragment != null) {
            cloudPlansBottomSheetDialogFragment.showTransferError();
        }
    }

    /**
     * Returns true only when the sheet exists, the fragment is not hidden and the visible flag is
     * set.
     */
    public boolean isCloudEnrollmentHidden() {
        return cloudPlansBottomSheetDialogFragment != null
                && !cloudPlansBottomSheetDialogFragment.isHidden() &&
                isCloudEnrollmentVisible();
    }

    /**
     * Returns true once showing the sheet is scheduled, and false when isShowCloudEnrollment is
     * false or scheduling throws. The sheet is built later on the timer's background thread, not
     * on the calling thread.
     */
    public boolean ShowCloudOffersPlanAfterDelay(final NotifyCloudStatus listener) {
        Log.d(TAG, "ShowCloudOffersPlan: isShowCloudEnrollment() : " + isShowCloudEnrollment());
        if (isShowCloudEnrollment()) {
            try {

                TimerTask doAsynchronousTask = new TimerTask() {
                    @Override
                    public void run() {
                        ShowCloudOffersEnrollmentPlans(listener);
                    }
                };
                // A new Timer and thread are created for each call.
                Timer timer = new Timer();
                timer.schedule(doAsynchronousTask, CLOUD_ENROLLMENT_DELAY);

                return true;
            } catch (Exception ex) {
                Log.d(TAG, "Exception in ShowPlanBottomSheetDialogFragment() " +
                        ": AbstractTargetTransferInProgressActivity", ex);
            }
        }
        return false;
    }

    /**
     * Builds and adds a new sheet only while the visible flag is false, so repeated calls do
     * nothing while a sheet is showing. The cancel callback clears the flag so that a later call
     * can show a fresh sheet; the success callback leaves the flag set. Exceptions are logged and
     * not rethrown.
     */
    public void ShowCloudOffersEnrollmentPlans(final NotifyCloudStatus listener) {
        try {
            if (!isCloudEnrollmentVisible) {
                cloudPlansBottomSheetDialogFragment = new CloudPlansBottomSheetDialogFragment();
                cloudPlansBottomSheetDialogFragment.setNotifyCancelled(new NotifyBottomSheetStatus() {
                    @Override
                    public void notifyBottmSheetCancelled() {
                        isCloudEnrollmentVisible = false;
                        listener.notifyCloudStatusCancelled();
                    }

                    @Override
                    public void notifyEnrollmentSuccess() {
                        Log.d(TAG, "hideBottmSheet: Enrollment successful : ");
                        listener.notifyCloudStatusSuccess();
                    }

                });

                showCloudFragment();
                // The flag is set only after the add is committed, so if showCloudFragment throws,
                // the flag stays false.
                isCloudEnrollmentVisible = true;
            }
        } catch (Exception ex) {
            Log.d(TAG, "Exception in showCloudEnrollmentBottomSheet() : AbstractTargetTransferInProgressActivity", ex);
        }
    }

    private void showCloudFragment() {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(cloudPlansBottomSheetDialogFragment, cloudPlansBottomSheetDialogFragment.getTag());
        // Commits even if the activity has already saved its state, which avoids an exception at
        // the cost of the transaction possibly not surviving a restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * Forwards progress only when the resource flag is on, a sheet exists and the visible flag is
     * set; otherwise the values are dropped.
     */
    public void updateCloudProgress(int progress, int max) {
        boolean isCECEnabled = mActivity.getResources().
                getBoolean(R.bool.mct_is_cloud_enrollment_enabled);
        if (isCECEnabled && cloudPlansBottomSheetDialogFragment != null
                && isCloudEnrollmentVisible) {
            cloudPlansBottomSheetDialogFragment.updateCandyStripeProgressBar(progress, max);
        }
    }

    /**
     * Ignores a null collector. Otherwise it stamps the current static session id into the
     * collector before registering the broadcast receiver against the current activity.
     */
    public void registerPceDataCollector(DataCollectionWrapper dataCollector)
    {
        if (dataCollector == null)
            return;

        dataCollector.getPceDataCollection().setSessionId(session_id);
        CloudEnrollmentBroadcastReceiver.registerCloudDataCollectionBroadcast(mActivity,
                dataCollector);
    }

    /**
     * Callback that ShowCloudOffersEnrollmentPlans notifies when the sheet is cancelled or
     * enrollment succeeds.
     */
    public interface NotifyCloudStatus {
        void notifyCloudStatusCancelled();
        void notifyCloudStatusSuccess();
    }

    /**
     * Writes one fixed debug message under TAG whatever tag and message are passed.
     */
    public void log(String tag, String message) {
        Log.d(TAG, "initProvisionCheck: production");
    }
}
