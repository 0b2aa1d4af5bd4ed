package com.pk.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * The soft keyboard: tells a screen when it opens or closes, and hides it.
 */
object KeyboardUtils {

    fun interface KeyboardVisibilityListener {
        fun onVisibilityChanged(isOpen: Boolean)
    }

    /**
     * [listener] hears each change: the keyboard counts as open while it covers more than 15% of
     * the screen's content view.
     */
    @JvmStatic
    fun setKeyboardVisibilityListener(activity: Activity, listener: KeyboardVisibilityListener) {
        val root = activity.findViewById<View>(android.R.id.content)
        // Starts as null so that the first layout always reports, whether the keyboard is open or
        // closed.
        var open: Boolean? = null
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val visible = Rect().also { root.getWindowVisibleDisplayFrame(it) }
            val height = root.rootView.height
            // A root 2000 px tall with the visible frame ending at 1600 px leaves 400 px covered,
            // more than 300, so open. A root not yet laid out counts as closed.
            val isOpen = height > 0 && height - visible.bottom > height * 0.15
            // Layouts happen often, so only a change of state reaches the listener.
            if (isOpen != open) {
                open = isOpen
                listener.onVisibilityChanged(isOpen)
            }
        }
    }

    @JvmStatic
    fun setKeyboardListener(activity: Activity, listener: KeyboardVisibilityListener) =
        setKeyboardVisibilityListener(activity, listener)

    /** Hides the keyboard that [view]'s window shows. */
    @JvmStatic
    fun hideKeyboard(view: View?) {
        // A null view is ignored.
        view ?: return
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }
}
