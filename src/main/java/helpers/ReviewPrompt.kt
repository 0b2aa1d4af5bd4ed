package helpers

import com.pk.data.cache.CachePrefs

/**
 * Whether to ask for a review now, after something went well: once, the first time it is asked.
 */
fun shouldPromptReview(): Boolean {
    if (CachePrefs.reviewPromptShown) return false
    // Recorded before true is returned, so every later call returns false.
    CachePrefs.reviewPromptShown = true
    return true
}
