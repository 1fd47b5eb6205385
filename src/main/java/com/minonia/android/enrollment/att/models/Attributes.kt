/*
 * One name, value and locale entry; Carrier looks up its texts by name.
 */
package com.minonia.android.enrollment.att.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Attributes(
    val name: String,
    val value: String,
    val locale: String,
) : Parcelable
