/*
 * Factory entry point that builds a new target-side or source-side direct transfer client from the
 * given Context on every call.
 */
package com.google.android.gms.smartdevice.directtransfer;

import android.content.Context;

import com.google.android.gms.internal.smartdevice.zzm;
import com.google.android.gms.internal.smartdevice.zzu;

public class DirectTransfer {

public static TargetDirectTransferClient getTargetDirectTransferClient(Context context) {
return new zzu(context);
}

public static SourceDirectTransferClient getSourceDirectTransferClient(Context context) {
return new zzm(context);
}
}
