/*
 * Moves focus to the input inside nextField when the keyboard's Next key is pressed. Any other
 * action returns false, so the event is not consumed and the default handling applies.
 */
package listeners

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.pk.ui.view.fields.BaseEditTextWithHint

/**
 * The keyboard's Next key moves on to [nextField].
 */
class EditorActionListener(private val nextField: BaseEditTextWithHint) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_NEXT) return false
        nextField.editText.requestFocus()
        return true
    }
}
