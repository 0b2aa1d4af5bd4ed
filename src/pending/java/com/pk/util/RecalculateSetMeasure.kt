/*
 * Declares a private class that keeps two views and a position offset and can be called as a
 * function returning a ViewPager2.
 */
package com.pk.util

import android.view.View
import androidx.viewpager2.widget.ViewPager2

private class RecalculateSetMeasure (
        animator: ViewPager2ViewHeightAnimator,
        private val leftView: View,
        private val rightView: View,
        private val positionOffset: Float
) : () -> ViewPager2 {

    override fun invoke(): ViewPager2 {
        throw NullPointerException()
    }


}
