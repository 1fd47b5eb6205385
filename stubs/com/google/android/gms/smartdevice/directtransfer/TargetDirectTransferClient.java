/* Stand-in for a type of Google Play services' smartdevice API, which no public artifact serves (see README, "Stand-ins"). */
package com.google.android.gms.smartdevice.directtransfer;

/**
 * Target side of a direct account transfer; nothing in the app calls it.
 */
public interface TargetDirectTransferClient {
}
