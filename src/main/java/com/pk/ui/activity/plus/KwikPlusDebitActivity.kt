/*
 * Shows the debit details of an account passed in the launch intent. The toolbar is made white and
 * given a title built from the account id, with its text darkened to stay readable. onCreate
 * inflates the debit layout and hands it to KwikPlusDebitScreen to bind the account.
 */
package com.pk.ui.activity.plus

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import com.kwiktrip.R
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.util.Res
import com.pk.data.model.KwikCardAccount
import com.pk.ui.activity.BaseActivity
import com.pk.ui.screen.KwikPlusDebitScreen
import ktext.ViewHelper

class KwikPlusDebitActivity : BaseActivity() {

    /**
     * A missing extra, or one that is not a KwikCardAccount, gives null.
     */
    private val account by lazy { intent.getSerializableExtra("account") as? KwikCardAccount }

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        super.configureToolbar(toolbar)

        ViewHelper.background(toolbar, R.color.white)

        toolbar.injectCustom(R.layout.toolbar_title, false)?.apply {
            findViewById<TextView?>(com.synevo.R.id.title)?.text = Res.string(R.string.Kwik_Rewards_Number, account?.id)
            // The title layout's white text is for the red bar; this bar is white.
            findViewById<TextView?>(com.synevo.R.id.title)?.setTextColor(Res.color(R.color.nero))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no account, no content view is set. The toolbar title is still formatted, with a
        // null id.
        account?.let { account ->
            val container = setContent(R.layout.screen_kwik_card_debit) as ViewGroup
            KwikPlusDebitScreen(container).bindAccount(account)
        }
    }
}
