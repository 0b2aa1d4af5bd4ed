package com.pk.util

import android.animation.ValueAnimator
import android.util.TypedValue
import android.view.View
import android.widget.TextView

/**
 * Moves and resizes a field's hint as the field fills or empties.
 */
object HintAnimator {

    /**
     * One duration for both animations, so a hint's move and its resize run in step.
     */
    private const val DURATION = 150L

    @JvmStatic
    fun animateTranslationY(view: View, translationY: Int) {
        view.animate().translationY(translationY.toFloat()).setDuration(DURATION).start()
    }

    /** Sizes in sp. */
    @JvmStatic
    fun animateTextSize(view: TextView, from: Int, to: Int) {
        ValueAnimator.ofFloat(from.toFloat(), to.toFloat()).setDuration(DURATION).apply {
            // The animator runs on floats, so each value is a Float and the size changes smoothly
            // in sp.
            addUpdateListener { view.setTextSize(TypedValue.COMPLEX_UNIT_SP, it.animatedValue as Float) }
        }.start()
    }
}
