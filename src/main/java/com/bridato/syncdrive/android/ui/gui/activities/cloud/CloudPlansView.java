/*
 * Builds the plan-selection bottom sheet. getPlansView inflates the layout, wires the close and
 * continue buttons, fills the title texts from attributes, and fills a RecyclerView with the
 * carrier's features from the inherited plans object. The continue button starts disabled. A
 * default feature in the list enables it, and each tap on an item sets it to that item's default
 * flag. onClick turns each tap into an ActionObject and passes it to actionListener when one is
 * set; for continue it adds the adapter's selected index and plan. planObject only logs the plan
 * details it receives.
 */
package com.bridato.syncdrive.android.ui.gui.activities.cloud;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridato.syncdrive.android.ui.gui.activities.cloud.adapter.PlansRecyclerViewAdapter;
import com.bridato.syncdrive.android.ui.gui.activities.cloud.adapter.RecyclerClickHandler;
import com.minonia.android.enrollment.att.models.Carrier;
import com.minonia.android.enrollment.att.models.Feature;
import com.minonia.android.enrollment.att.models.Plans;

import java.util.List;

import minonia.com.mdilib.R;

public class CloudPlansView extends BaseBottomSheetView {
    private static final String TAG = "CLOUD_OFFERS";
    Button continueButton;
    TextView backButton;
    ImageView closeImageButton;

    View plansView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    TextView planSelectionTitle;
    TextView planSelectionSubTitle1;
    TextView planSelectionSubTitle2;
    TextView planDetailsTextView;
    /**
     * Filled by initTitleUiComponents. This field keeps the first subtitle text, because the
     * second subtitle is read into a local variable of the same name.
     */
    String planSelectionSubTitle;
    String planSelectionSubTitleHighlight;
    String showDetailsMessage;

    /**
     * Page entry is logged once per instance at construction, whether or not getPlansView is ever
     * called.
     */
    public CloudPlansView(Context mContext,FragmentActivity fActivity) {
        super(mContext);
        this.mContext = mContext;
        this.fActivity = fActivity;
        cloudDcLogger.logPageEntered(TAG);
    }

    /**
     * The call order matters: showAllPlans reads continueButton, so the button must already be
     * found and disabled here.
     */
    public View getPlansView() {
        plansView = getLayout(R.layout.mct_cloud_plans);
        closeImageButton = plansView.findViewById(R.id.closeImageButton);
        closeImageButton.setOnClickListener(this);

        continueButton = plansView.findViewById(R.id.continueButton);
        // Starts disabled. Only a default feature in the list, or a tap on a default item, enables
        // it.
        continueButton.setEnabled(false);

        continueButton.setOnClickListener(this);
        // Applies the stored attributes before initTitleUiComponents reads them through
        // getAttribute.
        if (attributes != null) {
            setAttributes(attributes);
        }
        initTitleUiComponents(plansView);
        showAllPlans(plansView);
        return plansView;
    }

    /**
     * Reads the list from plans.getBody().getCarrier().getFeatures(), so plans must be set before
     * getPlansView runs.
     */
    private void showAllPlans(View plansView) {
        recyclerView = plansView.findViewById(R.id.plansRecyclerView);
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        List<Feature> propositionFeature = plans.getBody().getCarrier().getFeatures();
        PlansRecyclerViewAdapter propositionAdapter = new PlansRecyclerViewAdapter();

        // Null entries are skipped, and the call here only ever passes true. For features flagged
        // [false, true, false], the second item enables the button. An empty list, or one with no
        // default, leaves it disabled.
        for (Feature feature : propositionFeature) {
            if (feature != null && feature.isDefault()) {
                if (continueButton != null)
                    continueButton.setEnabled(feature.isDefault());
            }
        }
        propositionAdapter.setContext(getContext());

        propositionAdapter.setClickHandler(new RecyclerClickHandler() {
            @Override
            public void onRecyclerItemClicked(int position, Feature feature) {
                mLog.d(TAG, "onRecyclerItemClicked: "+position+" : "+feature.getFeatureCode()+" : "+feature.getUiName());
                // Each tap replaces the enabled state with the tapped feature's isDefault, so
                // tapping a non-default plan disables continue again.
                continueButton.setEnabled(feature.isDefault());
            }
        });
        propositionAdapter.setData(propositionFeature);
        recyclerView.setAdapter(propositionAdapter);
    }

