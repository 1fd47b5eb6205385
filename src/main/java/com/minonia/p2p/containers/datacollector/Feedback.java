/*
 * Each column is set on its own. isFeedbackSet looks only at the answers column, so a row with
 * other columns but no answers is left out of the collection's tables.
 */
package com.minonia.p2p.containers.datacollector;

/**
 * The MCTUserFeedback row: the user's survey answers. It counts as set once answers are given.
 */
public class Feedback extends Base {

    public boolean isFeedbackSet() {
        return mData.get("answers") != null;
    }

    public void setTransferCategory(String category) {
        set("transfer_category", category);
    }

    public void setVersion(String version) {
        set("version", version);
    }

    public void setXmlVersion(String xmlVersion) {
        set("xml_version", xmlVersion);
    }

    /**
     * Passing null removes the answers, which makes the row count as unset again.
     */
    public void setAnswers(String answers) {
        set("answers", answers);
    }

    public void setComments(String comments) {
        set("comments", comments);
    }

    public void setSurveyAppExitTime(int seconds) {
        set("survey_app_exit_time", seconds);
    }
}
