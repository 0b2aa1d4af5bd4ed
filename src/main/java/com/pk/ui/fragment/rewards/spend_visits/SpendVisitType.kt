/*
 * Kinds of rows in the spend-visits list; the filters split on FIFTEEN_VISIT.
 */
package com.pk.ui.fragment.rewards.spend_visits

internal enum class SpendVisitType {
    FIFTEEN_VISIT, IN_STORE_OFFER, PARTNER_OFFER, EXPIRED_OFFER
}
