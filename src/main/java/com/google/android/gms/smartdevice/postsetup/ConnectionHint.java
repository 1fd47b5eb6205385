/*
 * Holds one optional string hint that can be filled from a parcel or through FastJsonResponse
 * field mapping, and records in fieldIds which field ids have been set. The static fieldMappings
 * table ties the JSON name "hint" to id 2. setStringInternal stores a parsed value and records its
 * id. writeToParcel and isFieldSet consult the same set, so the hint is written or reported as set
 * only once id 2 has been marked.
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

@SafeParcelable.Reserved(value={1})
@SafeParcelable.Class(creator = "ConnectionHintCreator")
public class ConnectionHint extends zzaq {

public static final Parcelable.Creator<ConnectionHint> CREATOR = new ConnectionHintCreator();
// Shared by every instance and filled once by the static block below.
private static final HashMap<String, FastJsonResponse.Field<?, ?>> fieldMappings = new HashMap<>();
@SafeParcelable.Indicator
private final Set<Integer> fieldIds;
@SafeParcelable.Field(getter = "getHint", id = 2)
private String hint;

static {
fieldMappings.put("hint", FastJsonResponse.Field.forString("hint", 2));
}

public ConnectionHint() {
fieldIds = new HashSet<>();
}

@SafeParcelable.Constructor
ConnectionHint(@SafeParcelable.Indicator Set<Integer> fieldIds, @SafeParcelable.Param(id = 2) String hint) {
this.fieldIds = fieldIds;
this.hint = hint;
}

public String getHint() {
return hint;
}

@Override
public void writeToParcel(Parcel parcel, int n) {
n = SafeParcelWriter.beginObjectHeader(parcel);
// The hint is skipped whenever id 2 is not in fieldIds, even if hint itself is non-null.
if (fieldIds.contains(2)) {
SafeParcelWriter.writeString(parcel, 2, getHint(), true);
}
SafeParcelWriter.finishObjectHeader(parcel, n);
}

@Override
protected boolean isFieldSet(FastJsonResponse.Field field) {
return fieldIds.contains(field.getSafeParcelableFieldId());
}

@Override
protected Object getFieldValue(FastJsonResponse.Field field) {
if (field.getSafeParcelableFieldId() == 2) {
return hint;
}
int safeParcelableFieldId = field.getSafeParcelableFieldId();
// A capacity of 37 fits the 26-character prefix plus 11 characters for the longest int,
// -2147483648.
StringBuilder sb = new StringBuilder(37);
sb.append("Unknown SafeParcelable id=");
sb.append(safeParcelableFieldId);
throw new IllegalStateException(sb.toString());
}

@Override
protected void setStringInternal(FastJsonResponse.Field<?, ?> field, String outputFieldName, String value) {
int safeParcelableFieldId = field.getSafeParcelableFieldId();
// Only id 2 is a string field, so any other id is rejected before anything is stored.
if (safeParcelableFieldId != 2) {
StringBuilder sb = new StringBuilder(54);
sb.append("Field with id=");
sb.append(safeParcelableFieldId);
sb.append(" is not known to be a String.");
throw new IllegalArgumentException(sb.toString());
}
hint = value;
// Recording the id is what makes writeToParcel and isFieldSet treat the hint as present.
fieldIds.add(safeParcelableFieldId);
}

@Override
public Map getFieldMappings() {
return fieldMappings;
}
}
