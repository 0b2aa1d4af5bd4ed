/*
 * Hides the soft keyboard from an activity's window, as a plain function and as an extension.
 */
package com.pk.extension

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * Hides the soft keyboard from [activity]'s window.
 */
fun hideKeyboard(activity: Activity) {
    val view = activity.currentFocus ?: activity.window.decorView
    (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Both functions would compile to a static hideKeyboard(Activity) in one class, so the JVM name
 * keeps them apart.
 */
@JvmName("hideActivityKeyboard")
fun Activity.hideKeyboard() = hideKeyboard(this)
