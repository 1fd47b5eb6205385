/*
 * Shows the per-category summary after a content transfer. onCreate inflates the subclass layout
 * and calls setControls. setControls builds a ContentSummaryAdapter on a background task and
 * attaches it on the UI thread; the adapter's categories are filtered, merged with
 * permission-denied categories and sorted by a resource-defined order. Restore progress and
 * per-category restore status arrive through updateRestoreProgress and a SharedPreferences
 * listener, and both update the adapter only once it exists. The adapter calls back into the
 * activity for icons, display names, deny messages and header updates.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridato.syncdrive.android.model.util.AsyncTask;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogDetails;
import com.minonia.mct.ui.adapters.ContentSummaryAdapter;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCategory;
import com.minonia.p2p.events.SourceInfo;
import com.minonia.storage.factory.FileFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public abstract class AbstractTransferSummaryActivity extends ContentTransferBaseActivity implements View.OnClickListener {

    protected TextView mOverAllProgressTextView;
    protected Button mNextButton;
    private ExpandableListView mExpandableListView;
    /**
     * This stays null until the background task in setControls assigns it, which is why every
     * writer checks for null first.
     */
    protected ContentSummaryAdapter adapter = null;
    @Inject FileFactory mFileFactory;
    /**
     * The comparator sorts by each category's index in this list; while the list is null, the
     * comparator treats all categories as equal.
     */
    protected List<String> mSortOrderList;

    /**
     * Keeps the iMessage reminder to at most one showing per activity instance.
     */
    private boolean isShowiMessageReminder = false;

    SharedPreferences restorePrefs;
    SharedPreferences.OnSharedPreferenceChangeListener prefListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(getContentViewId());
            setControls();
            mSortOrderList = Arrays.asList(getResources().getStringArray(R.array.mct_transfer_classes_ordered_list));
            if (getResources().getBoolean(R.bool.mct_skip_select_wifi_frag)) {
                setAutoConnectionHandlerMobileData(mAutoConnectionHandler, true, false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * setControls looks up overAllProgressText, overAllProgress, expandlist_view and next_btn, so
     * the layout with this id must contain all of them.
     */
    protected abstract int getContentViewId();

    protected void setControls () {
        try {
            mOverAllProgressTextView = (TextView)findViewById(R.id.overAllProgressText);

            ProgressBar overAllProgressBar = (ProgressBar)findViewById(R.id.overAllProgress);
            // On the summary screen the overall bar is always shown full.
            overAllProgressBar.setProgress(overAllProgressBar.getMax());
            mExpandableListView = (ExpandableListView)findViewById(R.id.expandlist_view);
            changeIndicatorBounds(mExpandableListView);
            mNextButton = (Button)findViewById(R.id.next_btn);
            mNextButton.setOnClickListener(this);

            // The order list is set before the task starts, so the comparator in the background
            // already has it.
            mSortOrderList = Arrays.asList(getResources().getStringArray(R.array.mct_transfer_classes_ordered_list));
            // Builds the summary adapter in the background
            new AsyncTask<Void, Void, ContentSummaryAdapter>(mLog) {
                @Override
                protected ContentSummaryAdapter doInBackground(Void... params) {
                    // Without a transfer object, this returns the current adapter field, which may
                    // still be null; onPostExecute then sets that value on the list view.
                    if (mMobileContentTransfer != null) {

                        List<ItemCategory> itemCategories = mMobileContentTransferUtils.getItemCategories(mMobileContentTransfer.getTransferredCategories());
                        Map<String, ItemCategory> map = new HashMap<String, ItemCategory>();
                        for (ItemCategory itemCategory : itemCategories) {
                            // When the client string matches the globe client, categories that the
                            // utilities mark as ignorable are dropped before the local
                            // isIgnoreCategory check.
                            if(getString(R.string.client).equalsIgnoreCase(getString(R.string.mct_globe_client))
                                    && mMobileContentTransferUtils.isIgnoreCategory(itemCategory.getName())) {
                                continue;
                            }
                            if (!isIgnoreCategory(itemCategory)) {
                                // The map is keyed by name, so among categories with the same name
                                // only the last one is kept.
                                map.put(itemCategory.getName(), itemCategory);
                                logSettingsDataCollection(itemCategory.getName());
                            }
                        }
                        // The same list is reused. It is cleared and refilled with the
                        // permission-denied classes first and the kept categories after, and the
                        // sort then reorders everything by the resource order.
                        itemCategories.clear();
                        itemCategories.addAll(mPermissionHelper.getDenyDataClassesList());
                        itemCategories.addAll(map.values());
                        Collections.sort(itemCategories, new MCTItemCategorySortComparator());
                        adapter = getContentSummaryAdapter(itemCategories, mMobileContentTransfer.getFailedItems());
                        // The music subscription flag is passed only when the source device runs
                        // iOS and the resource flag enables the message.
                        if (mSourceInfo != null && mSourceInfo.getOs().equalsIgnoreCase(SourceInfo.Os.ios.toString())&&
                        getResources().getBoolean(R.bool.isShowMusicSubscriptionMessage)) {
                            adapter.setMusicSubscriptionAvailable(mSourceInfo.isMusicSubscriptionAvailable());
                        }
                        if(getResources().getBoolean(R.bool.isCustomSummaryPage)){
                            adapter.setWhiteLableSettings(getSuccessfulSettings());
                        }
                    }
                    return adapter;
                }

                @Override
                protected void onPostExecute(ContentSummaryAdapter result) {
                    // This runs on the UI thread, unlike doInBackground, and result may be null
                    // when there was no transfer object.
                    mExpandableListView.setAdapter(result);// Setup adapter
                }

            }.execute();
            // This is called right after execute() and does not wait for the adapter.
            updateTransferDataCollection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getSuccessfulSettings(){

        // Each successful category's display name goes on its own line. If an exception occurs,
        // the text collected so far is still returned.
        StringBuffer stringBuffer = new  StringBuffer();

        try {
            List<ItemCategory> successful_items = mMobileContentTransfer
                    .getTransferredCategoriesWL();

            for(int i=0;i<successful_items.size();i++){
                stringBuffer.append(getCategoryName(successful_items.get(i).getName(), false)+"\n");
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

    public boolean isIgnoreCategory(ItemCategory itemCategory) {
        // Because && binds tighter than ||, wifi and wallpapers are always ignored, while
        // settings.sync is ignored only when it has no error files.
        return  itemCategory.getName().equalsIgnoreCase("wifi")
                || itemCategory.getName().equalsIgnoreCase("wallpapers")
                || itemCategory.getName().equalsIgnoreCase("settings.sync") && itemCategory.getErrorFiles()==0;
    }

    @SuppressLint("NewApi")
	private void changeIndicatorBounds(ExpandableListView expListView) {
        final Display display = getWindowManager().getDefaultDisplay();
        final DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // The indicator area is 64dp wide, converted to pixels. At density 2.0 that is 128px, so
        // on a 1080px-wide display it spans from 952 to 1080.
        int right = (int) (64 * metrics.density);
        int screenWidth = display.getWidth();
        int left = screenWidth - right;

        // setIndicatorBoundsRelative exists only from API 18, and older versions fall back to
        // absolute bounds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            expListView.setIndicatorBounds(left, screenWidth);
        } else {
            expListView.setIndicatorBoundsRelative(left, screenWidth);
        }
    }

    protected void adjustSummaryCapture() {
        ImageView tvCheckImage = (ImageView)findViewById(R.id.completeImage);
        tvCheckImage.setImageResource(R.drawable.checkmark_green_success);
        // The green check becomes an alert with error text only when the adjust-capture flag is
        // off and some transfers failed.
        if (!this.getResources().getBoolean(R.bool.mct_adjust_summary_capture) && wereTransferFailures()) {
            tvCheckImage.setImageResource(R.drawable.alert);
            mOverAllProgressTextView.setText(R.string.mct_client_client_transferring_data_completed_with_errors);
        }
    }

    private ContentSummaryAdapter getContentSummaryAdapter(List<ItemCategory> items, Map<String, List<Item>> failedItemsMap) {
        return new ContentSummaryAdapter(this, items, failedItemsMap, new ContentSummaryAdapter.Callback() {

            @Override
            public int getTransferringIcon(String catName) {
                int icon;
                
                // Message, contact, call log and cloud categories show a progress icon while
                // transferring; every other category shows the warning icon.
                if( catName.equals("messages.sync")
                        || catName.equals("contacts.sync")
                        || catName.equals("calllogs.sync")
                        || isCloudContent(catName)) {
                    icon = R.drawable.progress_smaller_icon;
                }else{
                    icon = getErrorIcon();
                }
                return icon;
            }

            @Override
            public int getCompleteIcon() {
                return R.drawable.complete_check;
            }

            @Override
            public int getErrorIcon() {
                return R.drawable.incomplete_warning;
            }

            @Override
            public String getDenyMessage(String catName) {
                // The message joins the application-label addon, a space, the category display
                // name and the denied-class text that also names the category.
                return getResources().getString(R.string.permissions_deny_access_denied_data_class_addon, getString(R.string.application_label))
                        + " " + getCategoryName(catName, false) + getResources().getString(R.string.permissions_deny_access_denied_data_class, getCategoryName(catName, false));
            }

            @Override
            public int getCatIcon(String catName, boolean isChild) {
                int icon;
                // Child rows use the in-progress icon, and group rows use the plain category icon.
                if (isChild) {
                    icon = getInProgressCategoryIcon(catName);
                } else {
                    icon = getCategoryIcon(catName);
                }
                return icon;
            }

            @Override
            public String getDisplayName(String catName) {
                return getCategoryName(catName, false);
            }

            @Override
            public void updateHeader(boolean isComplete) {
                updateScreenHeader(isComplete);
            }

        }, mFileFactory, this.getResources().getBoolean(R.bool.mct_standalone), mPermissionHelper.getDenyDataClasses());
    }

    /**
     * Progress that arrives before the adapter is built is dropped, not queued.
     */
    protected void updateRestoreProgress(int downloadProgressPercent, int restoreProgressPercent, String categoryId) {
        if (adapter != null) {
            adapter.setRestoreProgress(downloadProgressPercent, restoreProgressPercent, categoryId);
            adapter.notifyDataSetChanged();
        }
    }

    protected void registerRestoreStatusListeners() {
        // Mode 0 is a private preferences file. Each changed key is passed to the adapter as a
        // category id, with "NA" when the value is missing.
        restorePrefs = getSharedPreferences("RESTORE_PREF_CATEGORY_STATUS", 0);
        prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                String status = sharedPreferences.getString(key, "NA");
                if (adapter != null) {
                    adapter.setCategoryRestoreStatus(key, status);
                    adapter.notifyDataSetChanged();
                }
            }

        };
        // SharedPreferences keeps listeners only weakly, so prefListener is held in a field to
        // keep it registered.
        restorePrefs.registerOnSharedPreferenceChangeListener(prefListener);
    }

    protected void updateScreenHeader(boolean isCompleteMode) {
        // get the resourceid for the heading, if different
        int summaryStringId = R.string.mct_title_summary;
        // Without the customize flag the plain summary title is always used. With it, complete
        // mode picks a stopped or complete title by tag, and incomplete mode shows the restoring
        // title.
        if (getResources().getBoolean(R.bool.mct_customize_summary_header)) {
            if (isCompleteMode) {
                summaryStringId = getTag()
                        .toString()
                        .equalsIgnoreCase("MCT_TransferSummaryStopped") ? R.string.mct_title_stopped_summary
                        : R.string.mct_client_server_complete_message;
            } else {
                summaryStringId = R.string.mct_summary_title_restoring_data;
            }
            mLog.d(TAG, "updateScreenHeader:" + getResources().getString(summaryStringId));
        }

        // Whatever title is chosen, the back button is always hidden and the action bar separator
        // shown.
        setActionBarTitle(summaryStringId);
        hideBackNavigationButton();
        isHideActionbarSeperator(false);
    }

    private class MCTItemCategorySortComparator implements Comparator<ItemCategory> {

        @Override
        public int compare(ItemCategory lhs, ItemCategory rhs) {

            // Null items or names compare as "". With the list [contacts, photos], comparing
            // contacts to photos gives 0 - 1 = -1, so contacts comes first; a name not in the list
            // has index -1 and so sorts ahead of the listed ones.
            String case1 = (lhs != null) ? lhs.getName() : "";
            String case2 = (rhs != null) ? rhs.getName() : "";

            case1 = case1 == null ? "" : case1;
            case2 = case2 == null ? "" : case2;
            int compared = 0;

            if (mSortOrderList == null)
                return 0;
            else
                compared = mSortOrderList.indexOf(case1) - mSortOrderList.indexOf(case2);
            return compared;
        }

    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }


    protected void showiMessagesReminder() {
        // The reminder needs iOS OTG mode, the resource flag and no earlier showing; its only
        // button simply cancels the dialog.
        if(isIosOTGModeActive() && getResources().getBoolean(R.bool.mct_is_show_imessage_reminder) && !isShowiMessageReminder) {
            final DialogDetails imessageReminderDialog = new DialogDetails(this, DialogDetails.MessageType.ERROR,
                    getResources().getString(R.string.mct_imessage_reminder_title),
                    getResources().getString(R.string.mct_imessage_reminder_message),
                    getResources().getString(R.string.mct_imessage_reminder_gotit), null);

            imessageReminderDialog.setPositiveButtonListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            mDialogFactory.createGenericAlertDialog(imessageReminderDialog).show();
            // The flag is set right after show(), so later calls do nothing, even if the dialog is
            // still open.
            isShowiMessageReminder = true;
        }
    }

}
