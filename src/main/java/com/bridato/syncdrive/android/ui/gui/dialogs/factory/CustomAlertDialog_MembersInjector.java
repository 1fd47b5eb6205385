/*
 * Dagger members injector for CustomAlertDialog. It holds one provider for each injected field.
 * injectMembers asks each provider for a value and writes it into the dialog through the static
 * setters, in the order span-tokens helper, activity launcher, API config manager. It only sets
 * fields, so the dialog must already be constructed. The static setters write the package-private
 * fields directly, which is why this class sits in the same package.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.factory;

import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.model.util.SpanTokensHelper;
import com.bridato.syncdrive.android.ui.nab.util.ActivityLauncher;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class CustomAlertDialog_MembersInjector implements MembersInjector<CustomAlertDialog> {
    /**
     * These providers are queried on every injection, not just once when the injector is built.
     */
    private final Provider<SpanTokensHelper> mSpanTokensHelperProvider;
    private final Provider<ActivityLauncher> mActivityLauncherProvider;
    private final Provider<ApiConfigManager> mApiConfigManagerProvider;

    public CustomAlertDialog_MembersInjector(Provider<SpanTokensHelper> mSpanTokensHelperProvider, Provider<ActivityLauncher> mActivityLauncherProvider, Provider<ApiConfigManager> mApiConfigManagerProvider) {
        this.mSpanTokensHelperProvider = mSpanTokensHelperProvider;
        this.mActivityLauncherProvider = mActivityLauncherProvider;
        this.mApiConfigManagerProvider = mApiConfigManagerProvider;
    }

    /**
     * Static entry point used by the component; it simply wraps the three providers.
     */
    public static MembersInjector<CustomAlertDialog> create(Provider<SpanTokensHelper> mSpanTokensHelperProvider, Provider<ActivityLauncher> mActivityLauncherProvider, Provider<ApiConfigManager> mApiConfigManagerProvider) {
        return new CustomAlertDialog_MembersInjector(mSpanTokensHelperProvider, mActivityLauncherProvider, mApiConfigManagerProvider);
    }

    @Override
    public void injectMembers(CustomAlertDialog instance) {
        // Whether each get() yields a shared or a fresh object depends on how the provider is
        // bound, not on this class.
        injectMSpanTokensHelper(instance, mSpanTokensHelperProvider.get());
        injectMActivityLauncher(instance, mActivityLauncherProvider.get());
        injectMApiConfigManager(instance, mApiConfigManagerProvider.get());
    }

    /**
     * The annotation names the exact field this setter writes.
     */
    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.dialogs.factory.CustomAlertDialog.mSpanTokensHelper")
    public static void injectMSpanTokensHelper(CustomAlertDialog instance, SpanTokensHelper mSpanTokensHelper) {
        instance.mSpanTokensHelper = mSpanTokensHelper;
    }

    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.dialogs.factory.CustomAlertDialog.mActivityLauncher")
    public static void injectMActivityLauncher(CustomAlertDialog instance, ActivityLauncher mActivityLauncher) {
        instance.mActivityLauncher = mActivityLauncher;
    }

    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.dialogs.factory.CustomAlertDialog.mApiConfigManager")
    public static void injectMApiConfigManager(CustomAlertDialog instance, ApiConfigManager mApiConfigManager) {
        instance.mApiConfigManager = mApiConfigManager;
    }
}
