/*
 * Talks to the identity server through a lazily built Retrofit client: Play Services security
 * provider update, 60-second timeouts, callbacks delivered on PapyrusExecutor.ui(). refreshSession
 * reloads AppAuthStateHolder, then exchanges the stored refresh token at connect/token.
 * TokenCallback writes the returned tokens into AppAuthStateHolder and the refresh token into
 * AppAuthPrefs. HeaderInterceptor calls refreshSession while holding a lock on this object, so
 * refreshes from that path are serialized.
 */
package com.pk.data.api

import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.kwiktrip.R
import com.synevo.util.Res
import com.pk.data.cache.AppAuthPrefs
import com.pk.data.model.Error
import com.pk.data.model.ResetPassword
import com.pk.data.model.ids.Auth
import com.pk.data.model.ids.Revocation
import com.pk.global.AppGlobals
import com.pk.state.AppAuthStateHolder
import papyrus.util.PapyrusExecutor
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import net.valbetec.appauth.AppAuthException
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object IdentityServer {

    private val retrofit by lazy {
        try {
            SSLContext.getInstance("TLSv2.2")
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        // Provider install failures are only logged, and the client is built either way.
        try {
            ProviderInstaller.installIfNeeded(AppGlobals.app)
        } catch (e: GooglePlayServicesRepairableException) {
            e.printStackTrace()
        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
        }
        val incr = 60L
        val timeout = TimeUnit.SECONDS
        val httpClient = OkHttpClient.Builder()
                .connectTimeout(incr, timeout)
                .readTimeout(incr * 1, timeout)
                .writeTimeout(incr, timeout)

        // The base URL comes from the identity_server_url setting. The Gson converter handles both
        // the JSON body sent by resetPassword and the Auth.Response bodies that come back.
        Retrofit.Builder()
            .baseUrl(ApiClient.setting(R.string.identity_server_url))
            .client(httpClient.build())
            .callbackExecutor(PapyrusExecutor.ui())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private val instance by lazy {
        retrofit.create(
            IdentityApi::class.java
        )
    }

    private fun saveTokens(response: Auth.Response) {
        val accessToken = response.accessToken
        val refreshToken = response.refreshToken
        val tokenType = response.tokenType
        // Tokens are treated as expired one minute early
        val expiryTime =
            System.currentTimeMillis() + ((response.expiresIn ?: 0) - 60) * 1000

        // Worked expiry: an expiresIn of 3600 gives now + 3,540,000 ms, while a missing expiresIn
        // gives now − 60,000 ms, so the token already counts as expired. Only the refresh token is
        // persisted to AppAuthPrefs; the access token, its hash and its type live in the state
        // holder.
        AppAuthStateHolder.tokenExpiry = expiryTime
        AppAuthStateHolder.refreshToken = refreshToken
        AppAuthStateHolder.accessToken = accessToken
        AppAuthStateHolder.tokenType = tokenType
        AppAuthStateHolder.accessTokenHash = AppAuthStateHolder.hashToken(accessToken)
        AppAuthPrefs.storeRefreshToken(refreshToken)
    }

    @JvmStatic
    fun getApi(): IdentityApi {
        return instance
    }

    /**
     * initialize runs first so the refresh token is read only after the holder is set up. With no
     * refresh token the method returns without any request. The result goes through TokenCallback,
     * whose failure path stores nothing.
     */
    @Throws(AppAuthException::class)
    fun refreshSession() {
        AppAuthStateHolder.initialize()
        AppAuthStateHolder.refreshToken?.let {
            TokenCallback().synchronously(getApi().refreshToken(Auth.RefreshRequest(it)))
        }
    }

    /**
     * Revokes [refreshToken] at the identity server, then runs [done] whatever the answer.
     */
    fun revoke(refreshToken: String, done: () -> Unit) {
        // The callback runs on the PapyrusExecutor.ui() executor set on this Retrofit client.
        getApi().revokeToken(Revocation.Request(refreshToken)).enqueue(ApiCallback<ResponseBody>(null) {
            onSuccess { done() }
            onError { done() }
        })
    }

    interface IdentityApi {
        @FormUrlEncoded
        @POST("connect/token")
        fun requestToken(@FieldMap request: Auth.OloAuthRequest): Call<Auth.Response>

        @FormUrlEncoded
        @POST("connect/token")
        fun refreshToken(@FieldMap request: Auth.RefreshRequest): Call<Auth.Response>

        @FormUrlEncoded
        @POST("connect/revocation")
        fun revokeToken(@FieldMap request: Revocation.Request): Call<ResponseBody>

        @POST("api/usermanagement/native/base/password/reset")
        fun resetPassword(@Body request: ResetPassword.Request): Call<ResponseBody>
    }

    /**
     * The response arrives as Any and is cast to Auth.Response?, so a null body leaves the stored
     * tokens unchanged.
     */
    class TokenCallback : ApiCallback2<Any>(){
        override fun onSuccess(response: Any?) {
            (response as Auth.Response?)?.let {
                saveTokens(it)
            }
        }
        override fun onFailure(error: Error?) {
            // Refresh failures are ignored
        }
    }
}
