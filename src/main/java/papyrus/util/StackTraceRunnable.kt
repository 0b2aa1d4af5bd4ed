package papyrus.util

import android.util.Log

class StackTraceRunnable(val action: () -> Unit) : Runnable {

    // Captured at construction so a failure in run() can be traced back to where the task was posted.
    val stackTrace: String = Thread.currentThread().stackTrace.let {
        // Drops the top three frames of the stack.
        it.takeLast(it.size - 3)
                .joinToString(separator = "\n")
    }

    override fun run() {
        try {
            action()
        } catch (e: Exception) {
            Log.e("PapyrusExecutor", "CAPTURED TRACE\n$stackTrace")
            throw e
        }
    }
}
