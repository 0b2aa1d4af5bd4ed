/*
 * Holds a voucher record that Gson maps from JSON and that can travel between Android components
 * inside a Parcel. writeToParcel writes the fields in a fixed order and Creator.createFromParcel
 * reads them back in that same order, so any field change must be made in both places. The
 * companion exposes the Creator as CREATOR for the platform to use.
 */
package com.pk.shared.repository.games

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date

data class BrewerVoucher(
        @SerializedName("voucherId")
        val voucherId: Long,
        @SerializedName("code")
        val code: String,
        @SerializedName("isRedeemed")
        val isRedeemed: Boolean,
        @SerializedName("redeemedDate")
        val redeemedDate: Date,
        @SerializedName("redeemedByAccountId")
        val redeemedByAccountId: String,
        @SerializedName("description")
        val description: String?,
        @SerializedName("offerId")
        val offerId: Long,
        @SerializedName("isUsed")
        val isUsed: Boolean = false,
        @SerializedName("usedDate")
        val usedDate: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(voucherId)
        parcel.writeString(code)
        // Booleans are written as ints, 1 for true and 0 for false; the reader treats any nonzero
        // value as true.
        parcel.writeInt(if (isRedeemed) 1 else 0)
        // The Date is written with Java serialization and cast back to Date when read.
        parcel.writeSerializable(redeemedDate)
        parcel.writeString(redeemedByAccountId)
        parcel.writeString(description)
        parcel.writeLong(offerId)
        parcel.writeInt(if (isUsed) 1 else 0)
        parcel.writeString(usedDate)
    }

    class Creator : Parcelable.Creator<BrewerVoucher> {
        override fun createFromParcel(parcel: Parcel): BrewerVoucher {
            // Reads must follow the write order exactly, since a mismatch shifts every later
            // value. The !! on code and redeemedByAccountId throws on read if a null string was
            // written for either.
            return BrewerVoucher(
                    voucherId = parcel.readLong(),
                    code = parcel.readString()!!,
                    isRedeemed = parcel.readInt() != 0,
                    redeemedDate = parcel.readSerializable() as Date,
                    redeemedByAccountId = parcel.readString()!!,
                    description = parcel.readString(),
                    offerId = parcel.readLong(),
                    isUsed = parcel.readInt() != 0,
                    usedDate = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BrewerVoucher?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BrewerVoucher> = Creator()
    }
}
