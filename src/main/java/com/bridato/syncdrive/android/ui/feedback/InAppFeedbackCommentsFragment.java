/*
 * Shows an in-app feedback survey and submits the answers and free-text comments as a Feedback
 * record inside the local data collection. The "feedback_type" argument picks the mode. Type 3
 * shows a shuffled single-choice list whose submit button is enabled by the list's click handler
 * and by the text watcher. Type 0 shows a checkbox list with cancel and submit buttons. Submitting
 * fills the Feedback from the adapter's items, the comment box, app version, session id and time
 * spent, wraps it in a MergedCollection and passes it to a DataCollectorHandler for upload. After
 * submit or cancel the host activity is asked to replace this fragment.
 */
package com.bridato.syncdrive.android.ui.feedback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bridato.syncdrive.android.model.application.UncaughtExceptionHelper;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.mct.DataCollectorHandler;
import com.bridato.syncdrive.android.model.util.AsyncTask;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.application.SyncDriveApplication;
import com.bridato.syncdrive.android.ui.gui.fragments.AbstractBaseFragment;
import com.bridato.syncdrive.android.ui.gui.fragments.FragmentsReplaceableInterface;
import com.minonia.android.instrumentation.InstrumentationManager;
import com.minonia.dc.DataCollectionWrapper;
import com.minonia.p2p.containers.datacollector.DataCollection;
import com.minonia.p2p.containers.datacollector.Feedback;
import com.minonia.p2p.containers.datacollector.MergedCollection;
import com.minonia.p2p.containers.datacollector.NPValue;
import com.minonia.p2p.containers.datacollector.NPValues;
import com.minonia.storage.preferences.PreferencesEndPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

