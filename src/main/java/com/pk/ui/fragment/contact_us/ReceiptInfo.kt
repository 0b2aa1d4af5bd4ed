/*
 * Names the three receipt details used in contact-us: date, store and ticket.
 */
package com.pk.ui.fragment.contact_us

internal enum class ReceiptInfo {
    DATE,
    STORE,
    TICKET
}
