package com.pk.data.model

import android.os.Parcel
import android.os.Parcelable
import com.pk.iface.IParcelable

/**
 * Carries one flag through a Parcel; written and read as a single boolean.
 */
class AdditionalInformation() : IParcelable {

    var eStatementOptIn: Boolean = false

    constructor(parcel: Parcel) : this() {
        // Parcel.readBoolean and writeBoolean need API 29; both sides must use the same call.
        eStatementOptIn = parcel.readBoolean()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeBoolean(eStatementOptIn)
    }

    override fun describeContents(): Int {
        return super<IParcelable>.describeContents()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdditionalInformation> = object : Parcelable.Creator<AdditionalInformation> {
            override fun createFromParcel(source: Parcel): AdditionalInformation {
                return AdditionalInformation(source)
            }

            override fun newArray(size: Int): Array<AdditionalInformation?> {
                return arrayOfNulls(size)
            }
        }
    }
}
