package com.pk

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet

/**
 * Reads the [styleable] attributes of this set in [block], then recycles the array.
 */
fun AttributeSet?.use(context: Context, styleable: IntArray, block: TypedArray.() -> Unit) {
    val array = context.obtainStyledAttributes(this, styleable)
    try {
        // The array is recycled even when [block] throws, so it must not be kept past [block].
        array.block()
    } finally {
        array.recycle()
    }
}
