/*
 * Wraps a single href string in a Parcelable so a verification response can carry its links
 * through a Parcel.
 */
package com.pk.data.model.plus_apply

import android.os.Parcel
import android.os.Parcelable
import com.pk.iface.IParcelable

class ApplicantVerificationLink() : IParcelable {

    var href: String? = null

    /**
     * The single readString here must stay matched with the single writeString in writeToParcel.
     */
    constructor(parcel: Parcel) : this() {
        href = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(href)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ApplicantVerificationLink> {
            override fun createFromParcel(parcel: Parcel): ApplicantVerificationLink {
                return ApplicantVerificationLink(parcel)
            }

            override fun newArray(size: Int): Array<ApplicantVerificationLink?> {
                return arrayOfNulls(size)
            }
        }
    }
}
