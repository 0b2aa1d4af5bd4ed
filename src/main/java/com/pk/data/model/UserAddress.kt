/*
 * Holds five address strings that Gson fills from the JSON keys named in the annotations, and
 * carries them between components as a Parcelable. The Parcel constructor must read the fields in
 * the order writeToParcel writes them (address1, address2, city, state, zip), because a Parcel is
 * read back by position.
 */
package com.pk.data.model

import android.os.Parcel
import android.os.Parcelable
import com.pk.iface.IParcelable
import com.google.gson.annotations.SerializedName

/**
 * The user's postal address, as the account endpoint sends it inside User.
 */
class UserAddress() : IParcelable {
  @SerializedName("address1")
  var address1: String? = null

  @SerializedName("address2")
  var address2: String? = null

  @SerializedName("city")
  var city: String? = null

  @SerializedName("state")
  var state: String? = null

  @SerializedName("zip")
  var zip: String? = null

  constructor(parcel: Parcel) : this() {
    address1 = parcel.readString()
    address2 = parcel.readString()
    city = parcel.readString()
    state = parcel.readString()
    zip = parcel.readString()
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(address1)
    parcel.writeString(address2)
    parcel.writeString(city)
    parcel.writeString(state)
    parcel.writeString(zip)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<UserAddress> = object : Parcelable.Creator<UserAddress> {
      override fun createFromParcel(source: Parcel): UserAddress {
        return UserAddress(source)
      }

      override fun newArray(size: Int): Array<UserAddress?> {
        return arrayOfNulls(size)
      }
    }
  }
}
