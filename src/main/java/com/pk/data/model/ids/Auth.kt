/*
 * Builds token-endpoint request bodies as string maps and models the token response. Each request
 * class fills its map in init, so it is complete on construction. Response receives the parsed
 * JSON, and @JvmField exposes its properties as plain Java fields.
 */
package com.pk.data.model.ids

import net.valbetec.appauth.AppAuthConfig
import com.google.gson.annotations.SerializedName
import java.util.HashMap

open class Auth {
    /**
     * Accepts a nullable token and stores it as given, so refresh_token may map to null.
     */
    open class RefreshRequest(refreshToken: String?) : HashMap<String, String?>() {
        init {
            put("client_id", AppAuthConfig.clientID)
            put("grant_type", "refresh_token")
            put("refresh_token", refreshToken)
        }
    }

    /**
     * Unlike RefreshRequest, requires a non-null token and sends grant_type olo_token_exchange.
     */
    open class OloAuthRequest(refreshToken: String) : HashMap<String, String>() {
        init {
            put("client_id", "YOUR_OLO_CLIENT_ID")
            put("originating_client_id", "YOUR_ORIGINATING_CLIENT_ID")
            put("grant_type", "olo_token_exchange")
            put("refresh_token", refreshToken)
        }
    }

    open class Response {
        @JvmField
        @SerializedName("access_token")
        var accessToken: String? = null

        @JvmField
        @SerializedName("expires_in")
        var expiresIn: Long? = null

        @JvmField
        @SerializedName("refresh_token")
        var refreshToken: String? = null

        @JvmField
        @SerializedName("token_type")
        var tokenType: String? = null
    }
}
