package extensions

import com.pk.util.analytics.CommonAnalytics
import tracking.AnalyticsTracker

/**
 * Analytics calls in the forms the screens use.
 */
fun logEvent(analytics: CommonAnalytics, name: String) = AnalyticsTracker.logEvent(analytics, name)

/** The screen [name] was viewed. */
fun trackScreenView(analytics: CommonAnalytics, name: String) = AnalyticsTracker.logEvent(analytics, name) {
    // The screen's name is sent as the screen_name parameter as well as the event name.
    putString("screen_name", name)
}

/** The event [name] with the parameters [params]. */
fun trackReference(name: String, params: Map<String, String>) = AnalyticsTracker.logEvent(com.pk.util.Analytics, name) {
    // Each entry becomes a string parameter; an empty map sends the bare event.
    params.forEach { (key, value) -> putString(key, value) }
}
