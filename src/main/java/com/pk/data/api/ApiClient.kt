package com.pk.data.api

import android.content.Context
import androidx.annotation.StringRes
import com.kwiktrip.R
import com.pk.global.AppGlobals
import okhttp3.OkHttpClient
import papyrus.util.PapyrusExecutor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's API: one OkHttp client with the HeaderInterceptor, Gson, the server address from
 * the settings, and results delivered on the main thread.
 */
object ApiClient {

    private const val SERVER_SETTINGS = "server_settings"

    /**
     * A server address: the value kept under the resource's name in the server settings, or the
     * resource itself.
     */
    fun setting(@StringRes id: Int): String {
        // The key is the resource's entry name, for example "api_server_url" for
        // R.string.api_server_url.
        val app = AppGlobals.app
        return app.getSharedPreferences(SERVER_SETTINGS, Context.MODE_PRIVATE)
            .getString(app.resources.getResourceEntryName(id), null) ?: app.getString(id)
    }

    /**
     * One client is shared by every service.
     */
    private val httpClient by lazy { OkHttpClient.Builder().addInterceptor(HeaderInterceptor()).build() }

    /**
     * The base URL is read once, on first use, so a later settings change needs a new process.
     * Retrofit also rejects a base URL that does not end in "/".
     */
    val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(setting(R.string.api_server_url))
            .client(httpClient)
            .callbackExecutor(PapyrusExecutor.ui())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Built lazily from retrofit, so the first caller triggers the whole setup.
     */
    @JvmStatic
    val instance: Client by lazy { retrofit.create(Client::class.java) }

    // The names callers reach the one instance by.
    @JvmStatic fun getService() = instance
    @JvmStatic fun service() = instance
    @JvmStatic fun api() = instance
    @JvmStatic fun client() = instance
    @JvmStatic fun getClient() = instance
    @JvmStatic fun get() = instance
}
