package com.pk.shared.extension

import android.view.View

/**
 * Short show and hide animations for sheets, scrims and badges.
 */
object AnimationExtension {

    /**
     * All four animations run for 300 ms.
     */
    private const val DURATION = 300L

    /** Slides [view] up from below its place and shows it. */
    fun slideInBottom(view: View) {
        view.visibility = View.VISIBLE
        // Before layout the height is 0, so the start falls back to the screen height to still
        // begin out of sight.
        view.translationY = view.height.takeIf { it > 0 }?.toFloat() ?: view.resources.displayMetrics.heightPixels.toFloat()
        view.animate().translationY(0f).setDuration(DURATION).start()
    }

    /** Slides [view] down out of sight after [delay] ms, then hides it. */
    fun slideOffBottom(view: View, delay: Int) {
        // A view never laid out has height 0: it does not move and is only hidden after the delay.
        view.animate().translationY(view.height.toFloat()).setStartDelay(delay.toLong()).setDuration(DURATION)
            .withEndAction { view.visibility = View.GONE }.start()
    }

    fun fadeIn(view: View) {
        // Alpha goes to 0 before the view is shown, so it does not flash at full opacity.
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(DURATION).start()
    }

    /** Fades [view] out after [delay] ms, then hides it. */
    fun fadeOut(view: View, delay: Int) {
        // The view stays in the layout until the end action; its alpha is left at 0, which fadeIn
        // sets again.
        view.animate().alpha(0f).setStartDelay(delay.toLong()).setDuration(DURATION)
            .withEndAction { view.visibility = View.GONE }.start()
    }

    /** Grows this view a little and back, over [durationMs] ms in all. */
    fun View.growAndShrink(durationMs: Int) {
        // Integer halves: 301 ms gives 150 ms up and 150 ms back.
        val half = durationMs / 2L
        animate().scaleX(1.3f).scaleY(1.3f).setDuration(half)
            .withEndAction { animate().scaleX(1f).scaleY(1f).setDuration(half).start() }.start()
    }
}
