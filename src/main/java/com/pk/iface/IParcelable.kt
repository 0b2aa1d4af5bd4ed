package com.pk.iface

import android.os.Parcelable

/**
 * Parcelable with the usual describeContents() answer, 0: none of the models carries file
 * descriptors.
 */
interface IParcelable : Parcelable {

    override fun describeContents(): Int = ParcelableDefaults.describeContents(this)

    object ParcelableDefaults {
        // The argument is not looked at: the answer is 0 for every parcelable.
        fun describeContents(parcelable: Parcelable): Int = 0
    }
}
