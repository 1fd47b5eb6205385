/*
 * Client for the post-setup service. Each public method packs one request into a TaskApiCall,
 * attaches the same feature set zzg.zzc, submits it with doWrite, and returns a Task that
 * completes with the result. The Api descriptor, its client key and its builder are static, so all
 * instances share one API definition named "SmartDevice.postsetup.API".
 */
package com.google.android.gms.smartdevice.postsetup;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.internal.smartdevice.zzao;
import com.google.android.gms.tasks.Task;

public class PostSetupClient extends GoogleApi<Api.ApiOptions.NoOptions> implements PostSetupApi {

private static final Api.ClientKey<zzao> clientKey = new Api.ClientKey<>();
private static final Api.AbstractClientBuilder<zzao, Api.ApiOptions.NoOptions> clientBuilder = new zzi();
private static final Api<Api.ApiOptions.NoOptions> api = new Api<>("SmartDevice.postsetup.API", clientBuilder, clientKey);

public PostSetupClient(@NonNull Context context) {
// NoOptions carries no per-client options, so null is passed for them, and the default settings
// are used.
super(context, api, null, GoogleApi.Settings.DEFAULT_SETTINGS);
}

@Override
public Task<ConnectionHint> getConnectionHint() {
// Methods without an argument pass only this client to their call object.
return doWrite(TaskApiCall.builder().run(new zzd(this)).setFeatures(com.google.android.gms.internal.smartdevice.zzg.zzc).build());
}

@Override
public Task<HandshakeData> sourceHandshakeInit(@NonNull HandshakeData handshakeData) {
// The given HandshakeData is passed unchanged to the call object along with this client, and the
// same pattern holds for every method that takes one.
return doWrite(TaskApiCall.builder().run(new zzf(this, handshakeData)).setFeatures(com.google.android.gms.internal.smartdevice.zzg.zzc).build());
}

@Override
public Task<PostSetupAuthData> sourceAuthenticate(@NonNull HandshakeData handshakeData) {
return doWrite(TaskApiCall.builder().run(new zze(this, handshakeData)).setFeatures(com.google.android.gms.internal.smartdevice.zzg.zzc).build());
}

@Override
public Task<HandshakeData> targetHandshakeInit() {
return doWrite(TaskApiCall.builder().run(new zzh(this)).setFeatures(com.google.android.gms.internal.smartdevice.zzg.zzc).build());
}

@Override
public Task<HandshakeData> targetHandshakeFinish(@NonNull HandshakeData handshakeData) {
return doWrite(TaskApiCall.builder().run(new zzg(this, handshakeData)).setFeatures(com.google.android.gms.internal.smartdevice.zzg.zzc).build());
}

@Override
public Task<PostSetupAuthData> targetAuthenticate(@NonNull HandshakeData handshakeData) {
return doWrite(TaskApiCall.builder().run(new zzj(this, handshakeData)).setFeatures(com.google.android.gms.internal.smartdevice.zzg.zzc).build());
}
}
