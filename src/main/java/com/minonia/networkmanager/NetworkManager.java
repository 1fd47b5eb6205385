/*
 * Process-wide holder of one OkHttpClient that callers configure through buildClient and then use
 * for blocking or queued requests. buildClient stores the INetworkConfig and rebuilds the client
 * from it, and that same config later decides whether each request gets the Interceptor-Id header.
 * Both request methods throw NetworkException until a client exists, so buildClient or
 * modifyClient must run first. destroyInstance drops both the singleton and its client, so the
 * next getInstance starts empty.
 */
package com.minonia.networkmanager;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.minonia.networkmanager.authenticator.AuthenticatorImpl;
import com.minonia.networkmanager.exceptions.NetworkException;
import com.minonia.networkmanager.interceptor.HttpRetryInterceptor;
import com.minonia.networkmanager.interfaces.INetworkConfig;
import com.minonia.networkmanager.interfaces.NetworkApi;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/************************************************************************************************************
 * Singleton NetworkManager is the implementation of NetworkApi.
 * **********************************************************************************************************/
public class  NetworkManager implements NetworkApi{
    private OkHttpClient okHttpClient;
    private static NetworkManager networkManager;
    private INetworkConfig networkConfig;

    private NetworkManager() {
    }


    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized NetworkManager getInstance() {
        if (networkManager == null) {
            networkManager = new NetworkManager();
        }
        return networkManager;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    @Override
    public Response synchronousRequest(Request request) throws NetworkException {
        if (okHttpClient == null) {
            throw new NetworkException("Need to create builder before making any network request");
        }
        Response response;
        try {
            // The header is added before the call runs, so the interceptors see it. An IOException
            // from the call is wrapped in NetworkException.
            request = checkAndAddInterceptorHeader(request);
            response = okHttpClient.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
            throw new NetworkException(e);
        }
        return response;

    }

    private Request checkAndAddInterceptorHeader(Request request) {
        // Request is immutable, so a tagged copy is built. When there is no config yet, or retries
        // are off, the request passes through unchanged.
        if(networkConfig != null && networkConfig.shouldHandleRetry()) {
            request = request.newBuilder()
                    .addHeader("Interceptor-Id", "networkmanager_retry_handler")
                    .build();
        }
        return request;
    }

    @Override
    public void asynchronousRequest(Request request, Callback callback) throws NetworkException {

        if (okHttpClient == null) {
            throw new NetworkException("Need to create builder before making any network request");
        }
        request = checkAndAddInterceptorHeader(request);
        okHttpClient.newCall(request).enqueue(callback);

    }


    /**
     * Replaces the client without touching the stored config, so header tagging still follows the
     * last buildClient call.
     */
    public void modifyClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;

    }

    public OkHttpClient buildClient(INetworkConfig networkConfig) {
        this.networkConfig = networkConfig;
        OkHttpClient.Builder builder ;
        // Starting from the current client keeps settings that are not overwritten below, such as
        // an SSL factory when the new config supplies none. Interceptors are then cleared so that
        // a rebuild does not stack duplicates.
        if(okHttpClient != null) {
            builder = okHttpClient.newBuilder();
        } else{
            builder = new OkHttpClient.Builder();
        }

        builder.interceptors().clear();
        builder.networkInterceptors().clear();

        if ((networkConfig.getSslSocketFactory() != null) && (networkConfig.getTrustManager() != null)) {
            builder.sslSocketFactory(networkConfig.getSslSocketFactory(), networkConfig.getTrustManager());
        }

        builder.cache(networkConfig.getCache());

        if (networkConfig.isDebug()) {
            builder.addNetworkInterceptor(new StethoInterceptor());
            builder.addInterceptor(networkConfig.getHttpLoggingInterceptor());
        }

        if (networkConfig.getTokenProvider() != null) {
            builder.authenticator(AuthenticatorImpl.getInstance(networkConfig.getTokenProvider()));
        }

        // The test means zero or more, so a negative timeout keeps the builder's current value,
        // while 30, for example, sets 30 seconds. The socket timeout is applied as the write
        // timeout.
        if (-1 < networkConfig.getConnectionTimeout()) {
            builder.connectTimeout(networkConfig.getConnectionTimeout(), TimeUnit.SECONDS);
        }

        if (-1 < networkConfig.getReadTimeout()) {
            builder.readTimeout(networkConfig.getReadTimeout(), TimeUnit.SECONDS);
        }

        if (-1 < networkConfig.getSocketTimeout()) {
            builder.writeTimeout(networkConfig.getSocketTimeout(), TimeUnit.SECONDS);
        }


        builder.connectionPool(networkConfig.getConnectionPool());

        if (networkConfig.shouldHandleRetry()) {
            builder.addInterceptor(new HttpRetryInterceptor(networkConfig));
        }

        if (networkConfig.isCertificatePinningEnabled()) {
            builder.certificatePinner(networkConfig.getCertificatePinner());
        }else{
        	// An empty pinner replaces any pinner inherited from the previous client, so pinning
        	// is off when the config disables it.
        	CertificatePinner certificatePinner = new CertificatePinner.Builder().build();
        	builder.certificatePinner(certificatePinner);
        }

        // OkHttp does not retry connection failures on its own here. Retries are left to
        // HttpRetryInterceptor when the config enables it.
        builder.retryOnConnectionFailure(false);
        builder.followRedirects(true);
        builder.followSslRedirects(true);
        okHttpClient = builder.build();
        return okHttpClient;
    }

    public void destroyInstance(){
    	networkManager = null;
    	okHttpClient = null;
    }

}
