/*
 * Names eight row categories, from REWARDS_HEADER through SELECTOR to EMPTY.
 */
package com.pk.ui.adapter

enum class DataTypes {
    REWARDS_HEADER, SWEEPSTAKES, IN_STORE_OFFER, PARTNER_OFFER, EXPIRED_OFFER, PUNCHCARD, SELECTOR, EMPTY
}
