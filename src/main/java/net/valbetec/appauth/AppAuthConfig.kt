package net.valbetec.appauth

import android.content.Context
import android.net.Uri
import com.kwiktrip.R
import com.pk.data.api.ApiClient
import com.pk.global.AppGlobals
import com.synevo.util.Res
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationServiceConfiguration
import java.net.HttpURLConnection
import java.net.URL

/**
 * The sign-in client and the identity server's endpoints, from the settings.
 */
object AppAuthConfig {

    /**
     * These getters are read again on each access, so a changed setting takes effect on the next
     * use.
     */
    val context: Context
        get() = AppGlobals.app

    val clientID: String
        get() = Res.string(R.string.client_id)

    val redirectUri: Uri
        get() = Uri.parse(Res.string(R.string.auth_redirect_uri))

    private val identityServer: Uri
        get() = Uri.parse(ApiClient.setting(R.string.identity_server_url))

    /**
     * Both endpoints sit under the server's path: /id gives /id/connect/authorize and
     * /id/connect/token.
     */
    val serviceConfiguration: AuthorizationServiceConfiguration
        get() = AuthorizationServiceConfiguration(
            identityServer.buildUpon().appendEncodedPath("connect/authorize").build(),
            identityServer.buildUpon().appendEncodedPath("connect/token").build()
        )

    /**
     * AppAuth reaches the identity server at the address the settings give, over HTTPS; plain http
     * is let through only to this machine's loopback address.
     */
    val appAuthConfiguration: AppAuthConfiguration
        get() = AppAuthConfiguration.Builder()
            .setConnectionBuilder { uri ->
                require(uri.scheme == "https" || uri.host == "127.0.0.1") { "only https connections are permitted" }
                // Reached only after the check above; any other scheme or host has already thrown
                // IllegalArgumentException.
                URL(uri.toString()).openConnection() as HttpURLConnection
            }
            .build()
}
