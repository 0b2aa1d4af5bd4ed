/*
 * Holds one answer option, a key paired with display text, and makes it Parcelable so it can
 * travel inside a question between Android components.
 */
package com.pk.data.model.plus_apply

import android.os.Parcel
import android.os.Parcelable
import com.pk.iface.IParcelable

class ApplicantVerificationChoice() : IParcelable {

    var key: String? = null
    var display: String? = null

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other mixes up the values.
     */
    constructor(parcel: Parcel) : this() {
        key = parcel.readString()
        display = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(display)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ApplicantVerificationChoice> {
            override fun createFromParcel(parcel: Parcel): ApplicantVerificationChoice {
                return ApplicantVerificationChoice(parcel)
            }

            override fun newArray(size: Int): Array<ApplicantVerificationChoice?> {
                return arrayOfNulls(size)
            }
        }
    }
}
