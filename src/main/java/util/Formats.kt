package util

import android.util.Base64
import java.text.NumberFormat

/** The bytes of a base64 image as the backend sends it. */
fun decodeBase64(value: String?): ByteArray = Base64.decode(value.orEmpty(), Base64.DEFAULT)

/** The number with grouping, e.g. 1,250. */
fun formatNumber(value: Int): String = NumberFormat.getIntegerInstance().format(value)
