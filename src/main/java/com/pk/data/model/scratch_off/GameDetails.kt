/*
 * Holds the scratch-off game state that Gson parses: a top-level record with one bonus ticket, one
 * free ticket and one grand prize block, each with its own counts, image strings and terms
 * sections.
 */
package com.pk.data.model.scratch_off

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin generates a no-argument constructor. Gson
 * can then start from these defaults and leave a field at false, 0, an empty string or an empty
 * list when the JSON leaves out its key.
 */
data class GameDetails(
    @SerializedName("bonusTicket")
    val bonusTicket: BonusTicket = BonusTicket(),
    @SerializedName("freeTicket")
    val freeTicket: FreeTicket = FreeTicket(),
    @SerializedName("grandPrize")
    val grandPrize: GrandPrize = GrandPrize(),

    @SerializedName("hasAcceptedTerms")
    val hasAcceptedTerms: Boolean = false,
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("name")
    val name: String = "",
) {
    /**
     * Some properties differ from their JSON keys. visitToTicketDescriptionCopy reads
     * visitToTicketDescription, visitToTicketExchangeCopy reads visitToTicketExchange, and
     * redeemedTodayCount reads redeemedTodayForVisitsCount, so renaming a property must keep its
     * annotation value. nextBonusExpirationDate stays as the raw payload string and is not parsed
     * here.
     */
    data class BonusTicket(
        @SerializedName("isRedeemPending")
        val isRedeemPending: Boolean = false,
        @SerializedName("count")

        val count: Int = 0,
        @SerializedName("expirationCount")

        val expirationCount: Int = 0,
        @SerializedName("nextBonusExpirationDate")

        val nextBonusExpirationDate: String = "",

        @SerializedName("visitToTicketRatio")

        val visitToTicketRatio: Int = 0,

        @SerializedName("visitToTicketDescription")
        val visitToTicketDescriptionCopy: String = "",
        @SerializedName("visitToTicketExchange")

        val visitToTicketExchangeCopy: String = "",
        @SerializedName("redeemedTodayForVisitsCount")

        val redeemedTodayCount: Int = 0,
        @SerializedName("maxVisitToTicketCount")

        val maxVisitToTicketCount: Int = 0,

        @SerializedName("textColor")
        val textColor: String = "",
        @SerializedName("ticketImage")
        val ticketImage: String = "",
        @SerializedName("ticketImageStack")
        val ticketImageStack: String = "",
        @SerializedName("scratchImage")
        val scratchImage: String = "",

        @SerializedName("sections")
        val sections: List<GameTerms.Section> = emptyList(),
        @SerializedName("name")

        val name: String = "",
        @SerializedName("description")

        val description: String = "",
    )

    /**
     * Carries the same display and terms fields as BonusTicket (count, colour and image strings,
     * GameTerms sections, name, description) but none of the visit-exchange, redemption or
     * expiration data.
     */
    data class FreeTicket(
        @SerializedName("count")
        val count: Int = 0,
        @SerializedName("textColor")
        val textColor: String = "",
        @SerializedName("ticketImage")
        val ticketImage: String = "",
        @SerializedName("ticketImageStack")
        val ticketImageStack: String = "",
        @SerializedName("scratchImage")
        val scratchImage: String = "",

        @SerializedName("sections")
        val sections: List<GameTerms.Section> = emptyList(),

        @SerializedName("name")
        val name: String = "",
        @SerializedName("description")
        val description: String = "",
    )

    /**
     * Holds only a banner, a description and an entry total; a missing total reads as 0.
     */
    data class GrandPrize(
        @SerializedName("bannerImage")
        val bannerImage: String = "",
        @SerializedName("description")
        val description: String = "",
        @SerializedName("totalNumberGrandPrizeEntries")
        val totalNumberGrandPrizeEntries: Int = 0,
    )
}
