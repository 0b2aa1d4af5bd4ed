/*
 * Lists the six subjects that a contact-us request can be filed under.
 */
package com.pk.ui.fragment.contact_us

enum class Subject {
    NAME_UPDATE,
    EMAIL_UPDATE,
    NEW_REWARDS_CARD,
    MISSED_REWARD,
    PAYMENT_BANKING,
    OTHER
}
