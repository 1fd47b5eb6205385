/*
 * Carries two optional byte arrays, a message under id 2 and an hmac under id 3, that move between
 * processes as a SafeParcelable and can also be filled from base64 JSON fields. Each path that
 * assigns a field also adds its id to fieldIds: the public constructors, setMessage and
 * setDecodedBytesInternal. The parcel constructor takes a set that is already built. writeToParcel
 * and isFieldSet read that set, so a field that was never marked is neither parceled nor reported
 * as set.
 */
package com.google.android.gms.smartdevice.postsetup;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.server.response.FastJsonResponse;
import com.google.android.gms.internal.smartdevice.zzaq;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SafeParcelable.Class(creator = "HandshakeDataCreator")
public class HandshakeData extends zzaq {

public static final Parcelable.Creator<HandshakeData> CREATOR = new HandshakeDataCreator();
private static final HashMap<String, FastJsonResponse.Field<?, ?>> fieldMappings = new HashMap<>();
@SafeParcelable.Indicator
private final Set<Integer> fieldIds;
@SafeParcelable.Field(getter = "getHmac", id = 3)
private byte[] hmac;
@SafeParcelable.Field(getter = "getMessage", id = 2)
private byte[] message;

static {
// Each entry maps a JSON name to the SafeParcelable id that setDecodedBytesInternal and
// getFieldValue switch on.
fieldMappings.put("message", FastJsonResponse.Field.forBase64("message", 2));
fieldMappings.put("hmac", FastJsonResponse.Field.forBase64("hmac", 3));
}

public HandshakeData() {
fieldIds = new HashSet<>();
}

@SafeParcelable.Constructor
HandshakeData(@SafeParcelable.Indicator Set<Integer> fieldIds, @SafeParcelable.Param(id = 2) byte[] message, @SafeParcelable.Param(id = 3) byte[] hmac) {
this.fieldIds = fieldIds;
this.message = message;
this.hmac = hmac;
}

/**
 * Only id 2 is marked here, so the hmac stays out of the parcel.
 */
public HandshakeData(byte[] message) {
this();
setMessage(message);
}

public HandshakeData(byte[] message, byte[] hmac) {
this();
// There is no setter for hmac, so id 3 is added by hand right after setMessage marks id 2.
setMessage(message);
this.hmac = hmac;
fieldIds.add(3);
}

private final void setMessage(byte[] message) {
this.message = message;
fieldIds.add(2);
}

@Override
public HashMap<String, FastJsonResponse.Field<?, ?>> getFieldMappings() {
return fieldMappings;
}

@Override
public void writeToParcel(Parcel parcel, int n) {
n = SafeParcelWriter.beginObjectHeader(parcel);
Set<Integer> set = fieldIds;
// Because the last argument is true, a marked array that is null is still written as a null entry.
if (set.contains(2)) {
SafeParcelWriter.writeByteArray(parcel, 2, message, true);
}
if (set.contains(3)) {
SafeParcelWriter.writeByteArray(parcel, 3, hmac, true);
}
SafeParcelWriter.finishObjectHeader(parcel, n);
}

@Override
protected boolean isFieldSet(FastJsonResponse.Field field) {
return fieldIds.contains(field.getSafeParcelableFieldId());
}

@Override
protected Object getFieldValue(FastJsonResponse.Field field) {
int safeParcelableFieldId = field.getSafeParcelableFieldId();
if (safeParcelableFieldId == 2) {
return message;
}
if (safeParcelableFieldId == 3) {
return hmac;
}
safeParcelableFieldId = field.getSafeParcelableFieldId();
// A capacity of 37 fits the 26-character prefix plus up to 11 characters for an int.
StringBuilder sb = new StringBuilder(37);
sb.append("Unknown SafeParcelable id=");
sb.append(safeParcelableFieldId);
throw new IllegalStateException(sb.toString());
}

@Override
protected void setDecodedBytesInternal(FastJsonResponse.Field<?, ?> field, String outputFieldName, byte[] value) {
int safeParcelableFieldId = field.getSafeParcelableFieldId();
// Id 2 stores the message and id 3 the hmac, while any other id throws before fieldIds changes.
// The shared add at the end then marks whichever of the two ids was set.
if (safeParcelableFieldId != 2) {
if (safeParcelableFieldId != 3) {
// A capacity of 59 fits 14 prefix characters, 11 for the int and 34 for the suffix.
StringBuilder sb = new StringBuilder(59);
sb.append("Field with id=");
sb.append(safeParcelableFieldId);
sb.append(" is not known to be an byte array.");
throw new IllegalArgumentException(sb.toString());
}
hmac = value;
} else {
message = value;
}
fieldIds.add(safeParcelableFieldId);
}
}