    /**
     * The first subtitle passes its text and highlight through CloudUtils.getBoldText and renders
     * the result as HTML. Content descriptions take the plain attribute text instead, so the
     * markup is not read aloud.
     */
    public void initTitleUiComponents(View planSelectionView) {
        String stringPlanSelectionTitle = getAttribute("planSelectionTitle");
        planSelectionTitle = planSelectionView.findViewById(R.id.planSelectionTitle);
        planSelectionTitle.setText(stringPlanSelectionTitle);
        planSelectionTitle.setContentDescription(stringPlanSelectionTitle);

        planSelectionSubTitle = getAttribute("planSelectionSubTitle1");
        planSelectionSubTitleHighlight = getAttribute("planSelectionSubTitle1Highlight");
        planSelectionSubTitle1 = planSelectionView.findViewById(R.id.planSelectionSubTitle1);
        planSelectionSubTitle1.setText(Html.fromHtml( CloudUtils.getBoldText(mContext, planSelectionSubTitle, planSelectionSubTitleHighlight)));
        planSelectionSubTitle1.setContentDescription(planSelectionSubTitle);

        // This local shadows the field of the same name, so the field still holds the first
        // subtitle text.
        String planSelectionSubTitle = getAttribute("planSelectionSubTitle2");
        planSelectionSubTitle2 = planSelectionView.findViewById(R.id.planSelectionSubTitle2);
        planSelectionSubTitle2.setText(planSelectionSubTitle);
        planSelectionSubTitle2.setContentDescription(planSelectionSubTitle);
        // The second subtitle is tappable, and onClick reports it with its own button id.
        planSelectionSubTitle2.setOnClickListener(this);

        // Stored in a field; nothing in this class displays it.
        showDetailsMessage = getAttribute("planSelectionSubTitle2Details");
    }

    /**
     * Every tap builds an ActionObject from 10103 and 0. A view that matches no branch still
     * dispatches it, with only those constructor values.
     */
    @Override
    public void onClick(View view) {
        ActionObject object = new ActionObject(10103, 0);

        if(view.getId() == R.id.closeImageButton) {
            cloudDcLogger.logPageExited(TAG);
            object.setButtonId(10201);
        }else if(view.getId() == R.id.continueButton){
            // Continue reads the selection from the adapter that showAllPlans attached; that
            // adapter is the only one this class sets on the list, so the cast holds.
            mLog.d(TAG, "onClick: getSelectedIndex() =" + ((PlansRecyclerViewAdapter) recyclerView.getAdapter()).getSelectedIndex());
            mLog.d(TAG, "onClick: getSelectedPlan() =" + ((PlansRecyclerViewAdapter) recyclerView.getAdapter()).getSelectedPlan());
            cloudDcLogger.logPageExited(TAG);
            object.setSelectedPlanIndex(((PlansRecyclerViewAdapter) recyclerView.getAdapter()).getSelectedIndex());
            object.setSelectedPlan(((PlansRecyclerViewAdapter) recyclerView.getAdapter()).getSelectedPlan());
            object.setButtonId(10202);
        }else if(view.getId() == R.id.planSelectionSubTitle2){
            object.setButtonId(10205);
        }
        // Without a listener the tap ends after any logging.
        if (actionListener != null) {
            actionListener.userOnClickHandler(object);
        }
    }

    /**
     * Logs the carrier name and, for each feature, its charge, frequency, UI name, UI charge and
     * attribute count. Nothing is stored, so the list built by showAllPlans still comes from the
     * inherited plans field.
     */
    public void planObject(Plans plans) {
        Carrier carrier = plans.getBody().getCarrier();
        mLog.d(TAG, "onPlansRetrieved: " + carrier.getCarrierName());
        List<Feature> features = carrier.getFeatures();
        for (int i = 0; i < features.size(); i++) {
            Feature feature = features.get(i);
            mLog.d(TAG,"onPlansRetrieved: "+feature.getCharge());
            mLog.d(TAG,"onPlansRetrieved: "+feature.getChargeFrequency());
            mLog.d(TAG,"onPlansRetrieved: "+feature.getUiName());
            mLog.d(TAG,"onPlansRetrieved: "+feature.getUiCharge());
            List<?> featureAttributes = feature.getFeatureAttributes();
            mLog.d(TAG,"onPlansRetrieved: getFeatureAttributes() :"+featureAttributes.size());
        }
    }
}
