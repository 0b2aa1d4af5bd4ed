/*
 * Builds the body for revoking a refresh token. The client_id is read from an Android string
 * resource through Res on each construction.
 */
package com.pk.data.model.ids

import com.kwiktrip.R
import com.synevo.util.Res
import java.util.HashMap

class Revocation {
    class Request(refreshToken: String?) : HashMap<String, String?>() {
        init {
            put("client_id", Res.string(R.string.client_id))
            put("token", refreshToken)
            put("token_type_hint", "refresh_token")
        }
    }
}
