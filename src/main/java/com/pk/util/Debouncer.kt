package com.pk.util

import com.pk.ActionTimerTask
import java.util.Timer

/**
 * A Debouncer, which can be used to "delay" calls to a function until some certain amount of
 * time has passed without another call.
 */
class Debouncer (msDelay: Long) {

    var pendingTimer: Timer? = null

    /**
     * Request that the function get executed, but may be delayed. If another call is made
     * to this function before the delay period completes, elapsing of the delay window is reset.
     */
    fun last(doOnce: () -> Unit) {
        // Cancelling the earlier timer drops its pending action, so only the newest call runs.
        pendingTimer?.cancel()
        val timer = Timer()
        // The delay is fixed at 500 ms.
        timer.schedule(ActionTimerTask { doOnce() }, 500)
        // Each call creates a new Timer thread; the constructor's delay argument is not used.
        pendingTimer = timer
    }

    /** The same as [last]. */
    fun debounce(doOnce: () -> Unit) = last(doOnce)
}
