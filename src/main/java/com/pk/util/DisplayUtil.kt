package com.pk.util

import android.content.res.Resources
import android.util.DisplayMetrics

/**
 * The screen's size and density.
 */
object DisplayUtil {
    @JvmStatic
    fun displayMetrics(): DisplayMetrics = Resources.getSystem().displayMetrics

    @JvmStatic
    fun getDisplayMetrics(): DisplayMetrics = displayMetrics()
}
