/*
 * Carries a nullable phone number for identity verification and moves it through an Android
 * Parcel.
 */
package com.pk.data.model

import android.os.Parcel
import android.os.Parcelable
import com.pk.iface.IParcelable

class IdentityVerification(var phoneNumber: String?) : IParcelable {
  /**
   * Reads exactly one string, matching the single writeString in writeToParcel; adding a field
   * means changing both sides in the same order.
   */
  constructor(parcel: Parcel) : this(parcel.readString())

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(phoneNumber)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<IdentityVerification> = object : Parcelable.Creator<IdentityVerification> {
      override fun createFromParcel(source: Parcel): IdentityVerification {
        return IdentityVerification(source)
      }

      override fun newArray(size: Int): Array<IdentityVerification?> {
        return arrayOfNulls(size)
      }
    }
  }
}
