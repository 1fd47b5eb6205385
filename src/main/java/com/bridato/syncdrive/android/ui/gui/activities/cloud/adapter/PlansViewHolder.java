/*
 * Holds the card, its outer border layout and the three plan text views, looked up once from an
 * inflated plan card so the adapter can refill them on each bind.
 */
package com.bridato.syncdrive.android.ui.gui.activities.cloud.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import minonia.com.mdilib.R;

public class PlansViewHolder extends RecyclerView.ViewHolder {
	CardView cv;
	TextView planSize;
	TextView planPrice;
	TextView planDescription;
	RelativeLayout outterRelativeLayout;

	PlansViewHolder(View itemView) {
		super(itemView);

		cv = ((CardView) itemView.findViewById(R.id.card_view));
		outterRelativeLayout = ((RelativeLayout)itemView.findViewById(R.id.outterRelativeLayout));
		// With overlap prevention off, CardView does not add extra inner padding to keep content
		// clear of its rounded corners.
		cv.setPreventCornerOverlap(false);
		planSize = ((TextView) itemView.findViewById(R.id.planSize));
		planPrice = ((TextView) itemView.findViewById(R.id.planPrice));
		planDescription = ((TextView) itemView.findViewById(R.id.planDescription));

	}
}
