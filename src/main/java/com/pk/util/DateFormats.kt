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
        // The full date and time is tried first, and a plain date is the fallback. Text after a
        // matching date is ignored.
        return try {
            parseFormat.parse(value)
        } catch (e: ParseException) {
            apiDateFormat.parse(value)
        } ?: throw ParseException(value, 0)
    }

    /**
     * Same as parseDate.
     */
    @JvmStatic
    @Throws(ParseException::class)
    fun getDate(value: String?): Date = parseDate(value)

    /** Dates as a form shows and takes them, e.g. "05/31/2024". */
    @JvmField
    val displayFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)

    /**
     * The same shared instance as displayFormat.
     */
    val displayDateFormat: SimpleDateFormat get() = displayFormat

    /**
     * A date a form field gives: as shown ("05/31/2024") or as a date field hands it on
     * ("2024-05-31"); throws ParseException when it is neither.
     */
    @JvmStatic
    @Throws(ParseException::class)
    fun parseDisplayDate(value: String?): Date = try {
        // Strict, so "13/45/2024" is rejected instead of rolled over. A null value parses as empty
        // text and falls through to parseDate.
        SimpleDateFormat("MM/dd/yyyy", Locale.US).apply { isLenient = false }.parse(value ?: "")!!
    } catch (e: ParseException) {
        // Here null throws "No date".
        parseDate(value)
    }

    /** Short display dates, e.g. "May 31, 2024". */
    @JvmField
    val shortDate = SimpleDateFormat("MMM d, yyyy", Locale.US)

    /** Long display dates, e.g. "Friday, May 31, 2024". */
    @JvmField
    val longDate = SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.US)

    /** [date] as the payment's payOnDate ("2024-05-31"). */
    @JvmStatic
    fun toPayOnDate(date: Date): String = apiDateFormat.format(date)

    /** A form date ("05/31/2024") as the API writes it ("2024-05-31"). */
    @JvmStatic
    @Throws(ParseException::class)
    fun reformatDate(value: String): String = apiDateFormat.format(displayFormat.parse(value)!!)

    /**
     * Same rule as ageInYears.
     */
    @JvmStatic
    fun yearsSince(date: Date): Int = date.ageInYears()

    /** An API date as a short display date; text that is no date is shown as it is. */
    @JvmStatic
    fun formatDate(value: String?): String? = try {
        // A null value gives null.
        shortDate.format(parseDate(value))
    } catch (e: ParseException) {
        value
    }

    /** A store time such as "06:00:00" or "18:30" as "6:00 AM" or "6:30 PM"; other text as it is. */
    @JvmStatic
    fun formatTime(value: String): String {
        // Text that starts with hours and minutes is formatted, and the rest of it is dropped.
        for (pattern in arrayOf("HH:mm:ss", "HH:mm")) {
            try {
                return SimpleDateFormat("h:mm a", Locale.US).format(SimpleDateFormat(pattern, Locale.US).parse(value)!!)
            } catch (e: ParseException) {
            }
        }
        // Text that is not a time comes back unchanged.
        return value
    }
}

/**
 * Throws for null, as parseDate does.
 */
@Throws(ParseException::class)
fun String?.parseDate(): Date = DateFormats.parseDate(this)

/**
 * Whole years from this date to today: a birthday later this year does not count yet.
 */
fun Date.ageInYears(): Int {
    val birth = Calendar.getInstance().apply { time = this@ageInYears }
    val today = Calendar.getInstance()
    // Counted from years alone, then lowered by one if this year's birthday has not come yet.
    var years = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR)
    val month = today.get(Calendar.MONTH).compareTo(birth.get(Calendar.MONTH))
    // For someone born in May, the day before the birthday still counts one year fewer.
    if (month < 0 || month == 0 && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) years--
    return years
}

/** The dates the payment screens show. */
val displayDate get() = DateFormats.shortDate
/**
 * The same instance as longDate, with the day's name.
 */
val pickerDate get() = DateFormats.longDate

/** This date as the API takes it ("2024-05-31"). */
fun Date.toApiDate(): String = DateFormats.toPayOnDate(this)

/** An API due date as a short display date, or "No Payment Due" without one. */
fun String?.formatDueDate(): String = if (this == null) "No Payment Due" else DateFormats.formatDate(this) ?: this
