package com.pk.util

import android.view.View

object DebouncingClickListener {

    fun setDebouncedClickListener (targetView: View?, action: ((v: View) -> Unit)) {
        targetView?.setOnClickListener(
                ReadAllClickListener(targetView, action)
        )
    }

    /** The same, called on the view. */
    @JvmName("setDebouncedClickListenerOnView")
    fun View?.setDebouncedClickListener(action: ((v: View) -> Unit)) = setDebouncedClickListener(this, action)

    /**
     * Shared across all callers, since this is a single object.
     */
    var clickEnabled = true

    val ENABLE_AGAIN: () -> Unit = {
        clickEnabled = true
    }

    /**
     * Runs the action for the first tap only; taps are taken again once the tapped view has had
     * half a second to react.
     */
    class ReadAllClickListener(private val view: View, private val action: (View) -> Unit) : View.OnClickListener {
        override fun onClick(v: View) {
            if (!clickEnabled) return
            clickEnabled = false
            view.postDelayed({ ENABLE_AGAIN() }, 500)
            action(v)
        }
    }
}
