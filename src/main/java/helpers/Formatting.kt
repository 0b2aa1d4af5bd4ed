package helpers

import java.text.NumberFormat
import java.util.Locale

/** An amount in US dollars, e.g. 1234.5 as "$1,234.50". */
fun formatCurrency(amount: Double?): String = NumberFormat.getCurrencyInstance(Locale.US).format(amount ?: 0.0)

/** An amount in dollars and cents without the sign, e.g. 1234.5 as "1,234.50". */
fun Double.formatAmount(): String = String.format(Locale.US, "%,.2f", this)
