/*
 * Wraps a single int flow type, set through Builder or the public constructor, and writes it into
 * a parcel under field id 1.
 */
package com.google.android.gms.smartdevice.directtransfer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ShowFirstParty;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SafeParcelable.Class(creator = "DirectTransferOptionsCreator")
public class DirectTransferOptions extends AbstractSafeParcelable {

/**
 * These are the two named flow values; FlowType has only source retention, so nothing at runtime
 * limits flowType to them.
 */
public static final int FLOW_TYPE_SOURCE_CHALLENGE = 1;
public static final int FLOW_TYPE_TARGET_CHALLENGE = 2;
public static final Parcelable.Creator<DirectTransferOptions> CREATOR = new DirectTransferOptionsCreator();
@SafeParcelable.Field(getter = "getFlowType", id = 1)
private final int flowType;

@ShowFirstParty
public static class Builder {
private int flowType;

public Builder setFlowType(int flowType) {
this.flowType = flowType;
return this;
}

/**
 * If setFlowType is never called, flowType is still 0, which matches neither FLOW_TYPE constant.
 */
public DirectTransferOptions build() {
return new DirectTransferOptions(flowType);
}
}

@Retention(value=RetentionPolicy.SOURCE)
public static @interface FlowType {
}

@SafeParcelable.Constructor
public DirectTransferOptions(@SafeParcelable.Param(id = 1) int flowType) {
this.flowType = flowType;
}

public int getFlowType() {
return flowType;
}

@Override
public void writeToParcel(Parcel parcel, int n) {
// The flags argument isn't used, so n is reused to hold the header position that
// finishObjectHeader needs to close the object.
n = SafeParcelWriter.beginObjectHeader(parcel);
SafeParcelWriter.writeInt(parcel, 1, getFlowType());
SafeParcelWriter.finishObjectHeader(parcel, n);
}
}
