package com.pk.ui.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import com.kwiktrip.R
import com.synevo.util.Res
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
        // With no refresh token there is nothing to revoke; otherwise logout runs in the revoke
        // callback.
        if (refreshToken == null) CommonApp.logout() else IdentityServer.revoke(refreshToken) { CommonApp.logout() }
    }

    /** Adding a bank account to a card account is done with support: dials the support number. */
    @JvmField
    val addBankAccountListener = View.OnClickListener { v ->
        v.context.startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", Res.string(R.string.support_number), null)))
    }
}
