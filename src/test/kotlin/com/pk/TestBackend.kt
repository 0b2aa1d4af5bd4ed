package com.pk

import android.net.Uri
import android.os.Looper
import backend.BackendServer
import butterknife.internal.DebouncingOnClickListener
import com.pk.data.repo.GamesRepository
import com.pk.state.AppAuthStateHolder
import com.pk.util.DebouncingClickListener
import device.AndroidKeyStoreProvider
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.valbetec.appauth.AuthIntentFactory
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/**
 * The stand-in backend, started once for the test run, and the steps tests share.
 */
object TestBackend {

    val server: BackendServer by lazy { BackendServer.start(0) }

    /**
     * Puts the server's data back to the seed, points the app's server settings at it, and starts
     * signed out, with the device's keystore provider installed.
     */
    fun connect() {
        server.reset()
        RuntimeEnvironment.getApplication().getSharedPreferences("server_settings", 0).edit()
            .putString("api_server_url", server.baseUrl())
            .putString("identity_server_url", server.baseUrl())
            .commit()
        AppAuthStateHolder.clear()
        freshStart()
        AndroidKeyStoreProvider.install()
    }

    /**
     * What a new process starts with, for the app's state that outlives a test: the debounced
     * click gates (the app's and ButterKnife's) that a tap in an earlier test left closed (their
     * reopening was posted to a looper that is gone), and no game shown yet.
     */
    fun freshStart() {
        GamesRepository.hasLoaded = false
        DebouncingClickListener.clickEnabled = true
        DebouncingOnClickListener::class.java.getDeclaredField("enabled").apply { isAccessible = true }.setBoolean(null, true)
    }

    /**
     * Signs in as the sign-in screen does: the request the app builds goes to the authorize
     * endpoint with the user's credentials (the browser's part), and the redirect it answers with
     * completes the sign-in.
     */
    fun signIn(email: String = "alex@example.com", password: String = "Passw0rd!") {
        val start = AuthIntentFactory.create(RuntimeEnvironment.getApplication())
        val request = AuthorizationRequest.jsonDeserialize(start.getStringExtra("authRequest")!!)
        val page = start.getParcelableExtra<android.content.Intent>("authIntent")!!.data!!.buildUpon()
            .appendQueryParameter("username", email)
            .appendQueryParameter("password", password)
            .build()
        val connection = URL(page.toString()).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        val redirect = Uri.parse(connection.getHeaderField("Location"))
        connection.disconnect()

        val response = AuthorizationResponse.Builder(request).fromUri(redirect).build()
        var done = false
        var failure: Exception? = null
        AppAuthStateHolder.completeAuthorization(response.toIntent()) {
            failure = it
            done = true
        }
        await { done }
        assertNull(failure)
    }

    /**
     * Runs the main looper until [condition] holds, as results of calls arrive there.
     */
    fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) fail("timed out")
            Thread.sleep(5)
        }
    }
}
