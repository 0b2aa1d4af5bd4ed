/*
 * Adds an Accept-Language header from the default locale (for example "en_US") to every request.
 * Requests whose path matches none of the AuthPaths prefixes also get an Authorization header
 * taken from AppAuthStateHolder. Before such a call, if a session exists but no access token is
 * held, it refreshes the session through IdentityServer. The refresh and the authorized call both
 * run under a lock on IdentityServer.
 */
package com.pk.data.api

import android.util.Log
import com.pk.state.AppAuthStateHolder
import java.util.Locale
import net.valbetec.appauth.AppAuthException
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        var request = original

        Log.wtf("REQUEST", request.url.toString())
        // True when the encoded path starts with none of the AuthPaths prefixes; only those
        // requests go through the token branch below.
        val authenticationRequired = AuthPaths.paths.none { pathname ->
            request.url.encodedPath.startsWith(pathname)
        }

        if (authenticationRequired) {
            val requestBuilder = original.newBuilder().addHeader("Accept-Language", Locale.getDefault().toString())
            var response: Response? = null
            // Returns null without sending anything when there is no token, and that null is what
            // triggers the local 401 response below.
            val authenticatedRequest: (String?) -> Response? = { token ->
                token?.let {
                    requestBuilder.addHeader("Authorization", it)
                    chain.proceed(requestBuilder.build())
                }
            }

            // Because proceed runs inside this lock, authorized calls through this interceptor run
            // one at a time and never start refreshes in parallel.
            synchronized(IdentityServer) {
                try {
                    if (AppAuthStateHolder.hasSession() && AppAuthStateHolder.accessToken == null) {
                        IdentityServer.refreshSession()
                    }
                } catch (e: AppAuthException) {
                    // A failed refresh drops the stored session state. The request then goes out
                    // with whatever token remains, or gets the local 401.
                    AppAuthStateHolder.clear()
                }
                response = authenticatedRequest(AppAuthStateHolder.accessToken)
                if (response == null) {
                    // This 401 with an empty JSON body is built without contacting the server, so
                    // callers see the same status as for a rejected token.
                    response = Response.Builder()
                        .code(401)
                        .message("Unauthorized")
                        .body("".toResponseBody("application/json".toMediaTypeOrNull()))
                        .protocol(Protocol.HTTP_1_1)
                        .request(request).build()
                }
            }
            return response!!
        } else {
            request = original.newBuilder()
                .addHeader("Accept-Language", Locale.getDefault().toString())
                .build()
        }

        return chain.proceed(request)
    }
}
