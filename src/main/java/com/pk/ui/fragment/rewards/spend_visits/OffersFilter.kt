/*
 * Matches every non-fifteen-visit item, the complement of the fifteen-visit filter.
 */
package com.pk.ui.fragment.rewards.spend_visits

internal object OffersFilter : (SpendVisitItem) -> Boolean {

    override fun invoke(item: SpendVisitItem): Boolean = item.type != SpendVisitType.FIFTEEN_VISIT

}
