/*
 * Wraps a plain function as a LiveData Observer whose identity is the wrapped function, so two
 * adapters around the same function compare equal and hash alike.
 */
package com.pk.feature.rewards.brewers

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter(private val function: Function1<Any?, Unit>):
    Observer<Any?>, FunctionAdapter {
    override fun equals(other: Any?): Boolean {
        // Anything that is not both an Observer and a FunctionAdapter is never equal to this
        // adapter.
        if (other !is Observer<*> || other !is FunctionAdapter) return false
        return functionDelegate == (other as FunctionAdapter).functionDelegate
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode() = functionDelegate.hashCode()

    override fun onChanged(t: Any?) {
        function(t)
    }}
