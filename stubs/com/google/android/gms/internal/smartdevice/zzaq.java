/* Stand-in for a private base class of Google Play services' smartdevice API, which no public artifact serves (see README, "Stand-ins"). */
package com.google.android.gms.internal.smartdevice;

import com.google.android.gms.common.server.response.FastSafeParcelableJsonResponse;

/**
 * Base of the smartdevice parcelables that are also JSON responses.
 */
public abstract class zzaq extends FastSafeParcelableJsonResponse {
}
