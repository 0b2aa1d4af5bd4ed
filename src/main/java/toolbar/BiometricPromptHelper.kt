package toolbar

import android.view.View
import android.widget.TextView
import com.kwiktrip.R

/**
 * The application wizards' toolbar: the application's name over the step reached ("2 of 5"),
 * the name in at most [titleLines] lines.
 */
class BiometricPromptHelper(private val titleLines: Int) {

    /** The step text shown once the toolbar is bound. */
    var textView: TextView? = null

    /**
     * Stored even with no view bound, so a value set before bind appears once bind finds the step
     * label.
     */
    var text: String? = null
        set(value) {
            field = value
            textView?.text = value
        }

    var stepLabel: String?
        get() = text
        set(value) {
            text = value
        }

    /** Shows [title] and the step text in [view], the toolbar's custom part. */
    fun bind(view: View?, title: String) {
        // A null view binds nothing and keeps any earlier textView.
        view ?: return
        view.findViewById<TextView>(R.id.label_application)?.apply {
            maxLines = titleLines
            text = title
        }
        // Replaces the held view. A layout without label_step leaves null, and later text changes
        // only the stored value.
        textView = view.findViewById<TextView>(R.id.label_step)?.also { it.text = text }
    }
}
