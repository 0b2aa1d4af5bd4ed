package net.valbetec.appauth

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import net.openid.appauth.AuthorizationManagementActivity
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.ResponseTypeValues

/**
 * Builds the intent that starts the interactive sign-in with the identity server.
 */
object AuthIntentFactory {

    /**
     * The sign-in page opens in the browser; its answer comes back to the app's launcher screen,
     * which completes the sign-in.
     */
    fun create(context: Context): Intent {
        // A package with no launcher activity falls back to a bare intent bound to this package,
        // so the completion intent still targets this app.
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: Intent().setPackage(context.packageName)
        // Mutable so the sign-in answer can be filled into the intent when it is sent.
        // FLAG_UPDATE_CURRENT replaces any earlier intent with request code 0.
        return create(context, PendingIntent.getActivity(context, 0, launcher,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE))
    }

    /**
     * As create(context), the answer going to [complete]; with none it comes back as the result
     * of the started activity.
     */
    fun create(context: Context, complete: PendingIntent?): Intent {
        // Authorization code flow. In OpenID Connect, offline_access asks for a refresh token.
        val request = AuthorizationRequest.Builder(
            AppAuthConfig.serviceConfiguration,
            AppAuthConfig.clientID,
            ResponseTypeValues.CODE,
            AppAuthConfig.redirectUri
        ).setScope("openid offline_access").build()
        return AuthorizationManagementActivity.createStartIntent(
            context, request, Intent(Intent.ACTION_VIEW, request.toUri()), complete, null)
    }
}
