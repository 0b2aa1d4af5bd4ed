/*
 * Runs one-time upgrades from legacy storage at app start. It drops and renames old
 * default-preference keys, converting each value as it moves, turns the old fingerprint flag into
 * app lock, and revokes a stored legacy refresh token. Work is queued on a shared latch, and each
 * queued block finishes by calling the callback it is handed. The latch is activated only after
 * all blocks are queued, so onMigrationsComplete observers wait for them.
 */
package com.pk.global

import android.app.Application
import android.preference.PreferenceManager
import com.pk.data.api.IdentityServer
import com.pk.data.cache.AppAuthPrefs
import com.pk.data.cache.CachePrefs
import com.pk.state.AppAuthStateHolder
import com.pk.util.BooleanPref
import com.pk.util.SharedPrefsStore
import com.pk.initializers.WaitLatch
import legacy.LegacyValueConverter
import startup.AppInitializer

class MigrationInitializer : AppInitializer {

    companion object {
        val migrationLatch = WaitLatch()

        /**
         * Runs [action] once the migrations are done, at once when they already are.
         */
        fun onMigrationsComplete(action: () -> Unit) = migrationLatch.observe(action)
    }

    override fun onAppCreated(application: Application) {
        // Moves the legacy default preferences over to the AppAuth storage once
        if (CachePrefs.appMode != "AppAuth") {
            migrationLatch.await {
                PreferenceManager.getDefaultSharedPreferences(application)?.run {
                    edit()?.run {
                        LegacyPrefsKeys.removedKeys.forEach { remove(it) }

                        val crypto = LegacyValueConverter()
                        // Each legacy value goes through LegacyValueConverter before it is stored
                        // under its new key; the old key is removed even when it held no string.
                        LegacyPrefsKeys.renamedKeys.forEach { (oldKey, newKey) ->
                            getString(oldKey, null)?.let {
                                putString(newKey, crypto.convert(it))
                            }
                            remove(oldKey)
                        }

                        apply()
                    }
                }

                // Setting the mode inside the block means this preference migration is skipped on
                // any start after it has once run.
                CachePrefs.appMode = "AppAuth"
                it()
            }
        }

        if (isFingerprintLoginEnabled) {
            isFingerprintLoginEnabled = false
            AppAuthPrefs.appLockEnabled = true
        }

        legacyRefreshToken?.also { refreshToken ->
            migrationLatch.await { ready ->
                legacyRefreshToken = null
                IdentityServer.revoke(refreshToken) {
                    if (AppAuthPrefs.isSignedIn()) {
                        AppAuthStateHolder.refreshState()
                    }
                    // Signals the latch only once the revoke answers, after any signed-in state
                    // refresh.
                    ready()
                }
            }
        }

        migrationLatch.activate()
    }

    private val refreshTokenPref = SharedPrefsStore("refreshToken", null)
    private val fingerprintPref = BooleanPref("FINGERPRINT_ENABLED", false)

    private var legacyRefreshToken by refreshTokenPref
    private var isFingerprintLoginEnabled by fingerprintPref
}
