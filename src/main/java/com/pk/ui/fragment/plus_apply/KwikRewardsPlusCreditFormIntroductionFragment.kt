/*
 * Shows the shared introduction layout with the credit text and title. Tapping the apply button
 * starts the credit application activity.
 */
package com.pk.ui.fragment.plus_apply

import android.os.Bundle
import android.view.View
import com.kwiktrip.R
import com.synevo.ui.fragment.PapyrusToolbarFragment
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.util.Res
import com.pk.ui.activity.CreditApplyActivity
import papyrus.core.NavigatorProvider

/**
 * What the credit application asks for, before it starts.
 */
class KwikRewardsPlusCreditFormIntroductionFragment : PapyrusToolbarFragment() {

    override fun getLayoutRes() = R.layout.fragment_plus_apply_introduction

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The debit introduction uses the same layout, so the text is chosen here rather than in
        // the layout.
        view.findViewById<android.widget.TextView>(R.id.label_introduction).setText(R.string.plus_apply_credit_introduction)
        view.findViewById<View>(R.id.button_apply).setOnClickListener {
            NavigatorProvider.navigator().start(CreditApplyActivity::class)
        }
    }

    /**
     * super runs first to keep the base toolbar setup, and the credit title is set after it.
     */
    override fun configureToolbar(toolbar: PapyrusToolbar?) {
        super.configureToolbar(toolbar)
        toolbar?.setTitle(Res.string(R.string.kwik_rewards_plus_credit_application))
    }
}
