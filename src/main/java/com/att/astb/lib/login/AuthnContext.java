package com.att.astb.lib.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.comm.util.handler.SDKTokenResponser;
import com.att.astb.lib.constants.AuthNType;
import com.att.astb.lib.util.ConsumerSdkConfig;

import java.lang.ref.WeakReference;

/**
 * Holds one shared instance per process. Its context is held only through a weak reference.
 */
public final class AuthnContext {

     protected static AuthnContext instance;

     protected WeakReference<Context> contextWeakReference;

    /**
     * @return the shared AuthnContext instance, created on first use
     */
    public static AuthnContext getAuthnContext(Activity activity) {
        // Double-checked locking builds the instance once. Only the first caller's activity
        // supplies the context; later activity arguments are ignored.
        if (instance == null)
            synchronized (AuthnContext.class) {
                if (instance == null) {
                    // The application context is stored, not the activity, so the shared instance
                    // is not tied to one screen's lifetime.
                    instance = new AuthnContext(activity.getApplicationContext());
                }
            }
        return instance;
    }

    private AuthnContext(Context context) {


        contextWeakReference = new WeakReference<>(context);
    }

    /**
     * DestroySDK clears the shared instance and the held context.
     */
    public void DestroySDK() {
        // After this, contextWeakReference is null. Calling acquireUserAuthnContext on this object
        // without a responser would throw NullPointerException, so call getAuthnContext again for
        // a fresh instance.
        instance = null;
        contextWeakReference.clear();
        contextWeakReference = null;

    }

    public void initialize(ConsumerSdkConfig consumerSdkConfig) {

    }

    /**
     * Delivers a new SDKDeliveryBean to the given responser, or broadcasts it
     * locally when no responser is given.
     *
     * @param tokenResponser is to process SDK token response
     * @param retry is a boolean variable for the app to retry or continue
     * @throws Exception
     */
    public void acquireUserAuthnContext(SDKTokenResponser tokenResponser, boolean retry)
            throws Exception {
        // The bean is new and unfilled, so every caller receives its default error values.
        SDKDeliveryBean sdkDeliveryBean = new SDKDeliveryBean();
        if (tokenResponser != null) {
            tokenResponser.OnResponse(sdkDeliveryBean);
        } else {
            // If the context has been collected, get() returns null and sendBroadcast drops the
            // bean without notice.
            sendBroadcast(contextWeakReference.get(), sdkDeliveryBean);
        }

    }

    public void initAuthNType(AuthNType authnType) {

    }

    public void initiateUserLogout() {

    }


    public void setBiometricEnable(boolean enable) {

    }

    public void showWelcomeScreen(boolean display) {
    }




    protected Intent getTokenIntent() {
        // Receivers must register for this exact action string to get the bean.
        return new Intent("com.att.astb.lib.sampletokendelivery");
    }

    protected LocalBroadcastManager getLocalBroadcastManager(Context context) {
        return LocalBroadcastManager.getInstance(context);
    }


    /**
     * Sends the delivery bean to registered receivers via a local broadcast.
     *
     * @param context
     * @param deliveryBean
     */
    protected void sendBroadcast(Context context, SDKDeliveryBean deliveryBean) {
        if (context == null) {
            return;
        }

        Intent tokenIntent = getTokenIntent();
        // Receivers read the bean under the key "sdkDeliverBean". This works because
        // SDKDeliveryBean is Serializable.
        tokenIntent.putExtra("sdkDeliverBean", deliveryBean);
        getLocalBroadcastManager(context).sendBroadcast(tokenIntent);
    }

}
