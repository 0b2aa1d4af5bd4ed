/*
 * Shows the shared introduction layout with the debit text and title. Tapping the apply button
 * starts the debit application activity instead of the credit one.
 */
package com.pk.ui.fragment.plus_apply

import android.os.Bundle
import android.view.View
import com.kwiktrip.R
import com.synevo.ui.fragment.PapyrusToolbarFragment
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.util.Res
import com.pk.ui.activity.DebitApplyActivity
import papyrus.core.NavigatorProvider

/**
 * What the debit card is and what its application asks for, before it starts.
 */
class KwikRewardsPlusDebitInformationFragment : PapyrusToolbarFragment() {

    override fun getLayoutRes() = R.layout.fragment_plus_apply_introduction

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Same layout as the credit introduction; only this text and the activity started below
        // differ.
        view.findViewById<android.widget.TextView>(R.id.label_introduction).setText(R.string.plus_apply_debit_introduction)
        view.findViewById<View>(R.id.button_apply).setOnClickListener {
            NavigatorProvider.navigator().start(DebitApplyActivity::class)
        }
    }

    /**
     * The base setup runs before the debit title is set, so the title set here is the one shown.
     */
    override fun configureToolbar(toolbar: PapyrusToolbar?) {
        super.configureToolbar(toolbar)
        toolbar?.setTitle(Res.string(R.string.kwik_rewards_plus_debit_application))
    }
}
