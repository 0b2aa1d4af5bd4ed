package com.pk.data.model.preference_center

import android.os.Parcel
import android.os.Parcelable
import com.pk.iface.IParcelable
import com.google.gson.annotations.SerializedName

/**
 * Preference Model of the Preference Center. Includes information pertaining to the type of
 * the associated Preference Center item.
 * @property    name    The name of the preference
 * @property    text    The descriptive text of the preference
 * @property    status  The current status the user has for the corresponding preference
 * @property    type    Type of the preference
 */
data class Preference(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("status")
    var status: Boolean = false,
    @SerializedName("type")
    var type: PreferenceType? = PreferenceType.HEADER,
) : IParcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other corrupts unparcelling.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readString()?.let { PreferenceType.valueOf(it) },
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(text)
        parcel.writeByte((if (status) 1 else 0).toByte())
        // The enum is stored by name, so renaming a constant breaks parcels written with the old
        // name.
        parcel.writeString(type?.name)
    }

    companion object CREATOR : Parcelable.Creator<Preference> {
        override fun createFromParcel(parcel: Parcel): Preference = Preference(parcel)

        override fun newArray(size: Int): Array<Preference?> = arrayOfNulls(size)
    }
}
