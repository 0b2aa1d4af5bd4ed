/*
 * Maps game type strings in JSON to constants through @SerializedName; value repeats the same
 * string for use in code.
 */
package com.pk.data.model.scratch_off

import com.google.gson.annotations.SerializedName

enum class GameType(val value: String) {
    @SerializedName("Sweepstakes")
    SWEEPSTAKES(value = "Sweepstakes"),

    @SerializedName("Brewers")
    BREWERS(value = "Brewers"),

    @SerializedName("Scratch_Off")
    SCRATCH_OFF(value = "Scratch_Off"),

    @SerializedName("Pull_Tab")
    PULL_TAB(value = "Pull_Tab")
}
