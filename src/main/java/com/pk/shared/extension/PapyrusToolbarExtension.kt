/*
 * Tints the toolbar's navigation icon by resolving a color resource and applying it as a color
 * filter.
 */
package com.pk.shared.extension

import android.widget.ImageView

import androidx.annotation.ColorRes

import com.synevo.ui.toolbar.PapyrusToolbar
import com.pk.R

import com.synevo.util.Res

fun PapyrusToolbar.setNavigationTint(@ColorRes color: Int) {
    val imageToolbar = this.findViewById<ImageView>(R.id.toolbar_navigation)
    imageToolbar.setColorFilter(Res.color(color))
}
