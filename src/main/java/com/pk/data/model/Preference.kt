/*
 * Holds three driver and company strings, which Gson maps through explicit JSON keys and which
 * pass between Android components as a Parcel through CREATOR. The constructor that reads a Parcel
 * and writeToParcel must keep the same field order.
 */
package com.pk.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.pk.iface.IParcelable

class Preference() : IParcelable {

    /**
     * Reads in the order writeToParcel writes: driverType, companyName, dotNumber. Changing one
     * side alone shifts every later value.
     */
    constructor(source: Parcel) : this() {
        driverType = source.readString()
        companyName = source.readString()
        dotNumber = source.readString()
    }

    override fun describeContents() = IParcelable.ParcelableDefaults.describeContents(this)

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(driverType)
        writeString(companyName)
        writeString(dotNumber)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Preference> = object : Parcelable.Creator<Preference> {
            override fun createFromParcel(source: Parcel): Preference = Preference(source)
            override fun newArray(size: Int): Array<Preference?> = arrayOfNulls(size)
        }
    }

    /**
     * The getter turns a null backing field into an empty string. writeToParcel goes through the
     * getter, so a null comes back as "" after a Parcel round trip.
     */
    @SerializedName("driverType")
    var driverType: String? = null
        get() = field ?: ""

    @SerializedName("companyName")
    var companyName: String? = null
        get() = field ?: ""

    @SerializedName("dotNumber")
    var dotNumber: String? = null
        get() = field ?: ""
}
