/*
 * Holds a list of games parsed by Gson from the JSON keys in each SerializedName, and lets a
 * single Game travel through an Android Parcel. writeToParcel and CREATOR must handle the fields
 * in the same order, so a change to one needs the same change to the other.
 */
package com.pk.data.model.scratch_off

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.ui.graphics.Color
import com.google.gson.annotations.SerializedName

class GameList : ArrayList<GameList.Game>(){
    data class Game(
        @SerializedName("gameType")
        var gameType: GameType = GameType.SCRATCH_OFF,
        @SerializedName("id")
        val id: Int = 0,
        @SerializedName("accentColor")
        val accentColor: String = "",
        @SerializedName("bannerImage")
        val bannerImage: String = "",
        @SerializedName("moreImage")
        val moreImage: String = "",
        @SerializedName("logoImage")
        val logoImage: String = "",
        @SerializedName("name")
        val name: String = "",
        @SerializedName("description")
        val description: String = "",
        @SerializedName("hasTickets")
        var hasTickets: Boolean = false,
        @SerializedName("hasEnded")
        var hasEnded: Boolean = false
    ) : Parcelable {
        /** The accent colour for Compose screens; black when the server's value does not parse. */
        val color: Color
            get() = Color(runCatching { android.graphics.Color.parseColor(accentColor) }.getOrDefault(android.graphics.Color.BLACK))

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The enum is stored by its name, so renaming a GameType constant breaks reading
            // parcels written before the rename.
            parcel.writeString(gameType.name)
            parcel.writeInt(id)
            // These six strings are read back by the six readString calls in CREATOR, in this
            // exact order.
            listOf(accentColor, bannerImage, moreImage, logoImage, name, description).forEach(parcel::writeString)
            // Booleans are written as 1 or 0; createFromParcel treats any non-zero value as true.
            parcel.writeInt(if (hasTickets) 1 else 0)
            parcel.writeInt(if (hasEnded) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Game> {
                // Arguments follow the constructor's parameter order, which matches the write
                // order above.
                override fun createFromParcel(p: Parcel) = Game(
                    GameType.valueOf(p.readString()!!), p.readInt(), p.readString()!!, p.readString()!!,
                    p.readString()!!, p.readString()!!, p.readString()!!, p.readString()!!,
                    p.readInt() != 0, p.readInt() != 0
                )
                override fun newArray(size: Int) = arrayOfNulls<Game>(size)
            }
        }
    }
}
