/*
 * Adds an injected ToastFactory to the content-retrieving base activity. The members injector
 * fills it together with the inherited fields.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import com.bridato.syncdrive.android.model.util.ToastFactory;
import com.bridato.syncdrive.android.ui.p2p.activities.MctContentRetrievingAbstractActivity;

import javax.inject.Inject;

/**
 * Base of the receiving phone's content selection screen. mDebugProperties and
 * mDefaultMessagingAppUtils are inherited.
 */
public abstract class AbstractSelectDynamicContentActivity extends MctContentRetrievingAbstractActivity {

    @Inject
    protected ToastFactory mToastFactory;
}
