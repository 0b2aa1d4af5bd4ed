/*
 * Reads the screen's display metrics from the application's resources; both functions return the
 * same metrics.
 */
package com.pk.util

import android.util.DisplayMetrics
import com.synevo.PapyrusApp

/**
 * The screen's size and density.
 */
object DisplayUtil {
    @JvmStatic
    fun getDisplayMetrics(): DisplayMetrics = PapyrusApp.get().resources.displayMetrics

    @JvmStatic
    fun displayMetrics(): DisplayMetrics = getDisplayMetrics()
}
