/*
 * Observer body for a combined LiveData: when a source changes, the result gets block applied to
 * the current values of both sources.
 */
package com.pk.feature.rewards.brewers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

internal class CombineWithAction1(
    private val result: MediatorLiveData<Any?>,
    private val block: (Any?, Any?) -> Any?,
    private val thisCombineWith: LiveData<Any?>,
    private val liveData: LiveData<Any?>
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        // The emitted value p1 is ignored, and a source with no value yet passes null to block.
        result.value = block(thisCombineWith.value, liveData.value)
    }

}
