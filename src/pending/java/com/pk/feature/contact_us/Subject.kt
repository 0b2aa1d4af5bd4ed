/*
 * Lists the contact-us subject choices; ordinals follow declaration order.
 */
package com.pk.feature.contact_us

enum class Subject {
    NAME_UPDATE, EMAIL_UPDATE, NEW_REWARDS_CARD, MISSED_REWARD, PAYMENT_BANKING, OTHER
}
