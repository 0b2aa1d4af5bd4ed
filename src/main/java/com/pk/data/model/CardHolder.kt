/*
 * Holds a card holder's first name, last name and pin as nullable strings and moves them through
 * Android Parcels. CREATOR rebuilds an instance by calling the Parcel constructor.
 */
package com.pk.data.model

import android.os.Parcel
import android.os.Parcelable
import com.pk.iface.IParcelable

class CardHolder() : IParcelable {

    var firstName : String? = null
    var lastName : String? = null
    var pin : String? = null

    /**
     * Reads firstName, lastName and pin in the same order writeToParcel writes them. A mismatch
     * would assign values to the wrong fields without any error.
     */
    constructor(parcel: Parcel) : this() {
        firstName = parcel.readString()
        lastName = parcel.readString()
        pin = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(pin)
    }

    override fun describeContents(): Int {
        return super<IParcelable>.describeContents()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardHolder> = object : Parcelable.Creator<CardHolder> {
            override fun createFromParcel(source: Parcel): CardHolder {
                return CardHolder(source)
            }

            override fun newArray(size: Int): Array<CardHolder?> {
                return arrayOfNulls(size)
            }
        }
    }
}
