/* Stand-in for a type of Google Play services' smartdevice API, which no public artifact serves (see README, "Stand-ins"). */
package com.google.android.gms.smartdevice.directtransfer;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.smartdevice.d2d.DirectTransferListener;

/**
 * Source side of a direct account transfer: Play services reads the peer's stream from the first
 * descriptor and writes its answer to the second.
 */
public interface SourceDirectTransferClient {
    void startDirectTransfer(DirectTransferConfigurations configurations, ParcelFileDescriptor[] streams,
            DirectTransferListener listener);
}
