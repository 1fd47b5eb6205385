/*
 * Gathers in one object every value NetworkManager needs to build its client: TLS and pinning,
 * caching, logging, authorization, timeouts, pooling and two kinds of retry.
 */
package com.minonia.networkmanager.interfaces;

import java.util.Collection;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.CertificatePinner;
import okhttp3.ConnectionPool;
import okhttp3.Interceptor;

/**
 * Settings NetworkManager builds its OkHttpClient from. Timeouts are in seconds (negative: keep the
 * client's), delays in milliseconds.
 */
public interface INetworkConfig {

    SSLSocketFactory getSslSocketFactory();

    X509TrustManager getTrustManager();

    Cache getCache();

    boolean isDebug();

    Interceptor getHttpLoggingInterceptor();

    TokenProvider getTokenProvider();

    long getConnectionTimeout();

    long getReadTimeout();

    long getSocketTimeout();

    ConnectionPool getConnectionPool();

    boolean shouldHandleRetry();

    boolean isCertificatePinningEnabled();

    CertificatePinner getCertificatePinner();

    NetworkLogger getLogger();

    /**
     * Connectivity-error retries have separate limits for GET and POST and one shared delay, apart
     * from the HTTP retry count and delay below.
     */
    int getMaxConnectivityErrorRetryCountForGetRequest();

    int getMaxConnectivityErrorRetryCountForPostRequest();

    long getConnectivityRetryDelay();

    NetworkEventHandler getNetworkEventHandler();

    int getMaxHttpRetryCount();

    long getHttpRetryDelay();

    Collection<Integer> getRetryOnErrors();
}
