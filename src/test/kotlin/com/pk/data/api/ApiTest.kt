/*
 * Exercises sign-in, token handling and the API's error paths by calling the app's clients against
 * the local backend that TestBackend starts. Each test begins from connect(), which puts the
 * server data back to the seed and signs out, so no session carries over from another test. Most
 * tests then sign in through TestBackend.signIn before calling. Asynchronous answers are caught in
 * local vars, and await runs the main looper until they are set.
 */
package com.pk.data.api

import android.app.Activity
import com.pk.TestBackend
import com.pk.TestBackend.await
import com.pk.data.cache.AppAuthPrefs
import com.pk.data.model.EnvironmentResponse
import com.pk.data.model.Error
import com.pk.data.model.Rewards
import com.pk.data.model.SweepstakesEntryRequest
import com.pk.data.model.AppType
import com.pk.state.AppAuthStateHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Sign-in, tokens and the API's error handling, through the app's clients against the stand-in
 * backend.
 */
@RunWith(RobolectricTestRunner::class)
class ApiTest {

    /**
     * Runs before every test, so token state left by an earlier test never reaches the next one.
     */
    @Before
    fun connect() = TestBackend.connect()

    @Test
    fun signInLeavesASessionWithTheRefreshTokenStoredEncrypted() {
        TestBackend.signIn()

        val refreshToken = AppAuthStateHolder.refreshToken
        assertNotNull(AppAuthStateHolder.accessToken)
        assertNotNull(refreshToken)
        assertTrue(AppAuthStateHolder.hasSession())
        // The plain refreshToken slot must differ from the live token while refreshToken2 must
        // equal it, which is how the test tells that the stored copy is the encrypted one.
        assertNotEquals(refreshToken, AppAuthPrefs.refreshToken)
        assertEquals(refreshToken, AppAuthPrefs.refreshToken2)
    }

    @Test
    fun aCallWithoutAccessTokenRefreshesTheSessionFirst() {
        TestBackend.signIn()
        val firstRefreshToken = AppAuthStateHolder.refreshToken
        // Only the access token is cleared and the refresh token is kept, so the client has to
        // refresh before the call; the changed refresh token checked below shows that it did.
        AppAuthStateHolder.accessToken = null

        val response = ApiClient.getService().getRewards().execute()

        assertEquals(200, response.code())
        assertNotNull(response.body()?.visitReward)
        assertNotNull(AppAuthStateHolder.accessToken)
        assertNotEquals(firstRefreshToken, AppAuthStateHolder.refreshToken)
    }

    @Test
    fun anUnauthorizedAnswerSignsOut() {
        Robolectric.buildActivity(Activity::class.java).setup()
        TestBackend.signIn()
        // A token the server rejects makes the rewards call come back unauthorized.
        AppAuthStateHolder.accessToken = "no-longer-valid"
        var answered = false

        ApiClient.getService().getRewards().enqueue(ApiCallback<Rewards> {
            onSuccess { answered = true }
            onError { answered = true }
        })
        // Waits for the session to end rather than for the callback, because neither callback is
        // expected to run, so answered stays false.
        await { !AppAuthStateHolder.hasSession() }

        assertNull(AppAuthPrefs.refreshToken)
        assertFalse(answered)
    }

    @Test
    fun aServerErrorReachesTheCallbackWithItsCode() {
        TestBackend.signIn()
        var error: Error? = null

        // This entry request makes the seeded server answer 400 with validation errors, which the
        // callback receives as an Error through onError.
        ApiClient.getService().enterSweepstakes(SweepstakesEntryRequest(301, 1000)).enqueue(ApiCallback(null) {
            onError { error = it }
        })
        await { error != null }

        assertEquals(400, error!!.code)
        assertNotNull(error!!.message)
        assertFalse(error!!.validationErrors.isEmpty())
    }

    @Test
    fun theEnvironmentCallReturnsTheSeededVersions() {
        // There is no sign-in here: the environment call is expected to succeed while signed out.
        var environment: EnvironmentResponse? = null

        getEnvironment(ApiCallback { onSuccess { environment = it } })
        await { environment != null }

        // Picks the BASE entry among the Android app types; the two versions compared are the
        // seeded values.
        val base = environment!!.android.first { it.appType == AppType.BASE }
        assertEquals("1.0.0", base.minimumVersion)
        assertEquals("3.0.0", base.recommendedVersion)
    }
}
