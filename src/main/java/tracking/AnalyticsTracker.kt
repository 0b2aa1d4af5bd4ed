package tracking

import android.os.Bundle
import android.util.Log
import android.view.View
import com.google.firebase.analytics.FirebaseAnalytics
import com.pk.util.analytics.CommonAnalytics

/**
 * Logs named events with their parameters, through the app's Firebase Analytics instance.
 */
object AnalyticsTracker {

    /**
     * Each call starts from an empty Bundle. By default the event carries no parameters.
     */
    fun logEvent(analytics: FirebaseAnalytics, name: String, build: Bundle.() -> Unit = {}) = analytics.logEvent(name, build)

    /**
     * JvmOverloads gives Java callers a form without the builder.
     */
    @JvmStatic
    @JvmOverloads
    fun logEvent(analytics: CommonAnalytics, name: String, build: Bundle.() -> Unit = {}) =
        logEvent(analytics.firebaseAnalytics, name, build)

    /**
     * A line for the log, not an event.
     */
    fun log(message: String) {
        Log.i("Analytics", message)
    }

    /**
     * Notes in the log that [view] was shown.
     */
    fun trackView(view: View) = log("view shown: ${view.javaClass.simpleName}")
}

/**
 * Logs the event [name] with the parameters [build] puts in.
 */
fun FirebaseAnalytics.logEvent(name: String, build: Bundle.() -> Unit) = logEvent(name, Bundle().apply(build))
