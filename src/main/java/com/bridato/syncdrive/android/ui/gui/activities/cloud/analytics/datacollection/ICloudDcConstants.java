package com.bridato.syncdrive.android.ui.gui.activities.cloud.analytics.datacollection;

/**
 * Marks the cloud data-collection broadcaster.
 */
public interface ICloudDcConstants {
}
