package com.pk.util

import android.view.View
import com.pk.ui.activity.ReadAllClickListener

object DebouncingClickListener {

    fun setDebouncedClickListener (targetView: View?, action: ((v: View) -> Unit)) {
        targetView?.setOnClickListener(
                ReadAllClickListener(targetView, action)
        )
    }

    /**
     * Shared across all callers, since this is a single object.
     */
    var clickEnabled = true

    val ENABLE_AGAIN: () -> Unit = {
        clickEnabled = true
    }
}
