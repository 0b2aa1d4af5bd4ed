/*
 * Holds the application id and status returned for a debit application, Parcelable so it can be
 * passed between Android components.
 */
package com.pk.data.model.plus_apply

import android.os.Parcel
import android.os.Parcelable
import com.pk.iface.IParcelable

class DebitApplyResponse() : IParcelable {
    var applicationID: String? = null
    var status: String? = null

    /**
     * Reads applicationID and then status, which is the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this() {
        applicationID = parcel.readString()
        status = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(applicationID)
        parcel.writeString(status)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DebitApplyResponse> {
            override fun createFromParcel(parcel: Parcel): DebitApplyResponse {
                return DebitApplyResponse(parcel)
            }

            override fun newArray(size: Int): Array<DebitApplyResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
