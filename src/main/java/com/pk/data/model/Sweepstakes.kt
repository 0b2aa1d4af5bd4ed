/*
 * Describes one contest with its dates, text, balance and an update flag. It can be parcelled
 * between Android components and sorted by end date. @Keep stops code shrinking from removing or
 * renaming it.
 */
package com.pk.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.pk.iface.IParcelable
import com.pk.pick

@Keep
class Sweepstakes() : Comparable<Sweepstakes>, IParcelable {

    /**
     * Mirrors the write order, and null strings become "". image is never parcelled, so it stays
     * uninitialized after unparcelling and reading it then throws.
     */
    constructor(source: Parcel) : this() {
        id = source.readInt()
        title = source.readString() ?: ""
        description = source.readString() ?: ""
        startDate = source.readString() ?: ""
        endDate = source.readString() ?: ""
        currentBalance = source.readInt()
        // canUpdate travels as a single byte, and only the value 1 reads back as true.
        canUpdate = source.readByte().toInt() == 1
    }

    override fun describeContents() = IParcelable.ParcelableDefaults.describeContents(this)

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(title)
        writeString(description)
        writeString(startDate)
        writeString(endDate)
        writeInt(currentBalance)
        writeByte(canUpdate.pick(1.toByte(), 0.toByte()))
    }



    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Sweepstakes> = object : Parcelable.Creator<Sweepstakes> {
            override fun createFromParcel(source: Parcel): Sweepstakes = Sweepstakes(source)
            override fun newArray(size: Int): Array<Sweepstakes?> = arrayOfNulls(size)
        }
    }

    lateinit var startDate: String
    lateinit var endDate: String
    lateinit var title: String
    lateinit var description: String
    lateinit var image: String
    var id = 0
    var currentBalance = 0
    var canUpdate = false

    /**
     * Compares endDate as plain text, so the order is chronological only when every date uses the
     * same zero-padded, year-first format.
     */
    override fun compareTo(o: Sweepstakes): Int {
        return endDate.compareTo(o.endDate)
    }
}
