package com.bridato.syncdrive.android.ui.gui.activities.cloud;

import com.minonia.android.enrollment.att.models.Feature;

/**
 * Represents an object of an action performed in Cloud Enrollment Bottom Sheet dialog
 * Contain the actionId - action performed, and the context (current screen Id)
 */
public class ActionObject {
    /**
     * Fields are package-private, so classes in this package can read and write them without going
     * through the accessors.
     */
    int actionId;
    int currentScreenId;
    int buttonId;
    String title;
    int urlId;
    /**
     * The index and the plan object are stored separately. Neither setter updates the other, so
     * callers must set both.
     */
    int selectedPlanIndex;
    Feature selectedPlan;

    /**
     * Leaves every int at 0 and title and selectedPlan null. Since 0 equals PLANS_SCREEN, an unset
     * currentScreenId reads as the plans screen.
     */
    public ActionObject() {
    }

    /**
     * Constructor, with action id and current screen id
     * @param actionId      Action Id
     * @param currentScreenId   Current Screen Id
     */
    public ActionObject(int actionId, int currentScreenId) {
        // buttonId, title, urlId and the plan selection keep their defaults of 0 or null.
        this.actionId = actionId;
        this.currentScreenId = currentScreenId;
    }

    /**
     * Constructor with title and url id for the action
     * @param actionId          Action Id
     * @param currentScreenId   Current Screen Id
     * @param title             Title String
     * @param urlId             URL String Resource Id
     */
    public ActionObject(int actionId, int currentScreenId, String title, int urlId) {
        // buttonId and the plan selection keep their defaults; title is stored as given, including
        // null.
        this.actionId = actionId;
        this.currentScreenId = currentScreenId;
        this.title = title;
        this.urlId = urlId;
    }
    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public int getCurrentScreenId() {
        return currentScreenId;
    }

    public void setCurrentScreenId(int currentScreenId) {
        this.currentScreenId = currentScreenId;
    }

    /**
     * Gets the title associated with the action
     * @return Title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title associated with the action
     * @param title Title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Gets the resource id of the URL string associate with the action
     * @return URL resource id
     */
    public int getUrlId() {
        return urlId;
    }

    /**
     * Sets the resource id of the URL string associate with the action
     * @param urlId URL resource id
     */
    public void setUrlId(int urlId) {
        this.urlId = urlId;
    }

    /**
     * Gets Button Id of the button clicked
     * @return  Button id
     */
    public int getButtonId() {
        return buttonId;
    }

    /**
     * Sets Button Id of the button clicked
     * @param buttonId Button id
     */
    public void setButtonId(int buttonId) {
        this.buttonId = buttonId;
    }

    public int getSelectedPlanIndex() {
        return selectedPlanIndex;
    }

    public void setSelectedPlanIndex(int selectedPlanIndex) {
        this.selectedPlanIndex = selectedPlanIndex;
    }

    /**
     * Sets the selected Plan Object
     * @param selectedPlan      Selected plan object
     */
    public void setSelectedPlan(Feature selectedPlan) {
        this.selectedPlan = selectedPlan;
    }

    public Feature getSelectedPlan() {
        return selectedPlan;
    }
}
