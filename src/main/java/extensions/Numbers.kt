package extensions

import java.text.NumberFormat

/** The number with grouping, e.g. 1,250. */
fun Int.toDisplayString(): String = NumberFormat.getIntegerInstance().format(this)
