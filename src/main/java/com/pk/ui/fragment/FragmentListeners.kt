package com.pk.ui.fragment

import android.view.View
import com.pk.CommonApp
import com.pk.data.api.IdentityServer
import com.pk.state.AppAuthStateHolder

/**
 * Click listeners that several screens share.
 */
object FragmentListeners {

    /** Signs out: the refresh token is revoked at the identity server, then the session ends. */
    val signOutClickListener = View.OnClickListener {
        val refreshToken = AppAuthStateHolder.refreshToken
        if (refreshToken == null) CommonApp.logout() else IdentityServer.revoke(refreshToken) { CommonApp.logout() }
    }
}
