/*
 * Describes an offer with a point cost per entry. Offers sort by that cost and then by title, and
 * the expiry date and days left come from redemptionExpiration. Inventory sets type and canUpdate
 * when it finds or lists offers.
 */
package com.pk.data.model.shopping

import com.pk.util.DateFormats
import java.io.Serializable
import java.util.Calendar
import java.util.Date
import kotlin.math.floor

data class Offer(
    var id: Int,
    var image: String,
    var title: String,
    var description: String,
    var redemptionExpiration: String?,
    var optInExpiration: String?,
    var currentEntryBalance: Int,
    var pointsCostPerEntry: Int
) : Comparable<Offer>, Serializable {
    /**
     * Copied from Inventory.availableToUpdate; false until then.
     */
    var canUpdate: Boolean = false
    /**
     * Reading this before Inventory assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var type: OfferType

    /**
     * For example, 3 entries at 250 points give 750. Int overflow wraps.
     */
    fun pointsToAchieveQuantity(quantity: Int) = quantity * this.pointsCostPerEntry

    override fun compareTo(other: Offer): Int {
        val cmp = pointsCostPerEntry.compareTo(other.pointsCostPerEntry)
        return if (cmp != 0) cmp else this.title.compareTo(other.title)
    }

    /**
     * Compares every constructor field except optInExpiration, plus canUpdate; type is ignored.
     */
    override fun equals(other: Any?): Boolean {
        (other as? Offer)?.also {
            it.apply {
                return id == this@Offer.id && image == this@Offer.image && title == this@Offer.title && description == this@Offer.description &&
                        redemptionExpiration == this@Offer.redemptionExpiration && currentEntryBalance == this@Offer.currentEntryBalance &&
                        pointsCostPerEntry == this@Offer.pointsCostPerEntry && canUpdate == this@Offer.canUpdate
            }
        }
        return false
    }

    /**
     * Combines fields with the usual 31 multiplier, and null strings add 0.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + image.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + (redemptionExpiration?.hashCode() ?: 0)
        result = 31 * result + (optInExpiration?.hashCode() ?: 0)
        result = 31 * result + currentEntryBalance
        result = 31 * result + pointsCostPerEntry
        return result
    }

    override fun toString() = "Offer(id=$id, image=$image, title=$title, description=$description, redemptionExpiration=$redemptionExpiration, optInExpiration=$optInExpiration, currentEntryBalance=$currentEntryBalance, pointsCostPerEntry=$pointsCostPerEntry)"

    val expireDate: Date
        get() = DateFormats.getDate(redemptionExpiration)

    /**
     * Moves the expiry to 23:59:59 on its date, so the final day still counts.
     */
    val expireDays: Int
        get() {
            val currentTime = Calendar.getInstance()
            val expireTime = Calendar.getInstance().apply {
                time = expireDate
                set(Calendar.HOUR_OF_DAY, 23)
                set(Calendar.MINUTE, 59)
                set(Calendar.SECOND, 59)
            }
            // Floors milliseconds divided by 86,400,000. Now 10:00 on the expiry date gives 0.58,
            // so 0. At 10:00 the day after expiry, -0.42 floors to -1.
            return floor((expireTime.timeInMillis - currentTime.timeInMillis) / (1_000 * 60 * 60 * 24f)).toInt()
        }
}
