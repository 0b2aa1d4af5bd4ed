package com.pk

import java.util.TimerTask

/**
 * A TimerTask that runs the given action.
 */
class ActionTimerTask(private val action: () -> Unit) : TimerTask() {
    /**
     * Timer runs this on its own thread, not the main thread.
     */
    override fun run() = action()
}
