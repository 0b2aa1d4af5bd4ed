/*
 * Declares COUPON, AGE_RESTRICTED_OFFER and their two _TITLE counterparts as constants.
 */
package com.pk.ui.adapter

enum class Types {
    COUPON, AGE_RESTRICTED_OFFER, COUPON_TITLE, AGE_RESTRICTED_OFFER_TITLE
}
