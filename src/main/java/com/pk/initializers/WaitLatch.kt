package com.pk.initializers

import java.util.ArrayList

/**
 * A thread-safe util for initializing multiple components that can asynchronously receive dependencies.
 *
 * Tasks are registered via await(); each task receives a callback that marks it as done.
 * Observers registered via observe() are invoked once activate() has been called
 * and every registered task has reported completion.
 */
class WaitLatch {
    private var notified: Boolean = false
    private val LOCK = Any()
    private var queueing = true
    private val observers = ArrayList<() -> Unit>()
    private val taskStates = ArrayList<Task>()

    /**
     * Ready only after activate() ends queueing and every task registered so far has reported
     * done; with no tasks, activate() alone suffices.
     */
    private fun getReady() = !queueing && taskStates.all { it.ready }

    fun await(task: (() -> Unit) -> Unit) {
        synchronized(LOCK) {
            val i = taskStates.size;
            taskStates.add(Task())
            // The callback captures the index, not the Task, so each task marks only its own slot.
            task { synchronized(LOCK) { taskStates[i].ready = true } }
        }
    }

    fun activate() {
        queueing = false
        notifyIfReady()
    }

    fun observe(observer: () -> Unit) {
        synchronized(LOCK) {
            // Once ready, late observers run immediately instead of waiting.
            if (getReady()) observer() else observers.add(observer)
        }
    }

    private fun notifyIfReady() {
        synchronized(LOCK) {
            // notified ensures observers run at most once, even if tasks report again.
            if (getReady() && !queueing && !notified) {
                notified = true
                observers.forEach { it() }
            }
        }
    }

    private inner class Task {
        var ready: Boolean = false
            set(value) {
                field = value
                notifyIfReady()
            }
    }
}
