/*
 * Models one punch card whose progress is derived from its reward threshold and current points,
 * with a natural ordering that puts the closest-to-done cards first.
 */
package com.pk.data.model

import com.pk.util.DateFormats
import java.util.Date

class PunchCard : Comparable<PunchCard> {
    var id: String? = null
    var title: String? = null
    var description: String? = null
    var fullDetails: String? = null
    var image: String? = null
    var imageFormat: String? = null
    var index = 0
    var expirationDate: String? = null
    /**
     * A stored value below 1 reads as 1, so percentComplete never divides by zero.
     */
    var pointRewardThreshold = 0
        get() = if (field < 1) 1 else field
    var currentPoints = 0

    fun getExpirationTime(): Date {
        return DateFormats.parseDate(expirationDate)
    }

    fun compareIndex(other: PunchCard): Int {
        return index.compareTo(other.index)
    }

    val punchesRemaining: Int
        get() = pointRewardThreshold - currentPoints
    /**
     * Despite its name, this is the share still remaining. For example, a threshold of 10 with 4
     * points gives 6 remaining and 0.6.
     */
    val percentComplete: Double
        get() = punchesRemaining / pointRewardThreshold.toDouble()

    fun comparePercent(other: PunchCard): Int {
        return percentComplete.compareTo(other.percentComplete)
    }

    fun compareRemaining(other: PunchCard): Int {
        return punchesRemaining.compareTo(other.punchesRemaining)
    }

    /**
     * Ascending by remaining share, then by fewer punches left, then by index as the final
     * tie-break.
     */
    override fun compareTo(other: PunchCard): Int {
        var compare = comparePercent(other)
        if (compare == 0) {
            compare = compareRemaining(other)
            if (compare == 0) {
                compare = compareIndex(other)
            }
        }
        return compare
    }
}
