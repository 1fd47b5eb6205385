/*
 * Callback through which the cloud sheet's views report a click, wrapped in an ActionObject.
 */
package com.bridato.syncdrive.android.ui.gui.activities.cloud;

/**
 * Receives the clicks of the cloud sheet's views.
 */
public interface CloudActionListener {
    void userOnClickHandler(ActionObject actionObject);
}
