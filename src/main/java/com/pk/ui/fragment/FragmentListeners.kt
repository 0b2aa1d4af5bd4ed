package com.pk.ui.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import com.kwiktrip.R
import com.synevo.util.Res

/**
 * Click listeners that several screens share.
 */
object FragmentListeners {

    /** Adding a bank account to a card account is done with support: dials the support number. */
    @JvmField
    val addBankAccountListener = View.OnClickListener { v ->
        v.context.startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", Res.string(R.string.support_number), null)))
    }
}
