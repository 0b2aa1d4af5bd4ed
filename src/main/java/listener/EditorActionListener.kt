package listener

import android.view.KeyEvent
import android.widget.TextView

/**
 * The keyboard's action key on the last field of a form: runs [action] and takes the key.
 */
class EditorActionListener(private val action: () -> Unit) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Runs for every action id and key event; returning true keeps the keyboard from handling
        // the key itself.
        action()
        return true
    }
}
