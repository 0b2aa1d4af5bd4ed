/*
 * Enumerates the six categories that a contact-us request can fall under.
 */
package com.pk.ui.fragment.contact_us

enum class Category {
    FOOD,
    FUEL,
    KWIK_REWARDS,
    GENERAL_OTHER,
    SCRIP_CARDS,
    CONSUMER_PRIVACY_REQUEST
}
