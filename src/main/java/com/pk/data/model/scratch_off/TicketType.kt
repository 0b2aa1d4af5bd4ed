/*
 * Two ticket kinds, each carrying a fixed string value.
 */
package com.pk.data.model.scratch_off

enum class TicketType(val value: String) {
    FREE("Daily"),
    BONUS("Bonus")
}
