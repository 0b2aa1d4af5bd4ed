package spans

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import androidx.annotation.StringRes
import com.synevo.util.Res

/**
 * Builds styled text piece by piece: each appended piece carries its own spans, a link its
 * click span.
 */
class LinkTextBuilder {

    private val builder = SpannableStringBuilder()

    fun append(text: String, vararg spans: Any) = apply {
        // Spans cover exactly this piece. EXCLUSIVE_EXCLUSIVE keeps them from spreading over text
        // appended later.
        val start = builder.length
        builder.append(text)
        spans.forEach { builder.setSpan(it, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
    }

    fun append(@StringRes text: Int) = appendRes(text)

    fun appendString(@StringRes text: Int) = appendRes(text)

    fun appendSpanned(@StringRes text: Int, vararg spans: Any) = appendRes(text, *spans)

    fun appendRes(@StringRes text: Int, vararg spans: Any) = append(Res.string(text), *spans)

    /** [text] as a link that runs [span] when tapped. */
    fun appendLink(text: String, span: ClickableSpan) = append(text, span)

    /**
     * A copy, so appending after build does not change text already handed out.
     */
    fun build(): CharSequence = SpannableStringBuilder(builder)
}
