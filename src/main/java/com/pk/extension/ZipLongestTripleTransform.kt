/*
 * Flattens a nullable pair and an Int into one Triple; a null pair yields two nulls.
 */
package com.pk.extension

internal object ZipLongestTripleTransform : (Pair<Any?, Any?>?, Int?) -> Triple<Any?, Any?, Int?> {
    override fun invoke(p1: Pair<Any?, Any?>?, p2: Int?): Triple<Any?, Any?, Int?> {
        return Triple(p1?.first, p1?.second, p2)
    }
}
