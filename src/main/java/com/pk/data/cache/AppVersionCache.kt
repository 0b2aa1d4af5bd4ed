package com.pk.data.cache

import com.pk.util.SharedPrefsStore

/**
 * The app versions the environment call last gave, for the update check when offline.
 */
object AppVersionCache {
    /**
     * Both are null until values have been stored.
     */
    var minimumVersion: String? by SharedPrefsStore("MINIMUM_VERSION", null)
    var recommendedVersion: String? by SharedPrefsStore("RECOMMENDED_VERSION", null)
}
