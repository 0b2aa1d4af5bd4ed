/*
 * When applied to a styled TypedArray, sets the view's borderColor from index 0, or transparent
 * when that attribute is absent.
 */
package com.pk.ui.view

import android.content.res.TypedArray
import android.graphics.Color

class RewardImageBorderColor(
    private val view: RewardImageView
) : (TypedArray) -> Unit {
    override fun invoke(typedArray: TypedArray) {
        typedArray.getColor(0, Color.TRANSPARENT)
            .also {
                view.borderColor = it
            }
    }
}
