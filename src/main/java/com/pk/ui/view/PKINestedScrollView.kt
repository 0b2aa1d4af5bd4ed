/*
 * A NestedScrollView whose touch scrolling can be switched off through setEnableScrolling. While
 * it is off, both touch hooks return false, so it neither intercepts touches meant for its
 * children nor consumes its own.
 */
package com.pk.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

/**
 * A null context throws at construction because of the non-null assertion.
 */
class PKINestedScrollView(context: Context?, attrs: AttributeSet?) : NestedScrollView(context!!, attrs) {

    private var scrollingEnabled = true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (scrollingEnabled) {
            super.onInterceptTouchEvent(ev)
        } else false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (scrollingEnabled) {
            super.onTouchEvent(ev)
        } else false
    }

    fun setEnableScrolling(enabled: Boolean) {
        scrollingEnabled = enabled
    }
}
