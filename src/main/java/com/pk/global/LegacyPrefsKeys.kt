package com.pk.global

/**
 * Keys of the previous version's default preferences that the migration drops, or moves to a new
 * key. The previous version's sign-in keys (refreshToken, FINGERPRINT_ENABLED) are migrated on
 * their own; no other previous keys are known to this version.
 */
object LegacyPrefsKeys {
    /**
     * Both empty, so nothing is dropped or renamed through these lists.
     */
    val removedKeys: List<String> = emptyList()
    val renamedKeys: Map<String, String> = emptyMap()
}
