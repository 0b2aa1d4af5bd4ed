package com.pk.data.model.scratch_off

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.ui.graphics.Color
import com.google.gson.annotations.SerializedName as b_2

/**
 * Extends ArrayList so a top-level array of games maps straight onto this type without a wrapper
 * object.
 */
class GameList : ArrayList<GameList.Game>(){
    /**
     * Every field has a default, so a missing key yields SCRATCH_OFF, id 0, empty strings or
     * false.
     */
    data class Game(
        @b_2("gameType")
        var gameType: GameType = GameType.SCRATCH_OFF,
        @b_2("id")
        val id: Int = 0,
        @b_2("accentColor")
        val accentColor: String = "",
        @b_2("bannerImage")
        val bannerImage: String = "",
        @b_2("moreImage")
        val moreImage: String = "",
        @b_2("logoImage")
        val logoImage: String = "",
        @b_2("name")
        val name: String = "",
        @b_2("description")
        val description: String = "",
        @b_2("hasTickets")
        var hasTickets: Boolean = false,
        @b_2("hasEnded")
        var hasEnded: Boolean = false
    ) : Parcelable {
        /** The accent colour for Compose screens; black when the server's value does not parse. */
        val color: Color
            get() = Color(runCatching { android.graphics.Color.parseColor(accentColor) }.getOrDefault(android.graphics.Color.BLACK))

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(gameType.name)
            parcel.writeInt(id)
            listOf(accentColor, bannerImage, moreImage, logoImage, name, description).forEach(parcel::writeString)
            parcel.writeInt(if (hasTickets) 1 else 0)
            parcel.writeInt(if (hasEnded) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Game> {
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
