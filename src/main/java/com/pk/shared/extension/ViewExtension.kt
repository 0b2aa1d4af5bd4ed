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

fun View.visible() = show()

/** Shows this view with a short scale-up. */
fun View.pop() {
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
