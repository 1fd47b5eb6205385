/*
 * Shows a list of Feature plans as cards and keeps track of one selected plan. setData and
 * setContext must both be called before the RecyclerView asks for items, because the item count
 * reads the list and binding reads resources through mContext. Each bind draws the card's border
 * from the feature's default flag. Tapping a card sets that flag on the tapped feature only and
 * clears it on the others. It then stores the choice in static fields shared by every adapter
 * instance, tells the optional click handler, and rebinds all cards so the borders follow the new
 * flags.
 */
package com.bridato.syncdrive.android.ui.gui.activities.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.minonia.android.enrollment.att.models.Attributes;
import com.minonia.android.enrollment.att.models.Feature;

import java.util.List;

import minonia.com.mdilib.R;

public class PlansRecyclerViewAdapter extends RecyclerView.Adapter<PlansViewHolder>{

    private static  final String TAG = "PlansRecyclerViewAdapte";
    /**
     * Static, so every instance of this adapter reads and writes the same selection; it stays -1
     * until a card is tapped or setSelectedIndex is called.
     */
    public static int selectedIndex = -1;

    public static Feature selectedPlan;
    /**
     * getItemViewType returns one of these two values, but onCreateViewHolder ignores viewType and
     * inflates the same card layout for both.
     */
    final int CARD_STYLE_NORMAL=0;
    final int CARD_STYLE_FULL_WIDTH=1;
    RecyclerClickHandler mClickHandler;
    int previousSelection = -1;
    private Context mContext;

    private List<Feature> featuresList;

    @Override
    public int getItemCount() {
        // Throws NullPointerException if setData has not been given a list yet.
        return featuresList.size();
    }

    @Override
    public PlansViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mct_cloud_plans_view, viewGroup, false);
        return new PlansViewHolder(v);
    }

    public void setData(List<Feature> featuresList){
        this.featuresList=featuresList;
    }

    @Override
    public void onBindViewHolder(final PlansViewHolder planViewHolder, final int position) {
        final Feature data=featuresList.get(position);
        planViewHolder.planSize.setText(data.getUiName());
        planViewHolder.planPrice.setText(data.getUiCharge());
        // The accessibility text is looked up by attribute name, ignoring case, and falls back to
        // "" when absent. It becomes the content description while the visible text comes from
        // getUiDescription.
        String uiDescription = getValueOfAttribute(data.getFeatureAttributes(), "uiaccessibilitydescription");
        planViewHolder.planDescription.setText(data.getUiDescription());
        planViewHolder.planDescription.setContentDescription(uiDescription);

        // The border depends only on isDefault, so after the click handler's notifyDataSetChanged
        // each card is redrawn from the flags it left behind.
        if(data.isDefault()){
            planViewHolder.outterRelativeLayout.setBackground(
                    mContext.getResources().getDrawable(R.drawable.cardview_selected_border));

        }else {
            planViewHolder.outterRelativeLayout.setBackground(
                    mContext.getResources().getDrawable(R.drawable.cardview_unselected_border));

        }

        planViewHolder.cv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Walks the whole list so exactly one non-null feature ends up default. For
                // example, tapping position 2 of four plans sets index 2 true, sets 0, 1 and 3
                // false, and stores selectedIndex = 2.
                for(int i=0; i < featuresList.size(); i++){
                    Feature tempPlan = featuresList.get(i);
                    if(tempPlan != null){

                        // position is the bind-time value captured by the final parameter, not a
                        // fresh adapter position.
                        if(position == i){
                            tempPlan.setDefault(true);
                            planViewHolder.outterRelativeLayout.setBackground(
                                    mContext.getResources().getDrawable(R.drawable.cardview_selected_border));
                            selectedIndex = position;
                            selectedPlan = tempPlan;
                        }else{
                            tempPlan.setDefault(false);
                            planViewHolder.outterRelativeLayout.setBackground(
                                    mContext.getResources().getDrawable(R.drawable.cardview_unselected_border));
                        }
                    }
                }
                // The handler is optional; selection state is updated whether or not one is set.
                if (mClickHandler != null) {
                    mClickHandler.onRecyclerItemClicked(position, data);
                }
                // Rebinds every card so each border matches the default flags just written,
                // whatever backgrounds the loop set on this holder.
                notifyDataSetChanged();
            }
        });
    }
    /**
     * Returns the value of the first attribute whose name matches ignoring case, or "" when the
     * list is null or has no match.
     */
    private String getValueOfAttribute(List<Attributes> attributes, String field) {
        if (null != attributes) {
            for (Attributes attr : attributes) {
                if (attr.getName().equalsIgnoreCase(field)) {
                    return attr.getValue();
                }
            }
        }
        return "";
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public int getItemViewType(int position) {
        // The normal style is returned whenever a list has been set; the full-width value appears
        // only while featuresList is null.
        if (featuresList != null) {
            return CARD_STYLE_NORMAL;
        }
        return CARD_STYLE_FULL_WIDTH;
    }

    public void setClickHandler(RecyclerClickHandler clickHandler) {
        this.mClickHandler = clickHandler;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Reads the static field, so a selection made through any adapter instance is reported here.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        PlansRecyclerViewAdapter.selectedIndex = selectedIndex;
    }
    public Feature getSelectedPlan() {
        return selectedPlan;
    }

    public void setSelectedPlan(Feature selectedPlan) {
        PlansRecyclerViewAdapter.selectedPlan = selectedPlan;
    }
}
