package spans

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import androidx.annotation.StringRes
import com.synevo.util.Res

/**
 * Builds text with tappable links in it.
 */
class LinkTextBuilder {
    private val builder = SpannableStringBuilder()

    fun append(@StringRes text: Int) = apply { builder.append(Res.string(text)) }

    /** [text] as a link that runs [span] when tapped. */
    fun appendLink(text: String, span: ClickableSpan) = apply {
        val start = builder.length
        builder.append(text)
        builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun build(): CharSequence = builder
}
