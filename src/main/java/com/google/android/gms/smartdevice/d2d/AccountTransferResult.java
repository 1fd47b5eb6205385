/*
 * Describes the result of transferring one account between devices: a BootstrapAccount plus an
 * integer result code. The same two fields can be written to a Parcel through SafeParcelWriter and
 * filled from JSON through the FastJsonResponse hooks. Both paths share indicatorSet, which
 * records the ids of the fields that have been assigned. Only fields whose id is in that set are
 * written to a parcel or reported as set.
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
 * Id 1 is reserved and unused, so the fields take ids 2 and 3.
 */
@SafeParcelable.Class(creator = "AccountTransferResultCreator")
@SafeParcelable.Reserved({1})
@ShowFirstParty
public class AccountTransferResult extends zzaq {
    public static final Parcelable.Creator<AccountTransferResult> CREATOR = new AccountTransferResultCreator();
    // Shared by all instances; it maps the JSON key "bootstrapAccount" to field id 2 and "RESULT"
    // to field id 3.
    private static final HashMap<String, FastJsonResponse.Field<?, ?>> fieldMappings = new HashMap<>();
    // Holds the ids of assigned fields; for example, after only setResult(1) it is {3}, so
    // writeToParcel writes the result and omits the account.
    @SafeParcelable.Indicator
    private final Set<Integer> indicatorSet;
    @SafeParcelable.Field(getter = "getAccount", id = 2)
    private BootstrapAccount account;
    @SafeParcelable.Field(getter = "getResult", id = 3)
    private int result;

    // setResult accepts any int, so these two codes are conventions the code does not enforce.
    public static final int RESULT_SUCCESS = 1;

    public static final int RESULT_FAILURE = 2;

    static {
        fieldMappings.put("bootstrapAccount", FastJsonResponse.Field.forConcreteType("bootstrapAccount", 2, BootstrapAccount.class));
        fieldMappings.put("RESULT", FastJsonResponse.Field.forInteger("RESULT", 3));
    }

    // Starts with no fields marked as set; each setter or internal hook adds its id as it assigns
    // a value.
    public AccountTransferResult() {
        this.indicatorSet = new HashSet<>();
    }

    // Keeps the given indicator set as it is, so the instance marks exactly the ids that came with
    // the parcel data.
    @SafeParcelable.Constructor
    AccountTransferResult(@SafeParcelable.Indicator Set<Integer> set, @SafeParcelable.Param(id = 2) BootstrapAccount bootstrapAccount, @SafeParcelable.Param(id = 3) int result) {
        this.indicatorSet = set;
        this.account = bootstrapAccount;
        this.result = result;
    }

    // Assigns both fields through the setters, so both ids are marked, and a null account fails
    // the precondition check.
    public AccountTransferResult(BootstrapAccount bootstrapAccount, int result) {
        this();
        setAccount(bootstrapAccount);
        setResult(result);
    }

    public BootstrapAccount getAccount() {
        return this.account;
    }

    public void setAccount(BootstrapAccount bootstrapAccount) {
        // A null account is rejected before anything is stored or marked as set.
        Preconditions.checkNotNull(bootstrapAccount);
        this.account = bootstrapAccount;
        this.indicatorSet.add(2);
    }

    public int getResult() {
        return this.result;
    }

    public void setResult(int result) {
        this.result = result;
        this.indicatorSet.add(3);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The header brackets the fields so a reader can find where this object's data ends.
        int objectHeader = SafeParcelWriter.beginObjectHeader(out);
        Set<Integer> set = this.indicatorSet;
        // Unset fields are skipped entirely rather than written with default values.
        if (set.contains(2)) {
            SafeParcelWriter.writeParcelable(out, 2, getAccount(), flags, true);
        }
        if (set.contains(3)) {
            SafeParcelWriter.writeInt(out, 3, getResult());
        }
        SafeParcelWriter.finishObjectHeader(out, objectHeader);
    }

    @Override
    public HashMap<String, FastJsonResponse.Field<?, ?>> getFieldMappings() {
        return fieldMappings;
    }

    @Override
    protected boolean isFieldSet(FastJsonResponse.Field field) {
        // Checks presence by the field's SafeParcelable id, matching the ids stored by the
        // setters.
        return this.indicatorSet.contains(Integer.valueOf(field.getSafeParcelableFieldId()));
    }

    @Override
    protected Object getFieldValue(FastJsonResponse.Field field) {
        switch (field.getSafeParcelableFieldId()) {
            case 2:
                return this.account;
            case 3:
                // The primitive result is boxed because the hook returns an Object.
                return Integer.valueOf(this.result);
            default:
                // Any id other than 2 or 3 is not part of this type and raises an error.
                int safeParcelableFieldId = field.getSafeParcelableFieldId();
                throw new IllegalStateException(new StringBuilder(37).append("Unknown SafeParcelable id=").append(safeParcelableFieldId).toString());
        }
    }

    @Override
    protected void setIntegerInternal(FastJsonResponse.Field<?, ?> field, String fieldName, int value) {
        int safeParcelableFieldId = field.getSafeParcelableFieldId();
        // Only id 3 holds an int; for example, a JSON value of 2 under "RESULT" sets result to 2
        // and marks id 3.
        if (safeParcelableFieldId == 3) {
            this.result = value;
            this.indicatorSet.add(Integer.valueOf(safeParcelableFieldId));
            return;
        }
        throw new IllegalArgumentException(String.format("Field with id=%d is not known to be an int.", Integer.valueOf(safeParcelableFieldId)));
    }

    @Override
    public <T extends FastJsonResponse> void addConcreteTypeInternal(FastJsonResponse.Field field, String fieldName, T value) {
        int safeParcelableFieldId = field.getSafeParcelableFieldId();
        // Unlike setAccount, this path casts and stores the value without a null check.
        if (safeParcelableFieldId == 2) {
            this.account = (BootstrapAccount) value;
            this.indicatorSet.add(Integer.valueOf(safeParcelableFieldId));
            return;
        }
        throw new IllegalArgumentException(String.format("Field with id=%d is not known to be a concrete type.", Integer.valueOf(safeParcelableFieldId)));
    }
}
