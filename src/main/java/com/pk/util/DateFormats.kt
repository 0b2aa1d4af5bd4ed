package com.pk.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The date formats of the API and the helpers that read its dates.
 */
object DateFormats {

    /** Dates and times as the API sends them, e.g. "2024-05-31T23:59:59". */
    val parseFormat: SimpleDateFormat
        get() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)

    /** Plain API dates, e.g. "2024-05-31". */
    val apiDateFormat: SimpleDateFormat
        get() = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /**
     * Reads an API date, with or without its time part; throws ParseException when the value is
     * missing or is no date.
     */
    @JvmStatic
    @Throws(ParseException::class)
    fun parseDate(value: String?): Date {
        if (value == null) throw ParseException("No date", 0)
        return try {
            parseFormat.parse(value)
        } catch (e: ParseException) {
            apiDateFormat.parse(value)
        } ?: throw ParseException(value, 0)
    }

    @JvmStatic
    @Throws(ParseException::class)
    fun getDate(value: String?): Date = parseDate(value)
}

@Throws(ParseException::class)
fun String?.parseDate(): Date = DateFormats.parseDate(this)

/**
 * Whole years from this date to today: a birthday later this year does not count yet.
 */
fun Date.ageInYears(): Int {
    val birth = Calendar.getInstance().apply { time = this@ageInYears }
    val today = Calendar.getInstance()
    var years = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR)
    val month = today.get(Calendar.MONTH).compareTo(birth.get(Calendar.MONTH))
    if (month < 0 || month == 0 && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) years--
    return years
}
