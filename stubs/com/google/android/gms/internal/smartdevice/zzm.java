/* Stand-in for Google Play services' private source-side direct-transfer client, which no public artifact serves (see README, "Stand-ins"). */
package com.google.android.gms.internal.smartdevice;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.smartdevice.d2d.DirectTransferListener;
import com.google.android.gms.smartdevice.directtransfer.DirectTransferConfigurations;
import com.google.android.gms.smartdevice.directtransfer.SourceDirectTransferClient;

import org.apache.commons.io.IOUtils;

/**
 * The transfer itself is done by Google's d2d service inside Play services, which only Google can
 * reach. This client looks for Play services on the device and answers the listener with
 * SERVICE_MISSING when it is absent; a present Play services still leaves the d2d service out of
 * reach (API_UNAVAILABLE). The service never takes the streams, so they are closed.
 */
public class zzm implements SourceDirectTransferClient {
    private final Context mContext;

    public zzm(Context context) {
        mContext = context;
    }

    @Override
    public void startDirectTransfer(DirectTransferConfigurations configurations, ParcelFileDescriptor[] streams,
            DirectTransferListener listener) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int status = ConnectionResult.API_UNAVAILABLE;
        try {
            mContext.getPackageManager().getPackageInfo(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            status = ConnectionResult.SERVICE_MISSING;
        }
        for (ParcelFileDescriptor stream : streams) {
            IOUtils.closeQuietly(stream);
        }
        listener.onError(status, availability.getErrorString(status));
    }
}
