package com.pk.extension

import android.app.Activity
import android.view.WindowManager
import com.pk.util.KeyboardUtils

/** Hides the keyboard [activity] shows. */
fun hideKeyboard(activity: Activity) = KeyboardUtils.hideKeyboard(activity.currentFocus ?: activity.window.decorView)

/** Keeps the screen on while [activity] shows. */
fun keepScreenOn(activity: Activity) = activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
