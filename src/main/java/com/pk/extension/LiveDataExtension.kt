package com.pk.extension

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.pk.data.repo.Resource
import com.pk.data.repo.Status

/**
 * Hands [observer] the first value that is a result, then stops observing; a Resource that is
 * still loading is not a result yet.
 */
fun <T> LiveData<T>.observeOnce(observer: Observer<T>) {
    // There is no lifecycle here. If no result ever arrives, the observer stays registered.
    observeForever(object : Observer<T> {
        override fun onChanged(value: T) {
            // Only Resource values are checked. Any other type ends at its first value.
            if ((value as? Resource<*>)?.status == Status.LOADING) return
            // The observer is removed before [observer] runs, so a value set from inside it is not
            // delivered here again.
            removeObserver(this)
            observer.onChanged(value)
        }
    })
}

fun <T> LiveData<T>.observeOnce(block: (T) -> Unit) = observeOnce(Observer(block))

/**
 * As observeOnce, while [owner] is active.
 */
fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: Observer<T>) = observe(owner, LiveDataObserver(observer, this))

/**
 * Same as observeOnce(owner, observer).
 */
fun <T> LiveData<T>.onResult(owner: LifecycleOwner, observer: Observer<T>) = observeOnce(owner, observer)

fun <T> LiveData<T>.observeWith(owner: LifecycleOwner, block: (T) -> Unit) = observe(owner, Observer(block))

/**
 * Hands [observer] the first value of [liveData] that is a result, then stops observing it.
 */
class LiveDataObserver<T>(private val observer: Observer<T>, private val liveData: LiveData<T>) : Observer<T> {
    override fun onChanged(value: T) {
        // Same rule as observeOnce. Observation also ends when the owner is destroyed.
        if ((value as? Resource<*>)?.status == Status.LOADING) return
        liveData.removeObserver(this)
        observer.onChanged(value)
    }
}

/**
 * Hands [block] the data of the first result, then stops observing.
 */
fun <T> LiveData<Resource<T>>.observeValue(block: (T?) -> Unit) = observeOnce { block(it.data) }

/**
 * Observes every value from now on, with no lifecycle owner.
 */
fun <T> LiveData<T>.observe(observer: (T) -> Unit) = observeForever(observer)

/**
 * Observes [liveData] for as long as [owner] is alive.
 */
fun <T> observe(liveData: LiveData<T>, owner: LifecycleOwner, block: (T) -> Unit) = liveData.observe(owner, Observer(block))
