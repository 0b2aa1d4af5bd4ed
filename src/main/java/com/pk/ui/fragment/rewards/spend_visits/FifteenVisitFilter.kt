/*
 * Matches only fifteen-visit items, so removeAll can clear that section.
 */
package com.pk.ui.fragment.rewards.spend_visits

internal object FifteenVisitFilter : (SpendVisitItem) -> Boolean {

    override fun invoke(item: SpendVisitItem): Boolean = item.type == SpendVisitType.FIFTEEN_VISIT

}
