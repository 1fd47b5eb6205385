/*
 * Models a carrier as features plus named attributes, and exposes each display text as a getter.
 * Each getter asks getPropertyInMap for one fixed attribute name, so no text is stored on its own
 * and all of them follow the attributes list.
 */
package com.minonia.android.enrollment.att.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes only the three constructor properties; the getters are recomputed after
 * unparceling.
 */
@Parcelize
data class Carrier(
    val carrierName: String,
    val features: List<Feature>,
    val attributes: List<Attributes>
) : Parcelable {

    val planSelectionSubTitle1Highlight: String
        get() = getPropertyInMap("planSelectionSubTitle1Highlight")

    val planSelectionSubTitle2Details: String
        get() = getPropertyInMap("planSelectionSubTitle2Details")

    val planSelectionTitle: String
        get() = getPropertyInMap("planSelectionTitle")

    val planSelectionSubTitle1: String
        get() = getPropertyInMap("planSelectionSubTitle1")

    val planSelectionSubTitle2: String
        get() = getPropertyInMap("planSelectionSubTitle2")

    val offermaintitle: String
        get() = getPropertyInMap("offermaintitle")

    val tcandpp: String
        get() = getPropertyInMap("tcandpp")

    val disclaimer: String
        get() = getPropertyInMap("disclaimer")

    val tcLinkText: String
        get() = getPropertyInMap("tcLinkText")

    val tcText: String
        get() = getPropertyInMap("tcText")

    val stTcLinkText: String
        get() = getPropertyInMap("stTcLinkText")

    val stTcText: String
        get() = getPropertyInMap("stTcText")

    val personalInfoLinkText: String
        get() = getPropertyInMap("personalInfoLinkText")

    val personalInfoText: String
        get() = getPropertyInMap("personalInfoText")

    val ppLinkText: String
        get() = getPropertyInMap("ppLinkText")

    val ppText: String
        get() = getPropertyInMap("ppText")

    /**
     * Scans attributes in order and returns the first exact name match, ignoring locale. For
     * example, entries tcText=A then tcText=B give A, and a name with no entry gives an empty
     * string.
     */
    internal fun getPropertyInMap(propertyName: String): String {
        attributes.forEach {
            if (it.name == propertyName) {
                return it.value
            }
        }
        return ""
    }
}
