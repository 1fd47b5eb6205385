/* Stand-in for Google Play services' private target-side direct-transfer client (see README, "Stand-ins"). */
package com.google.android.gms.internal.smartdevice;

import android.content.Context;

import com.google.android.gms.smartdevice.directtransfer.TargetDirectTransferClient;

public class zzu implements TargetDirectTransferClient {
    public zzu(Context context) {
    }
}
