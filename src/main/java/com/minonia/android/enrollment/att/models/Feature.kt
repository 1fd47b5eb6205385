/*
 * Holds a parcelable feature offering with its charge, quota, frequency and a list of name/value
 * attributes. The ui* properties are computed on each read by looking up display text in those
 * attributes by exact lowercase name, and they give an empty string when the attribute is absent.
 */
package com.minonia.android.enrollment.att.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Feature(
    var isDefault: Boolean,
    val featureCode: String,
    val charge: Float,
    val quota: Int,
    val chargeFrequency: String,
    val isContactsOnly: Boolean,
    val featureAttributes: List<Attributes>
) : Parcelable{

    val uiName : String
    get() = getPropertyInMap("uiname")

    val uiChargeStrikethrough : String
    get() = getPropertyInMap("uichargestrikethrough")

    val uiCharge : String
    get() = getPropertyInMap("uicharge")

    val uiDescription : String
    get() = getPropertyInMap("uidescription")

    val uiCurrentName : String
        get() = getPropertyInMap("uicurrentname")

    // Returns the value of the first attribute with the given name, or an empty string if none matches.
    internal fun getPropertyInMap(propertyName: String) : String{
        // The first match wins, so a duplicated attribute name exposes only its earliest value.
        featureAttributes.forEach { if (it.name == propertyName) return it.value }
        return ""
    }
}
