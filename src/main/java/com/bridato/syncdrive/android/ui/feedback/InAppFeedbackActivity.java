/*
 * Hosts the in-app feedback pages in a single fragment container and decides where the user goes
 * when feedback ends. The feedback type arrives as the "feedback_type" extra, and on creation it
 * is saved under "FEEDBACK_TYPE" while the stored value is still 0. From then on a stored nonzero
 * value takes priority on each create and resume. getFragmentForBundle saves the current page name
 * under "FEEDBACK_BUNDLE_NAME". Fragments call replaceFragment with the next page's arguments, or
 * with null to end the flow, in which case continueUserFlow picks the next screen before the
 * activity finishes.
 */
package com.bridato.syncdrive.android.ui.feedback;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bridato.syncdrive.android.model.Constants;
import com.bridato.syncdrive.android.model.android.os.TextUtils;
import com.bridato.syncdrive.android.model.configuration.ApplicationState;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.activities.BaseActivity;
import com.bridato.syncdrive.android.ui.gui.fragments.FragmentsReplaceableInterface;
import com.bridato.syncdrive.android.ui.p2p.activities.ClientExitActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.ClientTransferStoppedSummaryActivity;
import com.minonia.storage.preferences.PreferencesEndPoint;

import javax.inject.Inject;

public class InAppFeedbackActivity extends BaseActivity implements Constants, FragmentsReplaceableInterface {
	private static String TAG = "InAppFeedbackActivity";

	/**
	 * This field is static, so every instance shares the latest type that onCreate or onResume
	 * assigns.
	 */
	public static int mFeedbackType;

	@Inject
    protected PreferencesEndPoint mPreferencesEndPoint;

	public Fragment mFragment;

	@Inject
	TextUtils mTextUtils;

	public int reason = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Example: a first launch with extra 3 while the stored value is 0 saves 3. A later launch
		// with extra 0 still resolves to 3 at the override below.
		if (mPreferencesEndPoint.getIntPreference("FEEDBACK_TYPE") == 0) {
			mPreferencesEndPoint.saveIntPreference("FEEDBACK_TYPE", getIntent().getIntExtra("feedback_type",0));
		}

		mFeedbackType = getIntent().getIntExtra("feedback_type", 0);

		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("stop_summary_type")) {
			// This reason is kept only to forward to the transfer-stopped summary in
			// continueUserFlow.
			reason = extras.getInt("stop_summary_type");
		}

		if (mPreferencesEndPoint.getIntPreference("FEEDBACK_TYPE") != 0) {
			mFeedbackType = mPreferencesEndPoint.getIntPreference("FEEDBACK_TYPE");
		}

		if(mFeedbackType == 0) {
			// Only type 0 locks the screen to portrait.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.all_files_activity);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			if(mFeedbackType == 3) {
				getSupportActionBar().setCustomView(R.layout.mct_stop_notification_center_title);
			} else {
				getSupportActionBar().setCustomView(R.layout.mct_notification_center_title);
			}
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}

		if (findViewById(R.id.fragment_container) != null) {
			// On a fresh create the first page is built from the intent extras. After recreation
			// the fragment manager has already restored the fragment, so only the reference is
			// looked up by the "name" extra.
			if (savedInstanceState == null) {
				mFragment = getFragmentForBundle(getIntent().getExtras());
				getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mFragment).commit();
			} else {
				extras = getIntent().getExtras();
				if (extras != null) {
					String fragmentName = extras.getString("name");
					mFragment = getSupportFragmentManager().findFragmentByTag(fragmentName);
				}
            }
        }
    }

	@Override
    protected void onResume() {
		super.onResume();
		if (mPreferencesEndPoint.getIntPreference("FEEDBACK_TYPE") != 0) {
			mFeedbackType = mPreferencesEndPoint.getIntPreference("FEEDBACK_TYPE");
		}
		String name = mPreferencesEndPoint.getStringPreference("FEEDBACK_BUNDLE_NAME");
		// When the stored status is 1 and the last page shown was not the comments page, the
		// activity moves on at once instead of showing the page again.
		if (mPreferencesEndPoint.getIntPreference("feedback_status", 0) == 1
                && !TextUtils.equals(name, InAppFeedbackCommentsFragment.TAG)) {
			continueUserFlow();
			finish();
		} else {
			mLog.d(TAG, "onResume called adding data collection here");
			visitScreen("MCT_FeedbackPage");
		}
    }

	@Override
	public void onBackPressed() {
		// Resetting the status to 0 keeps a later onResume from taking the shortcut above.
		mPreferencesEndPoint.saveIntPreference("feedback_status", 0);
		continueUserFlow();
		finish();
	}


	private void continueUserFlow() {
		// Feedback types other than 0 and 3 start no screen, so the caller only finishes.
		if(mFeedbackType == 0) {
			Intent browseOnlyActivity = new Intent(getApplicationContext(), ClientExitActivity.class);
			// NEW_TASK and CLEAR_TASK clear the existing task, so Back from the next screen cannot
			// return to the feedback pages.
			browseOnlyActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(browseOnlyActivity);
		} else if(mFeedbackType == 3 && getResources().getBoolean(R.bool.mct_enable_feedback_cancel)){
			Intent intent = new Intent(this, ClientTransferStoppedSummaryActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("stop_summary_type", reason);
			startActivity(intent);
		}
	}

    @Override
    public void replaceFragment(Bundle arguments) {
		// The intent takes the latest arguments, so a recreated activity reads the current page's
		// "name" in onCreate.
		getIntent().replaceExtras(arguments);
		if(arguments == null) {
			continueUserFlow();
			finish();
		} else {
			Fragment newFragment = getFragmentForBundle(arguments);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

			transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
			transaction.replace(R.id.fragment_container, newFragment, newFragment.getTag());

			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.addToBackStack(null);
			transaction.commit();

			if(mFragment != null) {
				// The page that was showing is detached in its own transaction after the
				// replacement has been committed.
				FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
				tran.detach(mFragment);
				tran.commit();
			}

			mFragment = newFragment;
		}
	}

    /**
     * Picks the page: a name equal to the comments fragment's TAG yields that fragment with the
     * current type as its argument. Any other name, a null name or no stored name yields the
     * question fragment. With null arguments it falls back to the stored page name, and with
     * non-null arguments it saves the name first.
     */
    public Fragment getFragmentForBundle(Bundle arguments) {
        Fragment fg = null;
        if (arguments != null) {
            String name = arguments.getString("name");
			mPreferencesEndPoint.saveStringPreference("FEEDBACK_BUNDLE_NAME", name);
			if(InAppFeedbackCommentsFragment.TAG.equals(name)) {
				fg = new InAppFeedbackCommentsFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("feedback_type", mFeedbackType);
				fg.setArguments(bundle);
			}
        } else {
			if (mPreferencesEndPoint.getStringPreference("FEEDBACK_BUNDLE_NAME") != null) {
				String name = mPreferencesEndPoint.getStringPreference("FEEDBACK_BUNDLE_NAME");
				if(InAppFeedbackCommentsFragment.TAG.equals(name)) {
					fg = new InAppFeedbackCommentsFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("feedback_type", mFeedbackType);
					fg.setArguments(bundle);
				}
			}
		}

        if (fg == null) {
            fg = new InAppFeedbackQuestionFragment();
		}
        return fg;
    }

    @Override
    protected boolean isApplicationStateValidForActivity(ApplicationState state) {
        // Returns true for every application state.
        return true;
    }
}
