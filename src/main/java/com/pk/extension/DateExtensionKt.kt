/*
 * Shifts Dates by Calendar fields on a fresh Calendar, so a new Date is returned and the receiver
 * stays untouched, and formats them as abbreviated month, day and year.
 */
package com.pk.extension

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

private val calendar: Calendar by lazy { Calendar.getInstance() }

fun Date.addDays(days: Int): Date = addCalendarField(Calendar.DATE, days)

fun Date.addCalendarField(field: Int, amount: Int): Date {
    return Calendar.getInstance().run { time = this@addCalendarField; add(field, amount); time }
}

fun Date.formatDate(): String = SimpleDateFormat("MMM d, yyyy").format(this)
