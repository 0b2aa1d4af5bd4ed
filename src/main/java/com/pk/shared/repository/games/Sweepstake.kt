/*
 * Holds one sweepstake as parsed by Gson. It crosses Parcels through a hand-written Parcelable, in
 * which writeToParcel and CREATOR must use the same field order. daysTillEndDate is worked out
 * fresh on each read from the end date and the current clock.
 */
package com.pk.shared.repository.games

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * One sweepstake of a sweepstakes game: what the game dashboard lists and the entry screen enters.
 */
data class Sweepstake(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("imageUrl") val imageUrl: String = "",
    @SerializedName("thumbnailUrl") val thumbnailUrl: String = "",
    @SerializedName("currentBalance") val currentBalance: Int = 0,
    @SerializedName("endDate") val endDate: Date = Date(),
) : Parcelable {

    /** Whole days from now to the end date; 0 on its last day. */
    val daysTillEndDate: Long
        get() = TimeUnit.MILLISECONDS.toDays(endDate.time - System.currentTimeMillis())

    override fun describeContents() = 0

    /**
     * The write order is id, title, description, imageUrl, thumbnailUrl, currentBalance, then
     * endDate as epoch milliseconds. createFromParcel reads in exactly this order, so a field
     * added here must be added there at the same place.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(imageUrl)
        parcel.writeString(thumbnailUrl)
        parcel.writeInt(currentBalance)
        parcel.writeLong(endDate.time)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Sweepstake> {
            // A null string read back becomes "". The date is rebuilt from the stored
            // milliseconds.
            override fun createFromParcel(p: Parcel) = Sweepstake(
                p.readInt(), p.readString() ?: "", p.readString() ?: "", p.readString() ?: "",
                p.readString() ?: "", p.readInt(), Date(p.readLong())
            )
            override fun newArray(size: Int) = arrayOfNulls<Sweepstake>(size)
        }
    }
}
