/*
 * Describes an account to hand over during a device-to-device transfer by its name and its type,
 * both strings. Values can be set through the checked public setters or through the JSON hook
 * setStringInternal, and they can be written to a Parcel. All of these paths share indicatorSet,
 * which records which field ids hold assigned values. writeToParcel and isFieldSet consult only
 * that set, so a field that was never assigned is neither written nor reported as present.
 */
package com.google.android.gms.smartdevice.d2d;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.ShowFirstParty;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.server.response.FastJsonResponse;
import com.google.android.gms.internal.smartdevice.zzaq;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Id 1 is reserved, so name and type use ids 2 and 3.
 */
@SafeParcelable.Class(creator = "BootstrapAccountCreator")
@SafeParcelable.Reserved({1})
@ShowFirstParty
public class BootstrapAccount extends zzaq {
    public static final Parcelable.Creator<BootstrapAccount> CREATOR = new BootstrapAccountCreator();
    // Static and shared; the JSON keys "name" and "type" map to string fields with ids 2 and 3.
    private static final HashMap<String, FastJsonResponse.Field<?, ?>> fieldMappings = new HashMap<>();
    // Tracks assigned field ids; after setName("a") alone it is {2}.
    @SafeParcelable.Indicator
    private final Set<Integer> indicatorSet;
    @SafeParcelable.Field(getter = "getName", id = 2)
    private String name;
    @SafeParcelable.Field(getter = "getType", id = 3)
    private String type;

    static {
        fieldMappings.put("name", FastJsonResponse.Field.forString("name", 2));
        fieldMappings.put("type", FastJsonResponse.Field.forString("type", 3));
    }

    // Starts with an empty set, so a bare instance writes no fields.
    public BootstrapAccount() {
        this.indicatorSet = new HashSet<>();
    }

    // Keeps the set supplied with the parcel data, preserving which fields were actually present.
    @SafeParcelable.Constructor
    BootstrapAccount(@SafeParcelable.Indicator Set<Integer> set, @SafeParcelable.Param(id = 2) String name, @SafeParcelable.Param(id = 3) String type) {
        this.indicatorSet = set;
        this.name = name;
        this.type = type;
    }

    // Going through the setters applies the non-empty checks and marks both ids.
    public BootstrapAccount(String name, String type) {
        this();
        setName(name);
        setType(type);
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        // Null or empty names are rejected before the field or indicator changes.
        Preconditions.checkNotEmpty(name, "name cannot be null or empty.");
        this.name = name;
        this.indicatorSet.add(2);
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        // The same non-empty rule applies to the type.
        Preconditions.checkNotEmpty(type, "type cannot be null or empty.");
        this.type = type;
        this.indicatorSet.add(3);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The object header lets a reader skip this object's data as one block.
        int objectHeader = SafeParcelWriter.beginObjectHeader(out);
        Set<Integer> set = this.indicatorSet;
        // Only assigned fields are written, each under its own id.
        if (set.contains(2)) {
            SafeParcelWriter.writeString(out, 2, getName(), true);
        }
        if (set.contains(3)) {
            SafeParcelWriter.writeString(out, 3, getType(), true);
        }
        SafeParcelWriter.finishObjectHeader(out, objectHeader);
    }

    @Override
    public HashMap<String, FastJsonResponse.Field<?, ?>> getFieldMappings() {
        return fieldMappings;
    }

    @Override
    protected boolean isFieldSet(FastJsonResponse.Field field) {
        return this.indicatorSet.contains(Integer.valueOf(field.getSafeParcelableFieldId()));
    }

    @Override
    protected Object getFieldValue(FastJsonResponse.Field field) {
        // Maps the requested id to the matching field; both are already strings, so no boxing is
        // needed.
        switch (field.getSafeParcelableFieldId()) {
            case 2:
                return this.name;
            case 3:
                return this.type;
            default:
                int safeParcelableFieldId = field.getSafeParcelableFieldId();
                // Ids other than 2 and 3 do not belong to this type and raise an error.
                throw new IllegalStateException(new StringBuilder(37).append("Unknown SafeParcelable id=").append(safeParcelableFieldId).toString());
        }
    }

    @Override
    protected void setStringInternal(FastJsonResponse.Field<?, ?> field, String fieldName, String value) {
        int safeParcelableFieldId = field.getSafeParcelableFieldId();
        // This JSON path stores the value without the non-empty checks, so a null or empty string
        // can be stored and marked as set.
        switch (safeParcelableFieldId) {
            case 2:
                this.name = value;
                break;
            case 3:
                this.type = value;
                break;
            default:
                throw new IllegalArgumentException(String.format("Field with id=%d is not known to be a string.", Integer.valueOf(safeParcelableFieldId)));
        }
        // Reached only for ids 2 and 3, because every other id throws first.
        this.indicatorSet.add(Integer.valueOf(safeParcelableFieldId));
    }
}
