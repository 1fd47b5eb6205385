/*
 * Bundles a raw key under id 2 with a nested HandshakeData under id 3, both for transfer between
 * processes and for filling from JSON. In JSON the key arrives as base64 text and the handshake as
 * a nested HandshakeData object. As in HandshakeData, fieldIds records which ids have been
 * assigned, and writeToParcel and isFieldSet honor only those ids. getSecretKey wraps the stored
 * bytes as a javax.crypto key for an algorithm name that the caller chooses.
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
import java.util.Map;
import java.util.Set;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

@SafeParcelable.Reserved(value={1})
@SafeParcelable.Class(creator = "PostSetupAuthDataCreator")
public class PostSetupAuthData extends zzaq {

public static final Parcelable.Creator<PostSetupAuthData> CREATOR = new PostSetupAuthDataCreator();
private static final HashMap<String, FastJsonResponse.Field<?, ?>> fieldMappings = new HashMap<>();
@SafeParcelable.Indicator
private final Set<Integer> fieldIds;
@SafeParcelable.Field(getter = "getHandshakeData", id = 3)
private HandshakeData handshakeData;
@SafeParcelable.Field(getter = "getKey", id = 2)
private byte[] key;

static {
fieldMappings.put("key", FastJsonResponse.Field.forBase64("key", 2));
// The "handshake" entry names HandshakeData as a concrete type, so a parsed handshake reaches this
// object through addConcreteTypeInternal rather than a setter.
fieldMappings.put("handshake", FastJsonResponse.Field.forConcreteType("handshake", 3, HandshakeData.class));
}

public PostSetupAuthData() {
fieldIds = new HashSet<>();
}

@SafeParcelable.Constructor
PostSetupAuthData(@SafeParcelable.Indicator Set<Integer> fieldIds, @SafeParcelable.Param(id = 2) byte[] key, @SafeParcelable.Param(id = 3) HandshakeData handshakeData) {
this.fieldIds = fieldIds;
this.key = key;
this.handshakeData = handshakeData;
}

public byte[] getKey() {
return key;
}

// SecretKeySpec throws IllegalArgumentException when key is null or empty, so this needs id 2
// filled with at least one byte. The algorithm name is only stored in the spec and is not checked
// here.
public SecretKey getSecretKey(String algorithm) {
return new SecretKeySpec(key, algorithm);
}

public HandshakeData getHandshakeData() {
return handshakeData;
}

@Override
public void writeToParcel(Parcel parcel, int n) {
// The header position goes in its own variable so that n, the parcel flags, can still be passed to
// writeParcelable for the nested HandshakeData.
int header = SafeParcelWriter.beginObjectHeader(parcel);
Set<Integer> set = fieldIds;
if (set.contains(2)) {
SafeParcelWriter.writeByteArray(parcel, 2, getKey(), true);
}
if (set.contains(3)) {
// A marked handshake that is null is still written as a null entry because the last argument is
// true.
SafeParcelWriter.writeParcelable(parcel, 3, getHandshakeData(), n, true);
}
SafeParcelWriter.finishObjectHeader(parcel, header);
}

@Override
protected boolean isFieldSet(FastJsonResponse.Field field) {
return fieldIds.contains(field.getSafeParcelableFieldId());
}

@Override
protected Object getFieldValue(FastJsonResponse.Field field) {
int safeParcelableFieldId = field.getSafeParcelableFieldId();
if (safeParcelableFieldId == 2) {
return key;
}
if (safeParcelableFieldId == 3) {
return handshakeData;
}
safeParcelableFieldId = field.getSafeParcelableFieldId();
StringBuilder sb = new StringBuilder(37);
sb.append("Unknown SafeParcelable id=");
sb.append(safeParcelableFieldId);
throw new IllegalStateException(sb.toString());
}

@Override
protected void setDecodedBytesInternal(FastJsonResponse.Field<?, ?> field, String outputFieldName, byte[] value) {
int safeParcelableFieldId = field.getSafeParcelableFieldId();
// Only the key is a byte field here. Id 3 holds an object and must arrive through
// addConcreteTypeInternal, so it is rejected with the same message as an unknown id.
if (safeParcelableFieldId != 2) {
StringBuilder sb = new StringBuilder(59);
sb.append("Field with id=");
sb.append(safeParcelableFieldId);
sb.append(" is not known to be an byte array.");
throw new IllegalArgumentException(sb.toString());
}
key = value;
fieldIds.add(safeParcelableFieldId);
}

@Override
public <T extends FastJsonResponse> void addConcreteTypeInternal(FastJsonResponse.Field field, String outputFieldName, T response) {
int safeParcelableFieldId = field.getSafeParcelableFieldId();
if (safeParcelableFieldId == 3) {
// The cast relies on the mapping for id 3 naming HandshakeData as its concrete type.
handshakeData = (HandshakeData) response;
fieldIds.add(safeParcelableFieldId);
return;
}
// Any other id ends here, and the message names both the id and the class of the object that was
// supplied.
throw new IllegalArgumentException(String.format("Field with id=%d is not a known custom type. Found %s", Integer.valueOf(safeParcelableFieldId), response.getClass().getCanonicalName()));
}

@Override
public Map getFieldMappings() {
return fieldMappings;
}
}
