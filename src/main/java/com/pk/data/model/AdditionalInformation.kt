/*
 * Carries one opt-in flag, which defaults to false, through Android Parcel serialization. The
 * constructor and writeToParcel share one int slot, and CREATOR builds objects from a Parcel.
 */
package com.pk.data.model

import android.os.Parcel
import android.os.Parcelable
import com.pk.iface.IParcelable

class AdditionalInformation() : IParcelable {

    var eStatementOptIn: Boolean = false

    constructor(parcel: Parcel) : this() {
        // The flag is stored as an int (1 or 0); both sides must use the same call.
        eStatementOptIn = parcel.readInt() != 0
    }

    /**
     * Encodes true as 1 and false as 0. The reader treats any nonzero int as true.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (eStatementOptIn) 1 else 0)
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
