/* Stand-in for a type of Google Play services' smartdevice API, which no public artifact serves (see README, "Stand-ins"). */
package com.google.android.gms.smartdevice.d2d;

import android.app.PendingIntent;

import java.util.List;

/**
 * Told how a direct transfer of accounts goes: the UI Play services wants shown, the accounts
 * moved, or the error that ended it.
 */
public interface DirectTransferListener {
    void onShowUi(PendingIntent pendingIntent);

    void onCompleted(List<AccountTransferResult> results);

    void onError(int statusCode, String message);
}
