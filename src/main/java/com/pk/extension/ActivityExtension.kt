package com.pk.extension

import android.app.Activity
import android.view.WindowManager

/** Keeps the screen on while [activity] shows. */
fun keepScreenOn(activity: Activity) = activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
