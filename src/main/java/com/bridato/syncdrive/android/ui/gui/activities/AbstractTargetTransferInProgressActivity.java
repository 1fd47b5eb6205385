/*
 * Base screen for the receiving side of a content transfer. It shows per-category progress, an
 * overall bar, an ETA, a free-space estimate, an optional app-recommendation bottom sheet and a
 * cloud-plan offer. Progress arrives through updateProgress, which sorts and filters the
 * categories on the calling thread. It then posts the view updates and broadcasts, and once the
 * tallies report complete it moves to a summary or app-shortcut screen. When the sheet was shown,
 * completion waits in showSummaryScreen until a choice has set mRecommended or mNotRecommended.
 * The recommendation state lives in shared preferences under the keys declared here, and
 * subclasses supply the strings and target screens.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.mct.DataCollectorHandler;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MctUpdateBroadcast;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.offers.CloudEnrollmentBroadcastReceiver;
import com.bridato.syncdrive.android.ui.offers.CloudEnrollmentFlow;
import com.bridato.syncdrive.android.ui.view.CandyStripeProgressBar;
import com.bridato.syncdrive.android.ui.p2p.adapters.ApplicationRecomendationAdapter;
import com.minonia.mct.sdk.otg.OTGManager;
import com.minonia.mct.ui.adapters.ContentProgressAdapter;
import com.minonia.p2p.containers.AllTransferableCategories;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCategory;
import com.minonia.p2p.containers.RestoreDetails;
import com.minonia.p2p.containers.TransferableCategory;
import com.minonia.storage.factory.FileFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractTargetTransferInProgressActivity extends AbstractTransferInProgressActivity
        implements CloudEnrollmentFlow.NotifyCloudStatus {

    protected static final String TAG = AbstractTargetTransferInProgressActivity.class.getSimpleName();

    /**
     * Used only to build a File for the destination path when free space is estimated.
     */
    @Inject
    FileFactory mFileFactory;
    private ListView mGridView;
    private ApplicationRecomendationAdapter mApplicationRecomendationAdapter;


    protected TextView mInstructionTextView;
    protected View mCompleteView;
    protected View mProgressView;
    protected CandyStripeProgressBar mOverAllProgressBar;
    protected TextView mProgressMessageTextView;
    protected TextView mProgressEtaTextView;
    /**
     * Category names in display order, read from a resource in onCreate;
     * ItemCategorySortComparator sorts by position in this list.
     */
    protected List<String> mSortOrderList;
    protected String mRemainingText;
    protected Button mStopButton;
    protected ImageView mMoreInfoImageView;
    protected LinearLayout buttonLayout;
    protected TextView mEstimatedSpaceRemainingTextView;

    public static final String RECOMMEND_STATUS = "recommend_status";
    public static final String SHARED_PREF_KEY_RECOMMENDATION_COMPLETED = "recommendation_completed";
    public static final String SHARED_PREF_KEY_APP_DOWNLOAD_BUNDLE = "download_app_bundle";
    public static final String SHARED_PREF_KEY_APP_DOWNLOAD_NAME = "download_app_name";
    public static final String SHARED_PREF_KEY_APP_DOWNLOAD_STOP = "download_app_stop";
    public static final String SHARED_PREF_KEY_FEEDBACK_COMPLETED = "feedback_completed";
    /**
     * mRecommended is set when the overlay dialog is dismissed, and mNotRecommended when the sheet
     * is dismissed or nothingSelected runs. Either one lets showSummaryScreen proceed, and that
     * method clears both.
     */
    protected boolean mRecommended = false;
    protected boolean mNotRecommended = false;
    /**
     * Keeps the summary or shortcut screen from being started twice, because both completion paths
     * set and check it.
     */
    private boolean mIsSummaryScreenStarted = false;
    /**
     * Set when the tallies report complete; showSummaryScreen will not navigate until this is
     * true.
     */
    private boolean mIsTransferComplete = false;
    public boolean isAppShortcutsSelected = false;
    /**
     * Values stored under the RECOMMEND_STATUS preference key.
     */
    public static final int RECOMMEND_STATUS_POSITIVE = 1;
    public static final int RECOMMEND_STATUS_NEGATIVE = -1;
    public static final int RECOMMEND_STATUS_UNKNOWN = 0;
    /**
     * Display names of categories that still lack both files and bytes; rebuilt on every progress
     * update.
     */
    protected List<String> pendingItems;
    protected long bytesTransferred;
    protected long totalSizeInBytes;
    protected Dialog mAppInfo;
    private RelativeLayout appRecommendationsSelector;

    protected long transferStartTime;
    protected long transferStopTime;
    protected long contentTransferStartTime = 0;
    private boolean mTransferStopped = false;
    /**
     * Set by isShowAppRecommendation and never cleared there. While it is true, completion goes
     * through showSummaryScreen instead of navigating directly.
     */
    public boolean mShowRecommendation = false;
    /**
     * Static, so its value is shared by every instance. When it is false, updateProgress leaves
     * the category list showing its last array.
     */
    public static boolean isResumeListRefresh = true;
    private BottomSheetDialog dialog;
    protected BottomSheetBehavior mappRecommendationLayout;
    protected boolean isResumeTransfer = false;
    protected ContentProgressAdapter mAdapter;
    private ImageView accordionOnImageView;
    protected CloudEnrollmentFlow mCloudEnrollmentFlow;
    private boolean mCloudOffersAsked = false;

    /**
     * These two lists run in parallel: package identifiers and friendly names of the checked apps,
     * in the order they were checked.
     */
    protected ArrayList<String> mCheckedAppNameList = new ArrayList<String>();
    protected ArrayList<String> mCheckedAppOrderList = new ArrayList<String>();


    /**
     * A name that is absent from mSortOrderList gets index -1 and so sorts before every listed
     * name. For example, with the list [a, b], "x" (-1) comes before "b" (1). The indices are
     * small, so the subtraction cannot overflow.
     */
    private class ItemCategorySortComparator implements Comparator<ItemCategory> {
        @Override
        public int compare(ItemCategory first, ItemCategory second) {
            return mSortOrderList.indexOf(first.getName()) - mSortOrderList
                    .indexOf(second.getName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] orderedClasses = getResources().getStringArray(R.array.mct_transfer_classes_ordered_list);
        mSortOrderList = Arrays.asList(orderedClasses);
        useInitialETAasBase = getResources().getBoolean(R.bool.mct_use_initial_eta_as_base);

        // Non-iOS transfers reset initial_ETA to 1000 ms, which updateProgress treats as not yet
        // computed and replaces with a size-based estimate. iOS keeps the ETA it was already given
        // and is forced to use it as the base.
        if (!ContentTransferBaseActivity.bIosTransfer) {
            ContentTransferBaseActivity.initial_ETA = 1000;
        } else {
            mLog.d(TAG, "OTG initial_ETA:" + ContentTransferBaseActivity.initial_ETA);
            useInitialETAasBase = true;
        }
        // The cloud-plan offer of this transfer's session (the data-collection session, begun here
        // when none is yet): its pages go to the PCE data collection, its provision check starts.
        if (DataCollectorHandler.getAppSessionID() == null) {
            // A new session id is made only when none exists, so a session that was begun earlier
            // is reused.
            DataCollectorHandler.setApplicationTransferSessionID(UUID.randomUUID().toString());
        }
        mCloudEnrollmentFlow = CloudEnrollmentFlow.getCloudEnrollmentFlowContext(this, DataCollectorHandler.getAppSessionID());
        mCloudEnrollmentFlow.registerPceDataCollector(mDataCollectionWrapper);
        mCloudEnrollmentFlow.initProvisionCheck();
    }

    @Override
    protected void setControls() {
        // The adapter must exist before list.setAdapter at the end. initSharedPreferences resets
        // RECOMMEND_STATUS to negative each time the controls are built.
        setAdapter();
        initSharedPreferences();
        // Clearing this flag makes the first condition in isShowAppRecommendation pass. With the
        // status just set to negative, the sheet then shows only when the stop flag is set or
        // showOnlyOnce is off.
        mPreferencesEndPoint.saveBooleanPreference(SHARED_PREF_KEY_RECOMMENDATION_COMPLETED, false);
        mProgressMessageTextView = (TextView) findViewById(R.id.overAllProgressText);
        mProgressEtaTextView = (TextView) findViewById(R.id.etaText);
        mCompleteView = findViewById(R.id.completeImage);
        mCompleteView.setVisibility(View.INVISIBLE);
        mProgressView = findViewById(R.id.progressSpinning);
        mOverAllProgressBar = (CandyStripeProgressBar) findViewById(R.id.overAllProgress);
        mEstimatedSpaceRemainingTextView = (TextView) findViewById(R.id.estimatedSpaceRemaining);
        mInstructionTextView = (TextView) findViewById(R.id.keepOpenInstructions);
        // iOS and OTG transfers get their own keep-open instruction text.
        if (bIosTransfer || isOTGModeActive()) {
            mInstructionTextView.setText(getString(R.string.mct_client_client_transferring_keep_open_otg));
        } else {
            mInstructionTextView.setText(getString(R.string.mct_client_client_transferring_keep_open));
        }
        ListView list = (ListView) findViewById(R.id.items);

        buttonLayout = findViewById(R.id.buttonLayout);
        mStopButton = findViewById(R.id.overAllProgressStop);
        // Stopping always goes through the subclass's confirmation dialog and never ends the
        // transfer directly.
        mStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancellationConfirmationDialog();
            }
        });

        // showAppRecommendations makes the stop button visible; it moves to the action bar when
        // that is configured, as without the feature.
        if (getResources().getBoolean(R.bool.app_recommendation_feature)) {
            showAppRecommendations();
            if (getResources().getBoolean(R.bool.is_show_stop_button_in_actionbar)) {
                mStopButton.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
            }
        } else {
            // With the feature off, the selector is hidden and the stop button follows only the
            // action-bar setting.
            appRecommendationsSelector = (RelativeLayout) findViewById(R.id.appRecommendationsSelector);
            appRecommendationsSelector.setVisibility(View.GONE);
            if (getResources().getBoolean(R.bool.is_show_stop_button_in_actionbar)) {
                mStopButton.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
            } else {
                buttonLayout.setVisibility(View.VISIBLE);
                mStopButton.setVisibility(View.VISIBLE);
            }
        }

        mMoreInfoImageView = (ImageView) findViewById(R.id.infoIcon);
        mMoreInfoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreInfoDialog();
            }
        });
        list.setAdapter(mAdapter);
    }

    public void showAppRecommendations() {
        // The view is inflated without a parent; it becomes the bottom sheet's content only when
        // isShowAppRecommendation returns true.
        View dialogView = getLayoutInflater().inflate(R.layout.content_transfer_recommendation, null);
        TextView recomendationTextView = (TextView) dialogView.findViewById(R.id.recommendation_message1);
        String recomendation = getString(R.string.mct_recommendation_message1, getString(R.string.application_label));
        if(recomendationTextView != null){
            recomendationTextView.setText(recomendation);
        }
        mGridView = (ListView) dialogView.findViewById(R.id.appRecommendationListView);
        // The adapter has to be created before isShowAppRecommendation runs, because that method
        // checks the filtered app count.
        mApplicationRecomendationAdapter = new ApplicationRecomendationAdapter(this, mLog,
                mApiConfigManager);
        if (mGridView != null) {
            mGridView.setAdapter(mApplicationRecomendationAdapter);
            mGridView.setFocusable(true);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                    // The checkbox is flipped by hand on a row click, and its new state is read
                    // back to decide between add and remove.
                    CheckBox cb = (CheckBox) arg1.findViewById(R.id.checkbox);
                    cb.setChecked(!cb.isChecked());
                    boolean checked = cb.isChecked();
                    // The same position indexes both filtered lists, so package and friendly name
                    // stay paired.
                    String appName = mApplicationRecomendationAdapter.getFilteredApp().get(position);
                    String appFriendlyName = mApplicationRecomendationAdapter.getFilteredNames().get(position);
                    if (checked) {
                        mCheckedAppOrderList.add(appName);
                        mCheckedAppNameList.add(appFriendlyName);
                    } else {
                        // remove(Object) drops only the first equal entry.
                        mCheckedAppOrderList.remove(appName);
                        mCheckedAppNameList.remove(appFriendlyName);
                    }
                    // toString gives "[a, b]", and the regex strips brackets and all whitespace to
                    // leave "a,b"; spaces inside names are removed too.
                    String appOrder = mCheckedAppOrderList.toString().replaceAll("[\\s\\[\\]]", "");
                    mPreferencesEndPoint.saveStringPreference(SHARED_PREF_KEY_APP_DOWNLOAD_BUNDLE, appOrder);
                    String appNames = mCheckedAppNameList.toString().replaceAll("[\\s\\[\\]]", "");
                    mPreferencesEndPoint.saveStringPreference(SHARED_PREF_KEY_APP_DOWNLOAD_NAME, appNames);

                    // The status is recomputed after each click, so the preference always matches
                    // the current selection.
                    updateAppRecommendationStatus();
                    mLog.d(getTag().toString(), "onItemClick@@= " + appOrder + "Names= " + appNames);
                }
            });

            mGridView.invalidate();
        }
        // Closing through the accordion dismisses the sheet, and that runs the dismiss listener
        // below.
        accordionOnImageView = (ImageView) dialogView.findViewById(R.id.accordionOnImageView);

        accordionOnImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // Forced visible here; setControls may hide it again straight afterwards when the action
        // bar hosts the stop control.
        mStopButton.setVisibility(View.VISIBLE);
        if (!isShowAppRecommendation()) {
            appRecommendationsSelector = (RelativeLayout) findViewById(R.id.appRecommendationsSelector);
            appRecommendationsSelector.setVisibility(View.GONE);
        } else {

            appRecommendationsSelector = (RelativeLayout) findViewById(R.id.appRecommendationsSelector);
            // Tapping the selector reopens the sheet only when it is not already showing.
            appRecommendationsSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }
                }
            });

            // The sheet is built only in this branch; otherwise dialog stays null and the
            // accordion and selector clicks do nothing.
            dialog = new BottomSheetDialog(this);
            dialog.setContentView(dialogView);
            // Every dismissal of the sheet goes through noThanksSelected, whatever the selection.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    noThanksSelected();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // The sheet is dismissed before the activity goes away, and the data-collection broadcast
        // is unregistered.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        CloudEnrollmentBroadcastReceiver.unRegisterDataCollectionBroadCast();
        super.onDestroy();
    }

    /**
     * Sets mNotRecommended and asks for the summary screen, which moves only if the transfer has
     * already completed. The stored status still follows the checked list, so with apps checked it
     * is recorded as positive.
     */
    private void noThanksSelected() {
        if (mPreferencesEndPoint != null) {
            mNotRecommended = true;
            isResumeListRefresh = true;
            mLog.d(getTag().toString(), "onClickNO@@" + mNotRecommended);
            updateAppRecommendationStatus();
            showSummaryScreen();
        }
    }

    private void updateAppRecommendationStatus() {
        int prefValue = mPreferencesEndPoint.getIntPreference(RECOMMEND_STATUS, RECOMMEND_STATUS_UNKNOWN);

        // An empty checked list counts as no thanks; for example, two apps checked and then both
        // unchecked give size 0 and a negative status.
        boolean noThanks = mCheckedAppNameList != null && mCheckedAppNameList.size() == 0;

        int tempValue = noThanks ? RECOMMEND_STATUS_NEGATIVE : RECOMMEND_STATUS_POSITIVE;

        // The negative path marks the recommendation completed. The positive path leaves it
        // incomplete and records the names joined by commas, such as "Photos,Maps".
        if (tempValue == RECOMMEND_STATUS_UNKNOWN || tempValue == RECOMMEND_STATUS_NEGATIVE) {
            mPreferencesEndPoint.saveIntPreference(RECOMMEND_STATUS, RECOMMEND_STATUS_NEGATIVE);
            mPreferencesEndPoint.saveBooleanPreference(SHARED_PREF_KEY_RECOMMENDATION_COMPLETED, true);
            setAdditionalValues("appRecommendation", getResources().getString(R.string.mct_recommendation_button_nothanks));
        } else {
            mPreferencesEndPoint.saveIntPreference(RECOMMEND_STATUS, RECOMMEND_STATUS_POSITIVE);
            mPreferencesEndPoint.saveBooleanPreference(SHARED_PREF_KEY_RECOMMENDATION_COMPLETED, false);
            setAdditionalValues("selectedapp", StringUtils.join(mCheckedAppNameList, ','));
            setAdditionalValues("appRecommendation", getResources().getString(R.string.mct_recommendation_button_yes));
        }
    }

    /**
     * Applies only with the feature on and no earlier choice. It records the no-thanks label
     * without writing preferences, so later calls return early.
     */
    protected void nothingSelected() {
        mLog.d(getTag().toString(), "nothingSelected @@" + mNotRecommended + " : " + mRecommended);
        if (getResources().getBoolean(R.bool.app_recommendation_feature)) {
            if (mRecommended || mNotRecommended) {
                return;
            }
            mNotRecommended = true;
            setAdditionalValues("appRecommendation", getResources().getString(R.string.mct_recommendation_button_nothanks));
        }
    }

    /**
     * Shows an untitled, transparent overlay that a posted runnable closes after 3000 ms. Any
     * dismissal, whether timed or by the user, sets mRecommended and asks for the summary screen.
     */
    protected void createOverlayDialog() {
        String msg;
        msg = getString(R.string.mct_recommendation_overlay_message);
        View view = LayoutInflater.from(this).inflate(R.layout.overlay_dialog, null);
        mAppInfo = new Dialog(this);
        mAppInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAppInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mAppInfo.setContentView(view);
        TextView dialogView = (TextView) mAppInfo.findViewById(R.id.dialogView);
        dialogView.setText(msg);
        mAppInfo.show();
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the UI thread.
        final Handler handler = new Handler();
        final Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                // dismiss can throw when the window is no longer attached; the exception is only
                // logged.
                try {
                    if (mAppInfo.isShowing()) {
                        mAppInfo.dismiss();
                    }
                } catch (Exception exe) {
                    mLog.d(getTag().toString(), "Exception while dismissing the overlayDialog : " + exe.getMessage());
                }
            }
        };

        mAppInfo.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mLog.d(getTag().toString(), "onDismiss@@");
                mRecommended = true;
                showSummaryScreen();
            }
        });
        handler.postDelayed(mRunnable, 3000L);
    }

    /**
     * isShowAppRecommendation is called here for its side effect on mShowRecommendation and the
     * preferences.
     */
    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        toggleTransferring(true);
        isShowAppRecommendation();
    }

    /**
     * Shows the sheet when the feature is on, the recommendation is not completed or may repeat,
     * and there is at least one app. The status must also be unknown, the transfer stopped
     * earlier, or repeats allowed. It returns the flag, which stays true once set.
     */
    protected boolean isShowAppRecommendation() {
        int recommendation = mPreferencesEndPoint.getIntPreference(RECOMMEND_STATUS, RECOMMEND_STATUS_UNKNOWN);
        boolean isStopped = mPreferencesEndPoint.getBooleanPreference(SHARED_PREF_KEY_APP_DOWNLOAD_STOP);
        boolean isCompleted = mPreferencesEndPoint.getBooleanPreference(SHARED_PREF_KEY_RECOMMENDATION_COMPLETED);
        boolean isRecommendationFeatureEnabled = getResources().getBoolean(R.bool.app_recommendation_feature);
        boolean showOnlyOnce = getResources().getBoolean(R.bool.mct_show_recommendation_only_once);
        if (isRecommendationFeatureEnabled && (!isCompleted || !showOnlyOnce)) {
            // The adapter is null until showAppRecommendations runs, so earlier calls return the
            // flag unchanged.
            if (mApplicationRecomendationAdapter != null && mApplicationRecomendationAdapter.getFilteredApp().size() > 0) {
                if (recommendation == RECOMMEND_STATUS_UNKNOWN || isStopped
                        || !showOnlyOnce) {
                    // The stop flag is used up here, so it triggers the sheet only once.
                    mPreferencesEndPoint.saveBooleanPreference(SHARED_PREF_KEY_APP_DOWNLOAD_STOP, false);
                    mShowRecommendation = true;
                    isResumeListRefresh = true;
                }
            }
        }
        return mShowRecommendation;

    }


    /**
     * Disables stop, signals OTG when that mode is on, stops the transfer, then broadcasts and
     * navigates on the UI thread and finishes. Only reason 205 stores the stop flag that lets
     * isShowAppRecommendation show the sheet again.
     */
    protected void cancel(final int reason) {
        mStopButton.setEnabled(false);

        if (isOTGModeActive()) {
            OTGManager.getInstance(getApplicationContext(), mLog, null)
                    .signalTransferCancelled();
        }
        final long totalTransferTime = System.currentTimeMillis() - contentTransferStartTime;
        mLog.d(TAG, "Transfer CANCEL, total_transfer_time=%d(sec)",
                totalTransferTime / 1000);
        stopTransfer();
        mTransferStopped = true;
        if (reason == 205) {
            mPreferencesEndPoint.saveBooleanPreference(SHARED_PREF_KEY_APP_DOWNLOAD_STOP, mTransferStopped);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MctUpdateBroadcast.broadcastUpdate(getApplicationContext(),
                        13);
                navigateToSummaryStoppedScreen(reason);
                finish();
            }
        });
    }


    /**
     * True shows the spinner and enables stop; false shows the complete image and disables stop.
     * The subclass updates the title to match.
     */
    private void toggleTransferring(final boolean isTransferring) {
        mCompleteView.setVisibility(isTransferring ? View.INVISIBLE : View.VISIBLE);
        mProgressView.setVisibility(isTransferring ? View.VISIBLE : View.INVISIBLE);
        mStopButton.setEnabled(isTransferring);
        setActionBarTitle(isTransferring);
    }

    /**
     * The adapter starts with an empty array; its callback maps category types to drawables and
     * names through base-class helpers.
     */
    private void setAdapter() {
        mAdapter = new ContentProgressAdapter(new ItemCategory[0], this,
                new ContentProgressAdapter.Callback() {
                    @Override
                    public int getTransferringIcon() {
                        return R.drawable.progress_smaller_icon;
                    }

                    @Override
                    public int getCompleteIcon() {
                        return R.drawable.complete_check;
                    }

                    @Override
                    public int getInProgressIcon(String type) {
                        return getInProgressCategoryIcon(type);
                    }

                    @Override
                    public int getErrorIcon() {
                        return R.drawable.incomplete_warning;
                    }

                    @Override
                    public int getIcon(String type) {
                        return getCategoryIcon(type);
                    }

                    @Override
                    public String getDisplayName(String type) {
                        String text = getCategoryName(type, false);
                        if(!ContentTransferBaseActivity.bIosTransfer) {
                            if ("contacts.sync".equals(type)) {
                            }
                        }
                        return text;
                    }
                });
    }

    /**
     * The category list is prepared on the calling thread, and all view work is posted to the UI
     * thread. Null tallies count as a transfer still in progress.
     */
    @Override
    protected void updateProgress(AllTransferableCategories tallies,
                                  long eta,
                                  TransferableCategory currentCategory,
                                  long bytesTransferred,
                                  long totalSizeInBytes) {
        // Returns the categories sorted into the configured display order before any filtering.
        List<ItemCategory> itemCategories =
                mMobileContentTransferUtils.getItemCategories(tallies);
        Collections.sort(itemCategories, new ItemCategorySortComparator());

        // This flag is only ever set to true, so one update with shortcuts selected keeps it on.
        if (tallies != null && tallies.isAppShortcutSelected()) {
            isAppShortcutsSelected = true;
        }
        // When the client string equals the mct_globe_client string, settings.sync is dropped.
        // count-- re-reads the element that shifts into the removed slot.
        if (getString(R.string.client).equalsIgnoreCase(getString(R.string.mct_globe_client))) {
            for (int count = 0; count < itemCategories.size(); count++) {
                ItemCategory item = itemCategories.get(count);
                if (item.getName().equalsIgnoreCase("settings.sync")) {
                    itemCategories.remove(count--);
                }
            }
        }
        // A category is pending only when both files and bytes are short; for example, 3/5 files
        // with 10/10 bytes is not pending.
        pendingItems = new ArrayList<>();
        for (int i = 0; i < itemCategories.size(); i++) {
            ItemCategory item = itemCategories.get(i);
            if (item.getCompletedFiles() < item.getTotalFiles() &&
                    item.getCompletedBytes() < item.getTotalBytes()
                    && !item.getName().equalsIgnoreCase("contacts.sync.nonTransferrable")) {
                pendingItems.add(getCategoryName(item.getName(), true));
            }
            // The non-transferable contacts entry is never pending and is removed from the
            // display; i-- keeps the next element from being skipped.
            if (itemCategories.get(i).getName().equalsIgnoreCase("contacts.sync.nonTransferrable")) {
                itemCategories.remove(i--);
            }
        }

        // Stored before posting, so getters and reCalculateETA see the latest totals.
        setTotalSizeInBytes(totalSizeInBytes);
        setBytesTransferred(bytesTransferred);

        // This snapshot array is what the posted runnable hands to the adapter.
        final ItemCategory[] categories = itemCategories.toArray(new ItemCategory[itemCategories.size()]);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isResumeListRefresh) {
                    mAdapter.setProgress(categories);
                }
                if (ContentTransferBaseActivity.bIosTransfer) {
                    // hide space remaining numbers for iOS transfers
                    mEstimatedSpaceRemainingTextView.setVisibility(View.GONE);
                } else {
                    if (getResources().getBoolean(R.bool.mct_display_estimated_storage_remaining)) {
                        // Subtracts the bytes still to arrive from the current free space.
                        long progressUpdateBytes = totalSizeInBytes - bytesTransferred;
                        showEstimatedSpaceRemaining(progressUpdateBytes);
                    }
                }
                // Update the progress bar and text fields.
                if (tallies == null || !tallies.isComplete()) {
                    long transferredBytes = bytesTransferred;
                    // With a zero total or a negative byte count, no bar, text or broadcast update
                    // happens for this call.
                    if (transferredBytes >= 0 && totalSizeInBytes > 0) {
                        int progressMax;
                        int progressInt;
                        // Progress bar uses integers which may not have enough bits to represent
                        // byte quantities. Convert to KB if they don't fit.
                        if (totalSizeInBytes > Integer.MAX_VALUE) {
                            progressInt = (int) (transferredBytes / 1024);
                            progressMax = (int) (totalSizeInBytes / 1024);
                        } else {
                            progressInt = (int) transferredBytes;
                            progressMax = (int) totalSizeInBytes;
                        }
                        // The plans sheet follows the progress; it is offered once, when the
                        // provision check has found plans.
                        mCloudEnrollmentFlow.updateCloudProgress(progressInt, progressMax);
                        // The offer is requested on each update until the call returns true, and
                        // after that it is never requested again.
                        if (!mCloudOffersAsked) {
                            mCloudOffersAsked = mCloudEnrollmentFlow.ShowCloudOffersPlanAfterDelay(
                                    AbstractTargetTransferInProgressActivity.this);
                        }
                        if (useInitialETAasBase) {
                            // A value of 1000 ms or less counts as unset. It is replaced by an
                            // estimate from the total size and raised to at least 1000 ms.
                            if (initial_ETA <= 1000L) {
                                initial_ETA = mWireStatistic.calculateMilliseconds(totalSizeInBytes);
                                if ((totalSizeInBytes > 0)
                                        && (initial_ETA < 1000L)) {
                                    initial_ETA = 1000L;
                                }
                            }
                            // The remaining fraction scales the initial ETA. For example, a total
                            // of 1000 with 250 transferred gives 0.75, so an initial_ETA of 400000
                            // shows 300000 ms and 75 percent. Estimates under 1000 ms leave the
                            // text as it is.
                            if (totalSizeInBytes > bytesTransferred) {
                                float remaining = (float) (totalSizeInBytes - bytesTransferred) / totalSizeInBytes;
                                long displayERT = (long) (initial_ETA * remaining);
                                mLog.d(TAG, "total=%d, transf=%d, rem=%f, IE=%d, est=%d", totalSizeInBytes, bytesTransferred, remaining, initial_ETA, displayERT);
                                if (displayERT >= 1000L) {
                                    int percentRemaining = (int) (remaining * 100);
                                    // The percentage is floored at 1, so a small positive
                                    // remainder never reads 0.
                                    displayProgressText(displayERT, percentRemaining > 0 ? percentRemaining : 1,
                                            currentCategory.getTransferredFiles(), currentCategory.getCount());
                                }
                            }
                        } else {
                            // Without the initial base, the raw ETA is shown only when it is at
                            // least one second.
                            if (eta >= 1000L) {
                                displayProgressText(eta, -1, currentCategory.getTransferredFiles(),
                                        currentCategory.getCount());
                            }
                        }
                        // On a resumed transfer, a fresh estimate from the remaining bytes
                        // overwrites the text just set.
                        if (isResumeTransfer) {
                            updateNewEST(currentCategory);
                        }
                        // Index 0 of the subclass strings is the in-progress format, filled with
                        // the category's display name.
                        String currentMsg = getString(getStringsProgress()[0], getCategoryName(currentCategory.getName(), false));
                        // Ignored categories leave both the bar and the message untouched.
                        if (!mMobileContentTransferUtils.isIgnoreCategory(currentCategory.getName())) {
                            updateProgressUI(progressInt, progressMax, currentMsg + getString(R.string.mct_transfer_in_progress_comments));
                        }
                        // Completed bytes are clamped to 0 when the remaining count is at least
                        // the category size.
                        long comletedBytes = 0;
                        if (currentCategory.getSizeInBytes() > currentCategory.getRemaining()) {
                            comletedBytes = currentCategory.getSizeInBytes() - currentCategory.getRemaining();
                        }
                        ItemCategory createItemCategory = new ItemCategory(currentCategory.getName(),
                                currentCategory.getCount(),
                                currentCategory.getTransferredFiles(), 0,
                                currentCategory.getSizeInBytes(), comletedBytes);
                        // A throwaway RestoreDetails that holds only the current category is
                        // broadcast with code 11.
                        RestoreDetails tmpRestoreDetails = getTempRestoreDetailsObject();
                        tmpRestoreDetails.addCategory(createItemCategory.getName(),
                                createItemCategory);
                        MctUpdateBroadcast.broadcastUpdate(getApplicationContext(),
                                11, tmpRestoreDetails, currentCategory.getName(),
                                "Transfer In Progress");
                    }
                } else {
                    toggleTransferring(false);
                    mIsTransferComplete = true;
                    // Setting the max to 1 and the progress to the max shows a full bar, whatever
                    // the byte totals were.
                    mOverAllProgressBar.setMaxProgress(1);
                    mOverAllProgressBar.setProgress(mOverAllProgressBar.getMaxProgress());
                    String text = getString(getStringsProgress()[1]);
                    mProgressMessageTextView.setText(text);
                    final long totalTransferTime = System.currentTimeMillis() - contentTransferStartTime;
                    mLog.d(getTag().toString(), "UpdateProgress@@: transfer COMPLETE, total_transfer_time=%d(sec)",
                            totalTransferTime / 1000);
                    MctUpdateBroadcast.broadcastUpdate(getApplicationContext(),
                            12);
                    launchResumeRestore();
                    // If the sheet was shown, navigation waits for the choice through
                    // showSummaryScreen; otherwise it navigates once and finishes.
                    if (mShowRecommendation) {
                        mLog.d(getTag().toString(), "UpdateProgress@@ ");
                        showSummaryScreen();
                    } else if (!mIsSummaryScreenStarted) {
                        mIsSummaryScreenStarted = true;
                        if (appShortcutsWereTransferred()) {
                            navigateToAppShortcutScreen();
                        } else {
                            navigateToSummaryScreen();
                            performHapticFeedback();
                        }
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Returns true only when the shortcut feature is on, shortcuts were selected, and the
     * inventory's application_shortcuts.sync entry is not pending. A missing entry leaves
     * isPending false and so counts as transferred.
     */
    protected boolean appShortcutsWereTransferred() {
        if (getResources().getBoolean(R.bool.mct_is_app_shortcut_enabled) && isAppShortcutsSelected) {
            boolean isPending = false;
            Map<String, Item> items = mMobileContentTransfer.getStandardCategoryListFromInventory();
            Iterator<Map.Entry<String, Item>> iterator = items.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Item> entry = iterator.next();
                if ("application_shortcuts.sync".equalsIgnoreCase(entry.getKey())) {
                    isPending = entry.getValue().getStatus().equalsIgnoreCase("pending");
                    mLog.d(TAG, "standardItems type=%s  num=%d  status=%s pending=%b", entry.getKey(), entry.getValue().getCount(), entry.getValue().getStatus(), isPending);
                    break;
                }
            }
            return !isPending;
        } else {
            return false;
        }
    }

    /**
     * Back is swallowed, so this screen can be left only through stop or completion.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }


    /**
     * Navigates only once, and only after completion and a recommendation choice. It clears the
     * choice and completion flags so a later call cannot repeat the navigation.
     */
    private void showSummaryScreen() {
        if (!mIsSummaryScreenStarted && mIsTransferComplete && (mRecommended || mNotRecommended)) {

            mIsSummaryScreenStarted = true;
            mRecommended = false;
            mNotRecommended = false;

            mIsTransferComplete = false;

            if (appShortcutsWereTransferred()) {
                navigateToAppShortcutScreen();
            } else {
                navigateToSummaryScreen();
                performHapticFeedback();
            }

            finish();
        }
    }

    /**
     * The bar never moves backward, and zero or negative values leave it unchanged; the message is
     * always replaced.
     */
    private void updateProgressUI(final int progress, final int max, final String message) {
        mProgressMessageTextView.setText(message);
        if (max > 0) {
            mOverAllProgressBar.setMaxProgress(max);
        }
        if (progress > 0) {
            if (progress > mOverAllProgressBar.getProgress()) {
                mOverAllProgressBar.setProgress(progress);
            }
        }
    }

    /**
     * Free space minus the incoming bytes, clamped at 0 and shown in bold. Nothing is written when
     * the destination path is empty.
     */
    private void showEstimatedSpaceRemaining(long progressUpdateBytes) {
        String str = mMobileContentTransferUtils.getDestination().getAbsolutePath();
        String staticText = getString(R.string.mct_client_client_transferring_estimated_space);
        if (!TextUtils.isEmpty(str)) {
            long space = mMobileContentTransferUtils.getAvailableSpace(mFileFactory.newFile(str)) - progressUpdateBytes;
            String spaceValue = mMobileContentTransferUtils.readableFileSize((space <= 0) ? 0 : space);
            String htmlString = staticText + "  <b>" + spaceValue + "</b>";
            mEstimatedSpaceRemainingTextView.setText(Html.fromHtml(htmlString));
        }
    }

    /**
     * Prefixes "count/total " when the count setting is on. It falls back to initial_ETA for iOS
     * with no completed files, or when eta exceeds the initial value. Nothing is shown when total
     * is 0.
     */
    private void displayProgressText(long eta, int filePercentRemaining, int count, int total) {
        String fileSize = "";
        if (getResources().getBoolean(R.bool.mct_display_items_transfered_count)) {
            fileSize = String.format("%d/%d ", count, total);
        }
        String msg = String.format("%s %s%s",
                getResources().getString(R.string.about),
                mMobileContentTransferUtils.formatEta(eta),
                mRemainingText);
        if (total > 0) {
            if ((ContentTransferBaseActivity.bIosTransfer && count <= 0)||(useInitialETAasBase && (eta > initial_ETA))) {
                mLog.d(TAG, "Completed files are less", eta, msg);
                // An initial_ETA below 2 is forced to 1 before formatting.
                if(initial_ETA < 2){
                    initial_ETA = 1;
                }
                msg = String.format("%s %s%s",
                        getResources().getString(R.string.about),
                        mMobileContentTransferUtils.formatEta(initial_ETA),
                        mRemainingText);
            }


            mProgressEtaTextView.setText(fileSize + msg);
            mLog.d(TAG, "was displayed eta=%d, formatted=%s", eta, msg);
        }
    }

    /**
     * Shows only the count, with a leading space, and an empty count when the setting is off.
     */
    private void displaySMSProgressText(int count, int total) {
        String fileSize = "";
        if (getResources().getBoolean(R.bool.mct_display_items_transfered_count)) {
            fileSize = String.format("%d/%d", count, total);
        }
        String msg = String.format(" %s", fileSize);
        mProgressEtaTextView.setText(msg);
    }

    /**
     * A minimal RestoreDetails backed by a HashMap that stores only the total bytes and the
     * categories. The other getters return 0 or null and the setters do nothing.
     */
    private RestoreDetails getTempRestoreDetailsObject() {
        return new RestoreDetails() {
            long nTotalBytes = 0;
            HashMap<String, ItemCategory> icArray = new HashMap<String, ItemCategory>();

            @Override
            public long getTotalBytes() {
                return nTotalBytes;
            }

            @Override
            public void setTotalBytes(long totalBytes) {
                nTotalBytes = totalBytes;
            }

            @Override
            public void addCategory(String catName, ItemCategory ic) {
                // A second category with the same name replaces the first.
                icArray.put(catName, ic);
            }

            @Override
            public void addFailedItem(String catName, Item item) {
            }

            @Override
            public long getEta() {
                return 0;
            }

            @Override
            public ItemCategory[] getCategories() {
                // The array follows HashMap iteration order, not the order in which categories
                // were added.
                ItemCategory[] tempAry = new ItemCategory[icArray.size()];
                Iterator it = icArray.entrySet().iterator();
                int i = 0;
                while (it.hasNext()) {
                    Map.Entry<String, ItemCategory> pairs = (Map.Entry<String, ItemCategory>) it.next();
                    tempAry[i] = pairs.getValue();
                    i++;
                }
                return tempAry;
            }

            @Override
            public ItemCategory getCategory(String category) {
                return icArray.get(category);
            }

            @Override
            public long getBytesTransferred() {
                return 0;
            }


            @Override
            public long getBytesPerSecond() {
                return 0;
            }

            @Override
            public void setBytesPerSecond(long bytesPerSecond) {

            }

            @Override
            public void setSortOrder(List<String> sortOrder) {

            }

            @Override
            public void updateCategoryProgress(String categoryName, boolean complete, long transferredFiles, long transferredBytes) {

            }

            @Override
            public Map<String, List<Item>> getFailedItems() {
                return null;
            }

            @Override
            public void updateCategoryProgress(String categoryName, long transferredBytes) {

            }

            @Override
            public void clear() {
                icArray.clear();
            }
        };
    }

    /**
     * Skipped while the preferences endpoint is null; otherwise the status is reset to negative
     * every time it is called.
     */
    protected void initSharedPreferences() {

        if (mPreferencesEndPoint != null) {
            mPreferencesEndPoint.saveIntPreference(RECOMMEND_STATUS, RECOMMEND_STATUS_NEGATIVE);
        }
    }

    public List<String> getPendingItems() {
        return pendingItems;
    }

    public long getBytesTransferred() {
        return bytesTransferred;
    }

    public void setBytesTransferred(long bytesTransferred) {
        this.bytesTransferred = bytesTransferred;
    }

    public long getTotalSizeInBytes() {
        return totalSizeInBytes;
    }

    public void setTotalSizeInBytes(long totalSizeInBytes) {
        this.totalSizeInBytes = totalSizeInBytes;
    }

    /**
     * Turns off initial-ETA mode for later updates and estimates from the remaining bytes. For
     * example, 1000 of 4000 bytes done estimates 3000 bytes. Without mWireStatistic the previous
     * initial_ETA is returned.
     */
    protected long reCalculateETA(long elapsedTimeInMilli) {
        long remainingBytes = totalSizeInBytes - bytesTransferred;
        useInitialETAasBase = false; //so re-calculate ETA for resume
        if (mWireStatistic != null) {
            ContentTransferBaseActivity.initial_ETA = mWireStatistic.calculateMilliseconds(remainingBytes);
        }
        return ContentTransferBaseActivity.initial_ETA;
    }

    /**
     * Shows the recalculated ETA for the current category with no percentage.
     */
    private void updateNewEST(TransferableCategory currentCategory) {
        mLog.d(TAG, "updating New ETA");
        long elapsedTimeInMilli = System.currentTimeMillis() - transferStartTime;
        long newEta = reCalculateETA(elapsedTimeInMilli);
        long eta = newEta;
        int percentRemaining = -1;
        int count = currentCategory.getTransferredFiles();
        int total = currentCategory.getCount();
        displayProgressText(eta, percentRemaining, count, total);
    }

    /**
     * Index 0 is the in-progress format taking a category name, and index 1 is the completion
     * text.
     */
    protected abstract int[] getStringsProgress();

    protected abstract void navigateToSummaryStoppedScreen(int reason);

    protected abstract void navigateToAppShortcutScreen();

    protected abstract void navigateToSummaryScreen();

    protected abstract void setActionBarTitle(boolean isTransferInProgress);

    protected abstract void showCancellationConfirmationDialog();

    protected abstract void showMoreInfoDialog();

    /**
     * Both cloud-status callbacks only log.
     */
    @Override
    public void notifyCloudStatusCancelled() {
        mLog.d(TAG, "cloud plans sheet closed");
    }

    @Override
    public void notifyCloudStatusSuccess() {
        mLog.d(TAG, "cloud plan enrolled");
    }

    /**
     * The action-bar button opens the same confirmation as the stop button.
     */
    @Override
    protected void leftActionBarTextButtonClicked(View v) {
        showCancellationConfirmationDialog();
    }

}
