/*
 * Carries transfer results, UI requests and errors across a Binder boundary as a callback
 * interface. asInterface returns the local implementation when the binder lives in the same
 * process and otherwise wraps it in a Proxy. Proxy writes each call's arguments under a
 * transaction code, and Stub.dispatchTransaction reads them back in the same order and invokes the
 * matching method. Stub, Proxy and asInterface all use one descriptor string, which must be
 * identical for the local lookup and the transactions to line up.
 */
package com.google.android.gms.smartdevice.d2d.internal;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.smartdevice.d2d.AccountTransferResult;

public interface IDirectTransferListener extends IInterface {

public static abstract class Stub extends com.google.android.gms.internal.smartdevice.zza implements IDirectTransferListener {

public Stub() {
super("com.google.android.gms.smartdevice.d2d.internal.IDirectTransferListener");
}

/**
 * A null binder yields null rather than a Proxy.
 */
public static IDirectTransferListener asInterface(IBinder iBinder) {
if (iBinder == null) {
return null;
} else {
IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.smartdevice.d2d.internal.IDirectTransferListener");
if (queryLocalInterface instanceof IDirectTransferListener) {
return (IDirectTransferListener) queryLocalInterface;
} else {
return new Proxy(iBinder);
}
}
}

@Override
protected boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
// Codes 1, 2 and 3 must match the codes Proxy sends for onCompleted, onShowUi and onError, and
// each case must read its arguments in the order Proxy wrote them.
switch (i) {
case 1:
onCompleted(parcel.createTypedArray(AccountTransferResult.CREATOR));
break;
case 2:
onShowUi(com.google.android.gms.internal.smartdevice.zzd.zza(parcel, PendingIntent.CREATOR));
break;
case 3:
onError(parcel.readInt(), parcel.readString());
break;
// An unknown code returns false without touching the reply, and no listener method runs.
default:
return false;
}
// Reached only after a handled call, so the caller's reply shows that no exception occurred.
parcel2.writeNoException();
return true;
}
public static class Proxy extends com.google.android.gms.internal.smartdevice.zzb implements IDirectTransferListener {

Proxy(IBinder iBinder) {
super(iBinder, "com.google.android.gms.smartdevice.d2d.internal.IDirectTransferListener");
}

@Override
public void onCompleted(AccountTransferResult[] results) throws RemoteException {
Parcel parcel = zza();
parcel.writeTypedArray(results, 0);
zza(1, parcel);
}

@Override
public void onShowUi(PendingIntent pendingIntent) throws RemoteException {
Parcel parcel = zza();
com.google.android.gms.internal.smartdevice.zzd.zza(parcel, pendingIntent);
zza(2, parcel);
}

@Override
public void onError(int errorCode, String message) throws RemoteException {
Parcel parcel = zza();
parcel.writeInt(errorCode);
parcel.writeString(message);
zza(3, parcel);
}
}

}

public void onCompleted(AccountTransferResult[] results) throws RemoteException;

public void onShowUi(PendingIntent pendingIntent) throws RemoteException;

public void onError(int errorCode, String message) throws RemoteException;

}
