/*
 * Shows a feedback question built from the app label and routes its three buttons. Yes opens the
 * app's store listing. No asks the hosting activity to swap in a comments screen. Skip asks the
 * host to replace the fragment with a null bundle. Each answer records an int under
 * "feedback_status": 1 for yes, -1 for no and 0 for skip. The fields are injected in onAttach,
 * which runs before onCreateView and onClick, so they are set by the time any answer is handled.
 */
package com.bridato.syncdrive.android.ui.feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bridato.syncdrive.android.model.application.UncaughtExceptionHelper;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.application.SyncDriveApplication;
import com.bridato.syncdrive.android.ui.gui.fragments.FragmentsReplaceableInterface;
import com.minonia.android.instrumentation.InstrumentationManager;
import com.minonia.dc.DataCollectionWrapper;
import com.minonia.storage.preferences.PreferencesEndPoint;
import com.minonia.util.Log;

import javax.inject.Inject;

/**
 * push up for InApp Feedback request
 */
public class InAppFeedbackQuestionFragment extends Fragment implements View.OnClickListener {

    /**
     * Tag passed to every log call in this class.
     */
    public static final String TAG = "InAppFeedbackQuestionFragment";

    @Inject
    protected PreferencesEndPoint mPreferencesEndPoint;

    @Inject
    protected DataCollectionWrapper mDataCollectionWrapper;

    @Inject
    protected InstrumentationManager mInstrumentationManager;

    @Inject
    protected UncaughtExceptionHelper mUncaughtExceptionHelper;

    @Inject
    protected Log mLog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The application component fills the five injected fields here, so they are set before
        // any view is created or any click arrives.
        SyncDriveApplication.get().getSDComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container the fragment has no view to show, so it returns null and no
        // buttons or listeners are created.
        if (container == null) {
            return null;
        }
        // Inflating with a null root means layout params declared on the layout's root are not
        // resolved against a parent.
        View root = inflater.inflate(R.layout.in_app_feedback_question, null);
        String name = getString(R.string.application_label);
        TextView feedbackQuestion = (TextView) root.findViewById(R.id.in_app_feedback_question);
        // The app label is passed twice because the question string takes two format arguments.
        feedbackQuestion.setText(getString(R.string.in_app_feedback_question, name, name));
        Button buttonYes = (Button) root.findViewById(R.id.button_yes);
        buttonYes.setOnClickListener(this);
        Button buttonNo = (Button) root.findViewById(R.id.button_no);
        buttonNo.setOnClickListener(this);
        Button buttonSkip = (Button) root.findViewById(R.id.button_skip);
        buttonSkip.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        // A detached fragment has no activity, so clicks are ignored and no status is saved.
        if (activity == null) {
            return;
        }

        if (v.getId() == R.id.button_yes) {
            final String packageBame = activity.getPackageName();
            try {
                // The market scheme targets an installed store app; if no activity handles it, the
                // catch opens the same package's web store page.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageBame)));
            } catch (ActivityNotFoundException anfe) {

                mLog.d(TAG, "Google market not found", anfe);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://play.google.com/store/apps/details?id=" + packageBame)));
            }
            // Status 1 is saved after either launch path returns normally.
            mPreferencesEndPoint.saveIntPreference("feedback_status", 1);
        } else if (v.getId() == R.id.button_no) {
            // A host that does not implement the interface gets no replacement, and no status is
            // saved.
            if (activity instanceof FragmentsReplaceableInterface) {
                FragmentsReplaceableInterface replaceable = (FragmentsReplaceableInterface) activity;
                Bundle b = new Bundle();
                // The "name" entry tells the host which fragment to show next.
                b.putString("name", "InAppFeedbackComments");
                replaceable.replaceFragment(b);
                mPreferencesEndPoint.saveIntPreference("feedback_status", -1);
            }
        } else if (v.getId() == R.id.button_skip) {
            if (activity instanceof FragmentsReplaceableInterface) {
                FragmentsReplaceableInterface replaceable = (FragmentsReplaceableInterface) activity;
                // The status is stored before the fragment is replaced; ending the flow opens the
                // next screen.
                mPreferencesEndPoint.saveIntPreference("feedback_status", 0);
                replaceable.replaceFragment(null);
            }
        }
    }
}
