package com.pk.ui.screen

import android.view.ViewGroup
import com.kwiktrip.R
import com.pk.data.model.KwikCardAccount
import com.pk.ui.activity.CreditApplyActivity
import com.pk.ui.activity.DebitApplyActivity
import papyrus.core.NavigatorProvider

/**
 * Shown to a user without a Kwik Plus account: apply for the credit or the debit card.
 */
class KwikPlusApplyScreen(rootView: ViewGroup) : BaseScreen<List<KwikCardAccount>>(rootView) {

    /**
     * The buttons are wired once here, because binding never changes them.
     */
    init {
        root.findViewById<android.view.View>(R.id.applyCreditCard).setOnClickListener {
            NavigatorProvider.navigator().start(CreditApplyActivity::class)
        }
        root.findViewById<android.view.View>(R.id.applyDebitCard).setOnClickListener {
            NavigatorProvider.navigator().start(DebitApplyActivity::class)
        }
    }

    /**
     * The accounts are not shown here; this screen only offers the two applications.
     */
    override fun bindAccount(account: List<KwikCardAccount>) {}
}
