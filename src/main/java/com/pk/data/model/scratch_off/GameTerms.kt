/*
 * Gson model for a game's terms: an offer ID, a rules link and display sections, plus a mutable
 * acceptance flag.
 */
package com.pk.data.model.scratch_off

import com.google.gson.annotations.SerializedName

data class GameTerms(
    @SerializedName("offerID") val offerID: Int = 0,
    @SerializedName("rulesLink") val rulesLink: String = "",
    @SerializedName("sections") val sections: List<Section> = listOf(),
    @SerializedName("termsIsAccepted") var termsIsAccepted: Boolean = false
) {
    data class Section(
        @SerializedName("image") val image: String = "",
        @SerializedName("text") val text: String = "",
        @SerializedName("type") val type: SectionType = SectionType.SPACE,
        @SerializedName("displayOrder") val displayOrder: Int = 0,
        var isChecked: Boolean? = false,
        var isActive: Boolean? = false
    )
}
