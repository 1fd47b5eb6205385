/*
 * Holds three optional strings for a confirmation screen, a title and two body texts, and moves
 * them between processes as a SafeParcelable. Values come either from Builder, whose setters
 * reject null, or from the annotated constructor used when a parcel is read. The public no-arg
 * constructor leaves all three fields null. writeToParcel writes each string under the same id
 * that its field and constructor parameter use. equals and hashCode compare the same three fields,
 * so equal objects hash alike.
 */
package com.google.android.gms.smartdevice.directtransfer;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@SafeParcelable.Class(creator = "DirectTransferConfigurationsCreator")
public class DirectTransferConfigurations extends AbstractSafeParcelable {

public static final Parcelable.Creator<DirectTransferConfigurations> CREATOR = new DirectTransferConfigurationsCreator();
@SafeParcelable.Field(getter = "getConfirmationBodyText", id = 1)
private @Nullable String confirmationBodyText;
@SafeParcelable.Field(getter = "getConfirmationBodyText3p", id = 2)
private @Nullable String confirmationBodyText3p;
@SafeParcelable.Field(getter = "getConfirmationTitle", id = 3)
private @Nullable String confirmationTitle;

/**
 * Any setter that is never called leaves its field null, and build() passes that null on
 * unchanged.
 */
public static class Builder {
private String confirmationBodyText;
private String confirmationBodyText3p;
private String confirmationTitle;

public Builder setConfirmationBodyText(String confirmationBodyText) {
// Null fails here, so a built object holds null only for setters that were never called.
Preconditions.checkNotNull(confirmationBodyText);
this.confirmationBodyText = confirmationBodyText;
return this;
}

public Builder setConfirmationTitle(String confirmationTitle) {
Preconditions.checkNotNull(confirmationTitle);
this.confirmationTitle = confirmationTitle;
return this;
}

public Builder setConfirmationBodyText3p(String confirmationBodyText3p) {
Preconditions.checkNotNull(confirmationBodyText3p);
this.confirmationBodyText3p = confirmationBodyText3p;
return this;
}

public DirectTransferConfigurations build() {
return new DirectTransferConfigurations(confirmationBodyText, confirmationBodyText3p, confirmationTitle);
}
}

public DirectTransferConfigurations() {
}

/**
 * Parameter ids 1, 2 and 3 must stay in step with the Field ids and the writeString ids, or
 * parceled values would be read into the wrong field.
 */
@SafeParcelable.Constructor
DirectTransferConfigurations(@SafeParcelable.Param(id = 1) String confirmationBodyText, @SafeParcelable.Param(id = 2) String confirmationBodyText3p, @SafeParcelable.Param(id = 3) String confirmationTitle) {
this.confirmationBodyText = confirmationBodyText;
this.confirmationBodyText3p = confirmationBodyText3p;
this.confirmationTitle = confirmationTitle;
}

public @Nullable String getConfirmationBodyText() {
return confirmationBodyText;
}

public @Nullable String getConfirmationBodyText3p() {
return confirmationBodyText3p;
}

public @Nullable String getConfirmationTitle() {
return confirmationTitle;
}

@Override
public void writeToParcel(Parcel parcel, int n) {
n = SafeParcelWriter.beginObjectHeader(parcel);
// With the last argument false, a null string is left out of the parcel instead of being written
// as a null entry.
SafeParcelWriter.writeString(parcel, 1, getConfirmationBodyText(), false);
SafeParcelWriter.writeString(parcel, 2, getConfirmationBodyText3p(), false);
SafeParcelWriter.writeString(parcel, 3, getConfirmationTitle(), false);
SafeParcelWriter.finishObjectHeader(parcel, n);
}

@Override
public int hashCode() {
return Objects.hashCode(confirmationBodyText, confirmationBodyText3p, confirmationTitle);
}

@Override
public boolean equals(Object object) {
if (object == this) {
return true;
}
// A null argument or one of another type fails instanceof and yields false.
if ((object instanceof DirectTransferConfigurations)) {
DirectTransferConfigurations other = (DirectTransferConfigurations) object;
return Objects.equal(getConfirmationBodyText(), other.getConfirmationBodyText()) && Objects.equal(getConfirmationBodyText3p(), other.getConfirmationBodyText3p()) && Objects.equal(getConfirmationTitle(), other.getConfirmationTitle());
} else {
return false;
}
}
}
