/*
 * Callback from the plans list that reports the tapped row's position together with its Feature.
 */
package com.bridato.syncdrive.android.ui.gui.activities.cloud.adapter;

import com.minonia.android.enrollment.att.models.Feature;

/**
 * Told which plan row was tapped.
 */
public interface RecyclerClickHandler {
    void onRecyclerItemClicked(int position, Feature feature);
}
