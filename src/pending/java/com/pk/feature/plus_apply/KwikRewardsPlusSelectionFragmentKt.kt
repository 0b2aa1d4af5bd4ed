/*
 * Builds a selection fragment with an empty arguments Bundle attached, under a fixed JVM class
 * name for Java callers.
 */
@file:JvmName("KwikRewardsPlusSelectionFragmentKt")

package com.pk.feature.plus_apply

import android.os.Bundle

fun kwikRewardsPlusSelectionFragment(): KwikRewardsPlusSelectionFragment {
    val fragment = KwikRewardsPlusSelectionFragment()
    val arguments = Bundle()
    fragment.arguments = arguments
    return fragment
}
