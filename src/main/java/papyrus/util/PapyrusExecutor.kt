/*
 * Runs tasks on the Android main thread or a shared background pool, either immediately or after a
 * delay. Each task is wrapped in StackTraceRunnable, so a failure logs where it was posted. The ui
 * executor posts to a main-looper Handler, and background uses a cached thread pool. The delayed
 * forms schedule a java.util.Timer task that hands the work to the matching executor when it
 * fires.
 */
package papyrus.util

import android.os.Handler
import android.os.Looper
import android.os.Process
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

object PapyrusExecutor {

    val uiHandler: Handler = Handler(Looper.getMainLooper())

    val ui = Executor {
        val r = StackTraceRunnable { it.run() }
        uiHandler.post(r)
    }
    val background: Executor = Executors.newCachedThreadPool(ThreadFactory {
        Thread({
            // The priority is set inside the new thread, so it applies to that pool thread itself
            // at display level.
            Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY)
            it.run()
        }, "Papyrus-Background")
    })

    @Synchronized
    fun ui(runnable: () -> Unit) {
        ui.execute(StackTraceRunnable { runnable() })
    }

    @Synchronized
    fun background(runnable: () -> Unit) {
        background.execute(StackTraceRunnable { runnable() })
    }

    /** The executors, for APIs that take one. */
    fun ui(): Executor = ui

    fun background(): Executor = background

    /**
     * The Runnable forms, for Java callers and task objects.
     */
    @JvmStatic
    fun ui(runnable: Runnable) = ui.execute(StackTraceRunnable { runnable.run() })

    @JvmStatic
    fun background(runnable: Runnable) = background.execute(StackTraceRunnable { runnable.run() })

    @Synchronized
    fun ui(timeout: Long, runnable: () -> Unit) {
        val wrapped = StackTraceRunnable { runnable() }

        // Each call creates its own Timer with its own thread, and timeout is in milliseconds.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                ui.execute(wrapped)
            }
        }, timeout)
    }

    @Synchronized
    fun background(timeout: Long, runnable: () -> Unit) {
        val wrapped = StackTraceRunnable { runnable() }

        Timer().schedule(object : TimerTask() {
            override fun run() {
                background.execute(wrapped)
            }
        }, timeout)
    }

}
