package com.pk.data.cache

import com.pk.util.BooleanPref
import com.pk.util.SharedPrefsStore

/**
 * Small facts the app keeps between runs.
 */
object CachePrefs {
    /** The sign-in scheme the stored data belongs to; "AppAuth" once migrated. */
    var appMode: String? by SharedPrefsStore("APP_MODE", null)
    /**
     * These keys are the stored names. Renaming one sets it back to its default for every user.
     */
    var brightnessAlertShown: Boolean by BooleanPref("BRIGHTNESS_ALERT_SHOWN", false)
    var locationPermissionRequested: Boolean by BooleanPref("LOCATION_PERMISSION_REQUESTED", false)
    var loggedIn: Boolean by BooleanPref("LOGGED_IN", false)
    var onboardingShown: Boolean by BooleanPref("ONBOARDING_SHOWN", false)
    var reviewPromptShown: Boolean by BooleanPref("REVIEW_PROMPT_SHOWN", false)
}
