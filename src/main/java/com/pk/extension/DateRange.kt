package com.pk.extension

import java.util.Date

/**
 * The days from [start] to [end].
 */
data class DateRange(var start: Date, var end: Date)
