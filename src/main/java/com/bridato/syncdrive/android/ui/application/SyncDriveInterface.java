/*
 * Dagger component, generated as DaggerSyncDriveInterface, that SyncDriveApplication builds once
 * from SyncDriveModule. Each inject method fills the @Inject fields and methods of the object
 * passed in, using the module's bindings, and because the component carries @Singleton, every
 * @Singleton provider in the module runs at most once per component. A class needs its own method
 * here to have its members injected by this component.
 */
package com.bridato.syncdrive.android.ui.application;

import com.bridato.syncdrive.android.model.application.TimeChangeReceiver;

import com.bridato.syncdrive.android.ui.feedback.InAppFeedbackActivity;
import com.bridato.syncdrive.android.ui.feedback.InAppFeedbackCommentsFragment;
import com.bridato.syncdrive.android.ui.feedback.InAppFeedbackQuestionFragment;
import com.bridato.syncdrive.android.ui.gui.activities.AbstractSelectDynamicContentActivity;
import com.bridato.syncdrive.android.ui.gui.activities.AbstractSourceTransferInProgressActivity;
import com.bridato.syncdrive.android.ui.gui.activities.AbstractTargetTransferInProgressActivity;
import com.bridato.syncdrive.android.ui.gui.activities.AbstractTransferSummaryActivity;
import com.bridato.syncdrive.android.ui.gui.activities.ActivityTracer;
import com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity;
import com.bridato.syncdrive.android.ui.gui.activities.RootActivity;
import com.bridato.syncdrive.android.ui.gui.activities.SetDefaultMessagingAppQuestionActivity;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.CustomAlertDialog;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory;
import com.bridato.syncdrive.android.ui.p2p.MCTNetworkService;
import com.bridato.syncdrive.android.ui.p2p.MobileContentTransferIntro;
import com.bridato.syncdrive.android.ui.p2p.activities.ClientDynamicInventorySelectionActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.MCTQRCodeScanning;
import com.bridato.syncdrive.android.ui.p2p.activities.MctAboutActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.MctAbstractStartupActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.MctPoliciesWebViewActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.MctSplashStartupActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.MctStartupActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.QRCodeGenerator;
import com.bridato.syncdrive.android.ui.p2p.activities.ServerIpAndPortDisplayActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.ServerTransferStoppedActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.era.MctGenericWebView;
import com.bridato.syncdrive.android.ui.permission.PermissionsDenyDialog;
import com.bridato.syncdrive.android.ui.permission.activities.PermissionActivity;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {SyncDriveModule.class})
public interface SyncDriveInterface {

 void inject(SyncDrive syncDrive);

 void inject(TimeChangeReceiver timeChangeReceiver);

 void inject(InAppFeedbackActivity inAppFeedbackActivity);

 void inject(InAppFeedbackCommentsFragment inAppFeedbackCommentsFragment);

 void inject(InAppFeedbackQuestionFragment inAppFeedbackQuestionFragment);

 // Dagger injects by the declared parameter type: a subclass passed here gets only the members
 // declared in AbstractSelectDynamicContentActivity and its supertypes, not those added in the
 // subclass. The same holds for the other abstract types below.
 void inject(final AbstractSelectDynamicContentActivity abstractSelectDynamicContentActivity);

 void inject(AbstractSourceTransferInProgressActivity abstractSourceTransferInProgressActivity);

 void inject(AbstractTargetTransferInProgressActivity abstractTargetTransferInProgressActivity);

 void inject(AbstractTransferSummaryActivity abstractTransferSummaryActivity);

  // Java picks among these overloads by the static type of the argument at compile time, so a
  // caller must pass a reference typed as one of these exact classes.
  void inject(ActivityTracer activityTracer);

 void inject(ContentTransferBaseActivity contentTransferBaseActivity);

 void inject(RootActivity rootActivity);

 void inject(SetDefaultMessagingAppQuestionActivity setDefaultMessagingAppQuestionActivity);

 void inject(CustomAlertDialog customAlertDialog);

 void inject(DialogFactory dialogFactory);

 void inject(MCTNetworkService mctNetworkService);

 void inject(MobileContentTransferIntro mobileContentTransferIntro);

 void inject(ClientDynamicInventorySelectionActivity clientDynamicInventorySelectionActivity);

 void inject(MCTQRCodeScanning mctQRCodeScanning);

 void inject(MctAboutActivity mctAboutActivity);

 void inject(MctAbstractStartupActivity mctAbstractStartupActivity);

 void inject(MctPoliciesWebViewActivity mctPoliciesWebViewActivity);

 void inject(MctSplashStartupActivity mctSplashStartupActivity);

 void inject(MctStartupActivity mctStartupActivity);

 void inject(QRCodeGenerator qrCodeGenerator);

 void inject(ServerIpAndPortDisplayActivity serverIpAndPortDisplayActivity);

 void inject(ServerTransferStoppedActivity serverTransferStoppedActivity);

 void inject(MctGenericWebView mctGenericWebView);

 // PermissionsDenyDialog is also provided unscoped by the module; this method only fills the
 // fields of an instance the caller already holds.
 void inject(PermissionsDenyDialog permissionsDenyDialog);

 void inject(PermissionActivity permissionActivity);
}
