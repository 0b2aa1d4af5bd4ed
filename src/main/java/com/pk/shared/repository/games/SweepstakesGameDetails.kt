/*
 * Holds a sweepstakes game's details as parsed by Gson. It is passed as a Parcelable, for example
 * as the "sweepstake" extra of the exchange screen. writeToParcel and CREATOR must keep the same
 * field order, and the nested sweepstakes list goes through Sweepstake.CREATOR.
 */
package com.pk.shared.repository.games

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A sweepstakes game's details: the points to spend, its sweepstakes and whether it hands out
 * ticket vouchers.
 */
data class SweepstakesGameDetails(
    @SerializedName("name") val name: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("points") val points: Int = 0,
    @SerializedName("pointsName") val pointsName: String = "",
    @SerializedName("isExchangePending") val isExchangePending: Boolean = false,
    @SerializedName("maxVisitToTicketCount") val maxVisitToTicketCount: Int = 0,
    @SerializedName("sweepstakes") val sweepstakes: List<Sweepstake> = emptyList(),
    @SerializedName("hasVouchers") val hasVouchers: Boolean = false,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeInt(points)
        parcel.writeString(pointsName)
        // Booleans are written as the ints 1 and 0. Any nonzero value reads back as true.
        parcel.writeInt(if (isExchangePending) 1 else 0)
        parcel.writeInt(maxVisitToTicketCount)
        // Written as a typed list and read back with createTypedArrayList(Sweepstake.CREATOR). An
        // empty list round-trips as empty.
        parcel.writeTypedList(sweepstakes)
        parcel.writeInt(if (hasVouchers) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SweepstakesGameDetails> {
            // Reads in the same order as writeToParcel: the strings, points, the pending flag,
            // maxVisitToTicketCount, the sweepstakes, then hasVouchers.
            override fun createFromParcel(p: Parcel) = SweepstakesGameDetails(
                p.readString() ?: "", p.readString() ?: "", p.readInt(), p.readString() ?: "",
                p.readInt() != 0, p.readInt(), p.createTypedArrayList(Sweepstake.CREATOR) ?: emptyList(),
                p.readInt() != 0
            )
            override fun newArray(size: Int) = arrayOfNulls<SweepstakesGameDetails>(size)
        }
    }
}
