/*
 * Orders vouchers by redeemed date, earliest first; compareValues places null dates before any
 * non-null date.
 */
package com.pk.feature.rewards.brewers

import com.pk.shared.repository.games.BrewerVoucher
import kotlin.comparisons.compareValues

internal class SortByRedeemedDateA<T> : Comparator<BrewerVoucher> {
    override fun compare(a: BrewerVoucher, b: BrewerVoucher): Int {
        return compareValues(a.redeemedDate, b.redeemedDate)
    }

}
