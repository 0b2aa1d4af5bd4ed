/*
 * Offers a choice between applying for a debit card and a credit card. It sets the toolbar title
 * and sends each button to its own fragment through the navigator.
 */
package com.pk.ui.fragment.plus_apply

import android.os.Bundle
import android.view.View
import com.kwiktrip.R
import com.synevo.ui.fragment.PapyrusToolbarFragment
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.ui.view.PapyrusTextView
import com.synevo.util.Res
import papyrus.core.NavigatorProvider

/**
 * Fragment to show options to either apply for a debit card or a credit card
 */
class KwikRewardsPlusSelectionFragment : PapyrusToolbarFragment() {

    /**
     * Looked up on each access, so the view must exist when accessed in onViewCreated.
     */
    private val applyDebitCard get() = requireView().findViewById<PapyrusTextView>(R.id.applyDebitCard)
    private val applyCreditCard get() = requireView().findViewById<PapyrusTextView>(R.id.applyCreditCard)

    override fun onViewCreated(view: View, args: Bundle?) {
        super.onViewCreated(view, args)

        applyCreditCard.setOnClickListener { onApplyCreditCard() }
        // The debit button opens KwikRewardsPlusDebitInformationFragment, and the credit button
        // opens the credit form introduction.
        applyDebitCard.setOnClickListener { onApplyDebitCreditCard() }
    }

    override fun configureToolbar(toolbar: PapyrusToolbar?) {
        super.configureToolbar(toolbar)

        // The title is resolved to a string through Res; with a null toolbar nothing is set.
        toolbar?.setTitle(Res.string(R.string.kwik_rewards_plus))
    }

    private fun onApplyDebitCreditCard() {
        // Navigation goes by fragment class and passes no arguments.
        NavigatorProvider.navigator()
            .start(KwikRewardsPlusDebitInformationFragment::class)
    }

    private fun onApplyCreditCard() {
        NavigatorProvider.navigator()
            .start(KwikRewardsPlusCreditFormIntroductionFragment::class)
    }

    override fun getLayoutRes() = R.layout.screen_kwik_plus_apply

    override fun onResume() {
        super.onResume()
    }
}
