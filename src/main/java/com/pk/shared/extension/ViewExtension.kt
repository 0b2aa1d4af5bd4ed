package com.pk.shared.extension

import android.view.View

/** Makes this view visible. */
fun View.show() {
    visibility = View.VISIBLE
}

/** Removes this view from the layout. */
fun View.hide() {
    visibility = View.GONE
}

/**
 * Same as show().
 */
fun View.visible() = show()

/** Shows this view with a short scale-up. */
fun View.pop() {
    // Scale goes to 0 before showing, so the view grows from nothing over 200 ms.
    scaleX = 0f
    scaleY = 0f
    show()
    animate().scaleX(1f).scaleY(1f).setDuration(200L).start()
}

/** Shows [view], if there is one. */
fun showView(view: View?) {
    view?.show()
}

/** Hides [view], if there is one. */
fun hideView(view: View?) {
    view?.hide()
}

/** A number with grouping, no decimals: 1200.0 gives "1,200". */
fun Number.toNumber(): String = java.text.NumberFormat.getIntegerInstance(java.util.Locale.US).format(this)

/** Colours the status bar, with dark icons on a light colour. */
fun android.app.Activity.coloredStatusBarMode(color: Int) {
    window.statusBarColor = color
    // Luminance above 0.5 counts as light: white (1.0) gets dark icons, black (0.0) light ones.
    val light = androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5
    androidx.core.view.WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = light
}

fun com.synevo.ui.view.PapyrusTextView.buttonEnabled() {
    isEnabled = true
    alpha = 1f
}

fun com.synevo.ui.view.PapyrusTextView.buttonDisabled() {
    isEnabled = false
    // Dimmed to half opacity while it ignores taps.
    alpha = 0.5f
}

/** Lets the links in this text view's text be tapped. */
fun android.widget.TextView.compatMakeLinksClickable() {
    // Without a link movement method, taps do not reach the link spans.
    movementMethod = android.text.method.LinkMovementMethod.getInstance()
    linksClickable = true
}

/** The date in full words: "Monday, June 30, 2030". */
fun java.util.Date.fullLongFormat(): String =
    java.text.SimpleDateFormat("EEEE, MMMM d, yyyy", java.util.Locale.US).format(this)
