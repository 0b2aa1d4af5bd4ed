package spans

import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.annotation.StringRes
import com.synevo.util.Res

/**
 * Builds text piece by piece, each piece with its own spans (styles, colours, clickable links).
 */
class LinkTextBuilder {

    private val text = SpannableStringBuilder()

    fun append(piece: String, vararg spans: Any) = apply {
        val start = text.length
        text.append(piece)
        spans.forEach { text.setSpan(it, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
    }

    fun appendRes(@StringRes id: Int, vararg spans: Any) = append(Res.string(id), *spans)

    fun appendString(@StringRes id: Int) = append(Res.string(id))

    fun appendSpanned(@StringRes id: Int, vararg spans: Any) = appendRes(id, *spans)

    fun build(): CharSequence = text
}
