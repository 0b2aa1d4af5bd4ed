package com.pk.ui.view

import android.widget.LinearLayout
import com.pk.data.model.KwikTripLocation

private val WEEK = listOf("MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY")

/**
 * Shows a week of [hours] as one row a day, Monday first; a day with no entry shows "n/a", and a
 * day open from 00:00 to 24:00 (or 23:59) shows as open all day. With [appearHoliday], entries for
 * other days than weekdays (holidays) follow the week. Car wash hours show short day names.
 */
fun HoursView.loadHours(hours: List<KwikTripLocation.Hours>?, appearHoliday: Boolean = true, carWashHours: Boolean = false) {
    orientation = LinearLayout.VERTICAL
    removeAllViews()
    // Day names match in any case. Only the first entry for a day is used.
    val byDay = hours.orEmpty().groupBy { it.dayOfWeek?.uppercase() }
    // Holidays keep the order in which they first appear in [hours].
    val days = WEEK + if (appearHoliday) byDay.keys.filterNotNull().filter { it !in WEEK } else emptyList()
    days.forEachIndexed { i, day ->
        val entry = byDay[day]?.firstOrNull()
        // Times are compared as text, so "00:00:00" does not count as open all day.
        val allDay = entry?.openTime == "00:00" && (entry.closeTime == "24:00" || entry.closeTime == "23:59")
        addView(HoursView(context, null).apply {
            updateHours(day.lowercase().replaceFirstChar { it.uppercase() }, entry?.openTime, entry?.closeTime, carWashHours, allDay)
            // The last row hides its bottom line.
            if (i == days.size - 1) bottomLine.visibility = android.view.View.GONE
        })
    }
}
