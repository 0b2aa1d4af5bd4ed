/*
 * Holds an enrollment's name and start date, filled by Gson from JSON and written to and rebuilt
 * from an Android Parcel.
 */
package com.pk.data.model

import android.os.Parcel
import android.os.Parcelable
import com.pk.iface.IParcelable
import com.google.gson.annotations.SerializedName

class Enrollment() : IParcelable {
  @SerializedName("name")
  var name: String? = null

  @SerializedName("startDate")
  var startDate: String? = null

  /**
   * Reads fields in the order writeToParcel writes them, name then startDate; changing one order
   * without the other swaps the values.
   */
  constructor(parcel: Parcel) : this() {
    name = parcel.readString()
    startDate = parcel.readString()
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(name)
    parcel.writeString(startDate)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Enrollment> = object : Parcelable.Creator<Enrollment> {
      override fun createFromParcel(source: Parcel): Enrollment {
        return Enrollment(source)
      }

      override fun newArray(size: Int): Array<Enrollment?> {
        return arrayOfNulls(size)
      }
    }
  }
}
