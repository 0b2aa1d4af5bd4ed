/*
 * Holds a game's name, type, logo and prize list as parsed by Gson, and makes it Parcelable so it
 * can travel through a Parcel. GamePrizes writes its three strings, then the prize count, then
 * each Prize's fields inline. Its Parcel constructor reads them back in that same order and hands
 * each prize to Prize.CREATOR. Any change to the field order on one side must be made on the other
 * too, or later reads pick up the wrong values.
 */
package com.pk.data.model.scratch_off

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class GamePrizes(
    @SerializedName("gameName") val gameName: String = "",
    @SerializedName("gameType") val gameType: String = "",
    @SerializedName("logoImage") val logoImage: String = "",
    @SerializedName("prizes") val prizes: List<Prize> = listOf()
) : Parcelable {
    data class Prize(
        @SerializedName("gameDescription") val gameDescription: String? = null,
        @SerializedName("description") val description: String = "",
        @SerializedName("image") val image: String = "",
        @SerializedName("prizeImage") val prizeImage: String = "",
        @SerializedName("offerID") val offerID: Int = 0,
        @SerializedName("prizeCount") val prizeCount: Int = 0,
        @SerializedName("prizeType") val prizeType: PrizeType = PrizeType.NONE,
        @SerializedName("nonWinningPrizeImages") val nonWinningPrizeImages: List<String> = emptyList(),
        @SerializedName("ticketFoilImage") val ticketFoilImage: String = "",
        @SerializedName("title") val title: String = ""
    ) : Parcelable {
        /**
         * Reads the fields in the same order writeToParcel writes them. Only gameDescription may
         * come back null; the rest are asserted non-null with !!, and PrizeType.valueOf throws if
         * the stored name matches no constant.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt(),
            PrizeType.valueOf(parcel.readString()!!),
            parcel.createStringArrayList()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(gameDescription)
            parcel.writeString(description)
            parcel.writeString(image)
            parcel.writeString(prizeImage)
            parcel.writeInt(offerID)
            parcel.writeInt(prizeCount)
            // Stores the constant name, such as BONUS_VISIT, rather than the JSON name or display
            // value, because the reader restores it with PrizeType.valueOf.
            parcel.writeString(prizeType.name)
            parcel.writeStringList(nonWinningPrizeImages)
            parcel.writeString(ticketFoilImage)
            parcel.writeString(title)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Prize> {
            override fun createFromParcel(parcel: Parcel): Prize {
                return Prize(parcel)
            }

            override fun newArray(size: Int): Array<Prize?> {
                return arrayOfNulls(size)
            }
        }
    }

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        mutableListOf<Prize>().apply {
            // Reads the count written by writeToParcel, then that many Prize blocks back to back;
            // a count of 2 consumes two full Prize field sequences.
            repeat(parcel.readInt()) {
                add(
                    Prize.CREATOR.createFromParcel(parcel)
                )
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(gameName)
        parcel.writeString(gameType)
        parcel.writeString(logoImage)
        // The count is the only delimiter between prizes: Prize blocks carry no length, so the
        // reader depends on it to know how many to read.
        parcel.writeInt(prizes.count())
        prizes.map { it.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GamePrizes> {
        override fun createFromParcel(parcel: Parcel): GamePrizes {
            return GamePrizes(parcel)
        }

        override fun newArray(size: Int): Array<GamePrizes?> {
            return arrayOfNulls(size)
        }
    }
}