public class InAppFeedbackCommentsFragment extends AbstractBaseFragment implements View.OnClickListener,
        TextWatcher {

    /**
     * Read from the "feedback_type" argument in onCreate: 3 selects the stop-transfer
     * single-choice survey and 0 the checkbox survey. Any other value gets the comments layout
     * with no question list.
     */
    protected int mFeedbackType = 0;

    /**
     * Created in onCreateView only when a questions array was loaded. The text watcher and
     * doSubmit both read it.
     */
    SelectionAdapter mSelectionAdapter;

    private EditText mCommentsTextEditText;

    private LinearLayout mCommentsTextLayout;

    private TextView mCharactersRemainingTextView;
    /**
     * Used as the input length filter and as the starting value of the remaining-characters label.
     */
    public static final int COMMENTS_MAX_CHARACTERS = 250;

    /**
     * Assigned only in the type 3 branch of onCreateView and stays null otherwise, which
     * afterTextChanged checks before touching it.
     */
    private Button stopFeedBackButton;

    private ProgressDialog mProgressDialog;

    /**
     * Non-null from doSubmit until onPostExecute clears it. Because the instance is retained,
     * onAttach uses it to decide whether to show the progress dialog again.
     */
    private AsyncTask<Void, Void, Void> mSubmissionTask;

    private LinearLayout mListViewContainer;
    
    private LinearLayout mCommentsContainer;

    /**
     * Milliseconds timestamp from onCreate, used to report how many seconds the survey was open.
     */
    private long feedbackScreenEntryTime = 0;

    public static String TAG = "InAppFeedbackComments";

    private static AccessibilityManager accessibilityManager;

    ViewHolder viewHolder = null;

    /**
     * Offset from an integer resource that turns list positions into answer numbers. For example,
     * a value of 5 gives codes 5, 6, 7… for the first, second and third question.
     */
    private int startIndex = 0;

    public int selected = 0;

    private static final int POINTER_COUNT = 2;
    @Inject
    protected DataCollectionWrapper mDataCollectionWrapper;

    @Inject
    protected PreferencesEndPoint mPreferencesEndPoint;

    @Inject
    protected InstrumentationManager mInstrumentationManager;

    @Inject
    protected UncaughtExceptionHelper mUncaughtExceptionHelper;

    /**
     * Set in onPreExecute just before uploadFeedbackDataCollection is called, which reads it. The
     * upload depends on this order.
     */
    MergedCollection collection;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The retained instance keeps mSubmissionTask, the adapter and its selections across
        // activity recreation.
        setRetainInstance(true);
        accessibilityManager = (AccessibilityManager) getActivity().getSystemService(
                Context.ACCESSIBILITY_SERVICE);
        feedbackScreenEntryTime = System.currentTimeMillis();
        // Loaded before onCreateView builds the items, which embed it in their option numbers.
        startIndex = getResources().
                getInteger(R.integer.in_app_feedback_stoptransfer_start_index);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key keeps the current value, 0.
            mFeedbackType = bundle.getInt("feedback_type", mFeedbackType);
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Fills the @Inject fields through the application's component. This happens here, before
        // onCreate and onCreateView use them.
        SyncDriveApplication.get().getSDComponent().inject(this);
        // onDetach dismissed the dialog of the previous attachment, so a submission that is still
        // pending gets a new dialog on the new activity.
        final AsyncTask<?, ?, ?> submissionTask = mSubmissionTask;
        if (submissionTask != null && !submissionTask.isCancelled()) {
            showProgressDialog();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The dialog belongs to the window of the activity being left, so it is removed together
        // with the reference to it.
        dismissProgressDialog();
    }

    /**
     * Puts the default layout in place. The comments container sits below the list, and the text
     * area is 110 dp tall between the container and the buttons. The list is made opaque white and
     * the soft keyboard is hidden.
     */
    private void initiateCommentsEditor() {
        RelativeLayout.LayoutParams containerLayoutParms = new RelativeLayout.LayoutParams(mCommentsContainer.getLayoutParams());
        RelativeLayout.LayoutParams mCommentsLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(110));
        containerLayoutParms.addRule(RelativeLayout.BELOW, R.id.listViewContainer);
        mCommentsContainer.setLayoutParams(containerLayoutParms);
        mCommentsLayoutParams.addRule(RelativeLayout.BELOW, R.id.comments_container);
        mCommentsLayoutParams.addRule(RelativeLayout.ABOVE, R.id.button_layout);
        mCommentsTextLayout.setLayoutParams(mCommentsLayoutParams);
        mListViewContainer.setBackgroundColor(getResources().getColor(R.color.white));
        mListViewContainer.setAlpha(1);
        hideKeyboard(mCommentsTextEditText);
    }

    /**
     * Switches to the expanded layout. The container moves under the icon container, and its ABOVE
     * rule is cleared by passing 0. The text area fills the space above the buttons, and the list
     * is hidden by setting its alpha to 0 rather than removing it.
     */
    private void handleOnTouchCommentsEditor() {
        RelativeLayout.LayoutParams containerLayoutParms = new RelativeLayout.LayoutParams(mCommentsContainer.getLayoutParams());
        RelativeLayout.LayoutParams mCommentsLayoutParams = new RelativeLayout.LayoutParams (
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        containerLayoutParms.addRule(RelativeLayout.BELOW, R.id.icon_container);
        containerLayoutParms.addRule(RelativeLayout.ABOVE, 0);
        mCommentsContainer.setLayoutParams(containerLayoutParms);
        mCommentsLayoutParams.addRule(RelativeLayout.BELOW, R.id.comments_container);
        mCommentsLayoutParams.addRule(RelativeLayout.ABOVE, R.id.button_layout);
        mCommentsTextLayout.setLayoutParams(mCommentsLayoutParams);
        mListViewContainer.setAlpha(0);
    }

    private void hideKeyboard(final View mCommentsTextEditText) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService
                (Context.INPUT_METHOD_SERVICE);
        // The window token comes from the view passed in, which shadows the field of the same
        // name.
        imm.hideSoftInputFromWindow(mCommentsTextEditText.getWindowToken(), 0);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        // With no container nothing is inflated, and the view fields stay null.
        if (container == null) {
            return null;
        }

        View view = null;

        if (mFeedbackType == 3) {
            view = inflater.inflate(R.layout.stop_feedback, null);
            ListView listView = (ListView) view.findViewById(R.id.list);
            String[] questions = getResources().getStringArray(
                    R.array.in_app_feedback_p2p_stoptransfer_questions);

            if (questions != null) {
                List<Item> items = new ArrayList<>();

                for (int index = 0; index < questions.length; index++) {
                    // The option number is fixed before shuffling, so each answer keeps its own
                    // code whatever order it is shown in.
                    items.add(new Item(startIndex + index, questions[index]));
                }
                // Only the display order changes. doSubmit reads getOptionNumber for type 3, so
                // with startIndex 5 and three questions the codes stay 5, 6 and 7.
                Collections.shuffle(items);
                mSelectionAdapter = new SelectionAdapter(getActivity(), items);
                listView.setAdapter(mSelectionAdapter);
            }
            stopFeedBackButton = (Button) view.findViewById(R.id.button_submit);
            // Stays disabled until a row is chosen; the row click handler and afterTextChanged
            // enable it.
            stopFeedBackButton.setEnabled(false);
            stopFeedBackButton.setOnClickListener(this);
            
        } else {
            view = inflater.inflate(R.layout.in_app_feedback_comments, null);
            ListView listView = (ListView) view.findViewById(R.id.list);
            String[] questions = null;
            // Only type 0 loads a questions array. Other non-3 types leave it null and get no
            // adapter.
            if (mFeedbackType == 0) {
                questions = getResources().getStringArray(
                        R.array.in_app_feedback_p2p_comments_questions);
            }

            if (questions != null) {
                List<Item> items = new ArrayList<Item>();

                for (int index = 0; index < questions.length; index++) {
                    items.add(new Item(questions[index]));
                }
                mSelectionAdapter = new SelectionAdapter(getActivity(), items);
                listView.setAdapter(mSelectionAdapter);
            }
            Button cancelButton = (Button) view.findViewById(R.id.button_cancel);
            cancelButton.setOnClickListener(this);
            Button submitButton = (Button) view.findViewById(R.id.button_submit);
            submitButton.setOnClickListener(this);
        }
        mCharactersRemainingTextView = (TextView) view.findViewById(
                R.id.in_app_feedback_comments_characters_remaining);
        mCharactersRemainingTextView.setText(getString(
                R.string.in_app_feedback_comments_characters_remaining,
                COMMENTS_MAX_CHARACTERS));

        mCommentsTextEditText = (EditText) view.findViewById(R.id.comments_text);
        // Typing is truncated at 250 characters, so the remaining count computed in
        // afterTextChanged stays at zero or above.
        mCommentsTextEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(COMMENTS_MAX_CHARACTERS)});
        // Every edit runs afterTextChanged, which updates the counter and, for type 3, the submit
        // button.
        mCommentsTextEditText.addTextChangedListener(this);
        
        mListViewContainer = (LinearLayout) view.findViewById(R.id.listViewContainer);
        mCommentsContainer =  (LinearLayout) view.findViewById(R.id.comments_container);
        mCommentsTextLayout = (LinearLayout) view.findViewById(R.id.comments_text_layout);
        // Runs after the three containers are found, since it changes their layout parameters.
        initiateCommentsEditor();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mCommentsTextLayout) {
            mCommentsTextLayout.clearFocus();
        }
    }

    @Override
    public void onClick(final View v) {
        // A click that arrives while the fragment is detached is ignored, because the handlers
        // need the activity and its resources.
        if(getActivity() == null){
            return;
        }
        if (v.getId() == R.id.button_cancel) {
            mLog.d(TAG, "onClick called adding data collection for feedback cancel here");
            // Records the cancel as an NP value in the local collection before navigating away and
            // resetting the "feedback_status" preference to 0.
            setAdditionalValues("MCT_FeedbackPage", "Cancel");
            replaceFragment();
            mPreferencesEndPoint.saveIntPreference("feedback_status", 0);
        } else if (v.getId() == R.id.button_submit) {
            doSubmit();
        }
    }

    public int dpToPx(int dp)
    {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // The scale is horizontal physical dpi over 160, not the density bucket. With xdpi 320,
        // 110 dp becomes 220 px.
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * Registers a global layout listener on the given view that resizes the comments area from the
     * measured soft keyboard height each time the layout changes.
     */
    private void checkForActiveKeyboard(final View view) {

        final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

            // Counts how many times this listener has been called.
            int timesCalled = 0;

            public void onGlobalLayout() {

                Rect r = new Rect();
                // r will be populated with the coordinates of your view that area still visible.
                view.getWindowVisibleDisplayFrame(r);

                final int screenHeight = view.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device bottom.
                // this calculation gets the height of soft key pad.
                int keypadHeight = screenHeight - r.bottom;

                final View mCommentsLayoutView = view.findViewById(R.id.comments_text_layout);
                final View mButtonsLayoutView = view.findViewById(R.id.button_layout);
                final View mInAppFeedbackCommentsCharacterRemainingView = view.findViewById(R.id.in_app_feedback_comments_characters_remaining);
                final View mIconContainerView = view.findViewById(R.id.icon_container);

                mLog.d(TAG, "keypadHeight = " + keypadHeight);

                timesCalled += 1;

                // The theme's action bar height is resolved in pixels, and the TypedArray is
                // recycled once the value is read.
                TypedArray actionBarTypedArray =
                        getContext().getTheme().
                                obtainStyledAttributes(new int[] {android.R.attr.actionBarSize});
                float size = actionBarTypedArray.getDimension(0, 0);
                int actionBarSize = (int) size;
                actionBarTypedArray.recycle();

                int height = pxToDp(screenHeight) - pxToDp(keypadHeight) - pxToDp(mButtonsLayoutView.getHeight())
                        - pxToDp(mInAppFeedbackCommentsCharacterRemainingView.getHeight()) -
                        pxToDp(mIconContainerView.getHeight()) - actionBarSize;

                /**
                 * The first three layout passes are ignored; a keypad taller than 200 px
                 * also puts the comments editor back into its default layout.
                 */
                if(keypadHeight > 200 || timesCalled < 4) {

                    RelativeLayout.LayoutParams containerLayoutParms = new RelativeLayout.LayoutParams(mCommentsContainer.getLayoutParams());
                    RelativeLayout.LayoutParams mCommentsLayoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(110));
                    containerLayoutParms.addRule(RelativeLayout.BELOW, R.id.listViewContainer);
                    // The same padding dimension is used as the top and bottom margin of the
                    // container in the default layout.
                    int margin = (int)getResources().getDimension(R.dimen.quota_managing_screen_padding);
                    containerLayoutParms.setMargins(0, margin, 0, margin);
                    mCommentsContainer.setLayoutParams(containerLayoutParms);
                    mCommentsLayoutParams.addRule(RelativeLayout.BELOW, R.id.comments_container);
                    mCommentsLayoutParams.addRule(RelativeLayout.ABOVE, R.id.button_layout);
                    mCommentsTextLayout.setLayoutParams(mCommentsLayoutParams);
                    mListViewContainer.setAlpha(1);
                } else {
                    // Only the height field of the existing layout parameters is changed here.
                    mCommentsLayoutView.getLayoutParams().height = pxToDp(height);
                }
            }

        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    private int pxToDp(int px)
    {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Inverse of dpToPx with the same xdpi scale. At xdpi 320, 720 px becomes 360.
        int dp = Math.round(px / (displayMetrics.xdpi  / DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

    /**
     * send the data to the server
     */
    private void doSubmit() {
        // All feedback assembly and the upload call happen in onPreExecute. doInBackground does no
        // work, and onPostExecute handles the dialog and navigation.
        mSubmissionTask = new AsyncTask<Void, Void, Void>(mLog) {
            DataCollection mDCData = null;

            @Override
            protected void onPreExecute() {
                showProgressDialog();
                // The transfer category is "Complete" for type 0 and "Cancel" for type 3. Any
                // other type logs an error and returns before anything is built or uploaded.
                if (mFeedbackType == 0) {
                    mDCData = mDataCollectionWrapper.getLocalCollection();
                    mDCData.getFeedback().setTransferCategory("Complete");
                } else if (mFeedbackType == 3) {
                    mDCData = mDataCollectionWrapper.getLocalCollection();
                    mDCData.getFeedback().setTransferCategory("Cancel");
                }else {
                    mLog.e(TAG, "Unknown feedback type: %d",
                            mFeedbackType);
                    return;
                }

                Feedback feedback = mDCData.getFeedback();

                // If the package is not found, the version stays unset and submission continues.
                try {
                    String versionName = getActivity().getPackageManager()
                            .getPackageInfo(getActivity().getPackageName(), 0).versionName;
                    feedback.setVersion(versionName);
                } catch (final PackageManager.NameNotFoundException e) {
                    mLog.e(TAG, "Cannot retrieve version", e);
                }

                String sessionId = DataCollectorHandler.getAppSessionID();
                // A missing app session id is sent as an empty string on both the feedback and the
                // merged target.
                if(sessionId == null){
                    sessionId = "";
                }

                feedback.setSessionId(sessionId);

                String OPCOValue = getResources().getString(
                        R.string.mct_data_collector_opco);
                feedback.setOpCo(OPCOValue);
                feedback.setOrigin("target");
                feedback.setXmlVersion("1.0");

                // Each item adds a literal "0", its number, and T or F. For type 3, option 12
                // selected gives "012T". For type 0 with startIndex 5, an unchecked second row
                // gives "06F". mSelectionAdapter must be non-null here.
                StringBuffer buf = new StringBuffer();
                for (int index = 0; index < mSelectionAdapter.getCount(); index++) {
                    Item item = (Item) mSelectionAdapter.getItem(index);
                    if (mFeedbackType == 3) {
                        buf.append(String.format(Locale.US, "0%d%s",item.getOptionNumber(),item.isSelected() ? "T" : "F"));
                    } else {
                        buf.append(String.format(Locale.US, "0%d%s",
                                startIndex + index, item.isSelected() ? "T" : "F"));
                    }
                }

                mLog.d(TAG, "answers: %s",buf);

                feedback.setAnswers(buf.toString());

                String commentsText = mCommentsTextEditText.getText().toString();
                feedback.setComments(commentsText);

                mDCData.setOpCo(OPCOValue);

                // The cast applies to the millisecond difference before the integer division. For
                // example, 45,300 ms becomes 45 seconds.
                int timeSinceReportOpenned = (int) (System.currentTimeMillis() - feedbackScreenEntryTime) / 1000;
                feedback.setSurveyAppExitTime(timeSinceReportOpenned);
                // The merged collection wraps the local data, and its target carries the same
                // session id as the feedback.
                collection = new MergedCollection(mDCData);
                collection.getTarget().setSessionId(sessionId);
                // This runs after collection has been assigned, because the upload reads that
                // field.
                uploadFeedbackDataCollection();
            }

            @Override
            protected Void doInBackground(final Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(final Void result) {
                // Clearing the task first keeps onAttach from showing the dialog again, and then
                // the host activity replaces this screen.
                dismissProgressDialog();
                mSubmissionTask = null;
                replaceFragment();
            }

        };
        mSubmissionTask.execute();
    }

    /**
     * Stamps the local collection's transfer end and app exit time, then builds a
     * DataCollectorHandler from string resources, the local and remote collections and the
     * injected helpers. It uploads the collection field and then sets instrumentation to
     * force-send its events.
     */
    private void uploadFeedbackDataCollection() {
        Date date = new Date();
        mLog.d(TAG,
                "uploading Feedback data Collection.local end_date=%s",
                date);
        final String OPCOValue = getString(R.string.mct_data_collector_opco);
        final String server = getString(R.string.mct_data_collector_server);
        final String send_data = getString(R.string.mct_data_collector_send_data);
        final String schema = getString(R.string.mct_data_collector_schema);
        // The same Date is logged above and used as the transfer end, while the exit time gets a
        // fresh Date.
        mDataCollectionWrapper.getLocalCollection().getApplication().setTransferEnd(date);
        mDataCollectionWrapper.getLocalCollection().getApplication().setAppExitTime(new Date());
        final DataCollection localCollectionData = mDataCollectionWrapper.getLocalCollection();
        final DataCollection remoteCollectionData = mDataCollectionWrapper.getRemoteCollection();

        DataCollectorHandler mDataCollectionHandler = new DataCollectorHandler(mLog,
                "", OPCOValue,
                localCollectionData, remoteCollectionData, getActivity(),
                server, schema, send_data,mInstrumentationManager, mUncaughtExceptionHelper);

        mDataCollectionHandler.uploadFeedback(collection);
        mInstrumentationManager.setForceSendEvents(true);
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
            final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before,
            final int count) {

    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // The label shows 250 minus the current length; 30 typed characters shows 220.
        mCharactersRemainingTextView.setText(
                getString(R.string.in_app_feedback_comments_characters_remaining,
                        COMMENTS_MAX_CHARACTERS - mCommentsTextEditText.getText().length()));
        // Only type 3 has this button. It is disabled when no row is chosen, or when "Other" is
        // chosen and the comment is empty, and enabled in every other case.
        if(stopFeedBackButton != null) {
            if(mSelectionAdapter.isAnyOptionSelected()){
                if(mSelectionAdapter.isOtherSelected()){
                    if(mCommentsTextEditText.getText().length() == 0){
                        stopFeedBackButton.setEnabled(false);
                    }else{
                        stopFeedBackButton.setEnabled(true);
                    }
                }else {
                    stopFeedBackButton.setEnabled(true);
                }
            }else {
                stopFeedBackButton.setEnabled(false);
            }
        }
    }

    public void showProgressDialog() {
        // A new non-cancelable dialog is created on each call, so Back cannot dismiss it while
        // submission runs.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.in_app_feedback_submitting));
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog exists, and clears the field so a second call is a no-op.
        if (mProgressDialog != null) {
            mProgressDialog.hide();
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Type 3 gives single selection through row clicks, and the other types give independent
     * checkboxes. The two flags are set only by the type 3 row click handler and are read by
     * afterTextChanged.
     */
    class SelectionAdapter extends BaseAdapter {
        private final List<Item> mList;

        private boolean isOtherItemSelected = false;

        private boolean isAnyOptionSelected = false;

        private final LayoutInflater mLayoutInflater;

        public SelectionAdapter(Context ctx, List<Item> list) {
            mLayoutInflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mList = list;
        }

        public int getCount() {
            return mList.size();
        }

        public Object getItem(final int position) {
            return mList.get(position);
        }

        /**
         * Every row reports id 0.
         */
        public long getItemId(final int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused; a new row is inflated and a new holder is stored in the
            // fragment's viewHolder field on every call.
            View view = null;
            final Item item = mList.get(position);
            viewHolder = null;
            viewHolder = new ViewHolder();
            if (mFeedbackType == 3) {
                view = mLayoutInflater.inflate(
                        R.layout.in_app_cancel_feedback_comment_row, null, false);
                view.setClickable(true);

                viewHolder.text = (TextView) view.findViewById(R.id.label);
                viewHolder.radioButton = (MctRadioButton) view.findViewById(R.id.check);

                // The row's position is stored as its tag and read back by the click handler to
                // find its item.
                view.setTag(position);

                viewHolder.text.setText(item.getName());
                viewHolder.radioButton.setChecked(item.isSelected());
                viewHolder.radioButton.setTag(position);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View view) {
                        Integer pos = (Integer) view.getTag();
                        final Item item = mList.get(pos);

                        // Enforces single choice: every item is cleared and only the tapped one is
                        // selected.
                        for (int index = 0; index < mList.size(); index++) {
                            if (index != pos) {
                                mList.get(index).setSelected(false);
                            } else {
                                mList.get(index).setSelected(true);
                            }
                        }

                        // Once any row has been tapped this flag stays true, since nothing in the
                        // adapter resets it.
                        isAnyOptionSelected = true;

                        // The "Other" row is recognised by comparing its text, ignoring case, with
                        // a string resource, and it needs non-empty comments before submit is
                        // enabled.
                        if (getString(R.string.cancel_feedback_Other_option).equalsIgnoreCase(
                                item.getName())) {
                            if (item.isSelected()) {
                                if (mCommentsTextEditText.getText().length() == 0) {
                                    stopFeedBackButton.setEnabled(false);
                                } else {
                                    stopFeedBackButton.setEnabled(true);
                                }
                                isOtherItemSelected = true;
                            }
                        } else {
                            if (item.isSelected()) {
                                stopFeedBackButton.setEnabled(true);
                                isOtherItemSelected = false;
                            }
                        }
                        // Redraws the list so every radio button shows the new single selection.
                        notifyDataSetChanged();
                    }
                });
            } else {
                view = mLayoutInflater.inflate(
                        R.layout.in_app_success_feedback_comment_row, null, false);

                viewHolder.text = (TextView) view.findViewById(R.id.label);
                viewHolder.check_box = (CheckBox) view.findViewById(R.id.check);
                viewHolder.check_box.setButtonDrawable(com.minonia.mct.sdk.R.drawable.cb_selector);
                viewHolder.text.setText(item.getName());
                view.setTag(position);
                // The checked state is set before the listener is attached, so drawing the row
                // does not write back into the item.
                viewHolder.check_box.setChecked(item.isSelected());
                viewHolder.check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        final Item item = mList.get(position);
                        final boolean checked = buttonView.isChecked();
                        // The checkbox state is written into the item, which doSubmit later turns
                        // into T or F.
                        item.setSelected(checked);
                    }
                });
            }

            return view;
        }

        public boolean isOtherSelected() {
            return isOtherItemSelected;
        }

        public boolean isAnyOptionSelected() {
            return isAnyOptionSelected;
        }
    }

    /**
     * One survey row, holding its text, its selection and an option number that is 0 unless the
     * two-argument constructor is used, as in type 3.
     */
    class Item {
        private boolean isSelected;
        private int optionNumber;

        private String mName;

        public Item(String name) {
            this.mName = name;
        }

        public Item(int optionNumber, String name) {
            this.optionNumber = optionNumber;
            this.mName = name;
        }

        public String getName() {
            return mName;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        public int getOptionNumber() {
            return optionNumber;
        }

        public void setOptionNumber(int optionNumber) {
            this.optionNumber = optionNumber;
        }
    }

    static class ViewHolder {
        protected TextView text;
        protected CheckBox check_box;
        protected MctRadioButton radioButton;
    }

    protected void replaceFragment() {
        FragmentActivity activity = getActivity();
        // Navigation is left to the host activity, which is asked to replace this fragment with
        // null. A host that does not implement the interface is left unchanged.
        if (activity instanceof FragmentsReplaceableInterface) {
            ((FragmentsReplaceableInterface) activity).replaceFragment(null);
        }
    }

    /**
     * Returns a map with the single key "MCTAdditional", whose value lists the NP data maps of the
     * source collection followed by those of the target.
     */
    private Map<String, List<Map<String, String>>> getMCTAdditionalForAnalytics(
            MergedCollection dataCollection) {
        Map<String, List<Map<String, String>>> newMap = new HashMap<String, List<Map<String, String>>>();
        newMap.put("MCTAdditional", addNps(dataCollection.getSource().getNpValues(), dataCollection
                .getTarget().getNpValues()));
        return newMap;
    }

    /**
     * Source entries come before target entries. A null value list is skipped, but both NPValues
     * arguments must be non-null.
     */
    List<Map<String, String>> addNps(final NPValues sourceValues, final NPValues targetValues) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        List<NPValue> values = sourceValues.getValues();
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                list.add(values.get(i).getData());
            }
        }
        values = targetValues.getValues();
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                list.add(values.get(i).getData());
            }
        }
        return list;
    }

    public void setAdditionalValues(String mapKey,String mapValue){
        // Nothing is recorded when the wrapper, its local collection or that collection's NP
        // values are null.
        if(mDataCollectionWrapper != null
                && mDataCollectionWrapper.getLocalCollection() != null
                && mDataCollectionWrapper.getLocalCollection().getNpValues() != null){
            mDataCollectionWrapper.getLocalCollection().getNpValues().setString(mapKey, mapValue);
        }
    }
}
