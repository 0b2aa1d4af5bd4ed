/*
 * Reads a resource id from a TypedArray as null instead of throwing, and zips two IntArrays out to
 * the longer one's length.
 */
package com.pk.extension

import android.content.res.TypedArray
import androidx.annotation.StyleableRes
import androidx.core.content.res.getResourceIdOrThrow

fun TypedArray.getResourceIdOrNull(@StyleableRes index: Int): Int? = try {
    getResourceIdOrThrow(index)
} catch (_: Throwable) {
    null
}

fun IntArray.zipLongest(other: IntArray): List<Pair<Int?, Int?>> {
    val firstIterator = iterator()
    val secondIterator = other.iterator()
    return mutableListOf<Pair<Int?, Int?>>().apply {
        // Loops until both iterators are spent, so [1,2,3] zipped with [9] gives (1,9), (2,null),
        // (3,null).
        while (firstIterator.hasNext() || secondIterator.hasNext()) {
            val firstItem = if (firstIterator.hasNext()) firstIterator.next() else null
            val secondItem = if (secondIterator.hasNext()) secondIterator.next() else null
            add(Pair(firstItem, secondItem))
        }
    }
}
