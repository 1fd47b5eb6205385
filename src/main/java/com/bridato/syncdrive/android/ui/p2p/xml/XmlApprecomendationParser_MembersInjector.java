/*
 * Sets the parser's mLog field through Dagger's MembersInjector interface. injectMembers fetches
 * one Log from the provider and passes it to the static injectMLog, which can also be called
 * directly.
 */
package com.bridato.syncdrive.android.ui.p2p.xml;

import com.minonia.util.Log;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class XmlApprecomendationParser_MembersInjector implements MembersInjector<XmlApprecomendationParser> {
    private final Provider<Log> mLogProvider;

    public XmlApprecomendationParser_MembersInjector(Provider<Log> mLogProvider) {
        this.mLogProvider = mLogProvider;
    }

    public static MembersInjector<XmlApprecomendationParser> create(Provider<Log> mLogProvider) {
        return new XmlApprecomendationParser_MembersInjector(mLogProvider);
    }

    @Override
    public void injectMembers(XmlApprecomendationParser instance) {
        // Provider.get() runs on every injection, so each instance gets whatever the provider
        // returns at that moment.
        injectMLog(instance, mLogProvider.get());
    }

    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.p2p.xml.XmlApprecomendationParser.mLog")
    public static void injectMLog(XmlApprecomendationParser instance, Log mLog) {
        instance.mLog = mLog;
    }
}
