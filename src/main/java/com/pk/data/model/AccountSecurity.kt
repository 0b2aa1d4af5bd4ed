/*
 * Holds three nullable strings, ssn, mmn and pin, and lets Android pass them between components as
 * a Parcelable. The Parcel constructor and writeToParcel must use the same field order, and
 * CREATOR rebuilds instances from a Parcel.
 */
package com.pk.data.model

import android.os.Parcel
import android.os.Parcelable
import com.pk.iface.IParcelable

class AccountSecurity() : IParcelable {

    var ssn: String? = null
    var mmn: String? = null
    var pin: String? = null

    /**
     * Reads the fields in the order writeToParcel wrote them: ssn, then mmn, then pin. Reordering
     * only one side would swap the values.
     */
    constructor(parcel: Parcel) : this() {
        ssn = parcel.readString()
        mmn = parcel.readString()
        pin = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ssn)
        parcel.writeString(mmn)
        parcel.writeString(pin)
    }

    override fun describeContents(): Int {
        return super<IParcelable>.describeContents()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountSecurity> = object : Parcelable.Creator<AccountSecurity> {
            override fun createFromParcel(source: Parcel): AccountSecurity {
                return AccountSecurity(source)
            }

            override fun newArray(size: Int): Array<AccountSecurity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
