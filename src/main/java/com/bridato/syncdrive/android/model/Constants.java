/*
 * Its only member is the nested AuthResponseStage enum, which implementing screens can name
 * without a qualifier.
 */
package com.bridato.syncdrive.android.model;

/**
 * Constants shared by the screens that implement this interface.
 */
public interface Constants {

    /**
     * How far the start-up authentication got: everything passed, or only the offline mode is
     * available.
     */
    enum AuthResponseStage {
        ALL_PASS, OFFLINE_MODE_ONLY
    }
}
