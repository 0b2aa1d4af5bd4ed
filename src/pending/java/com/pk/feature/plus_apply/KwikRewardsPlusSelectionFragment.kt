/*
 * A toolbar screen titled with the rewards-plus string that offers two choices. Tapping the credit
 * text view starts the credit application activity, and tapping the debit one starts the debit
 * application activity. The layout comes from getLayoutRes.
 */
package com.pk.feature.plus_apply

import android.os.Bundle
import android.view.View
import com.synevo.ui.fragment.PapyrusToolbarFragment
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.ui.view.PapyrusTextView
import com.synevo.util.Res
import com.pk.R
import com.pk.feature.createApply.CreditApplyActivity
import com.pk.feature.debitApplyActivity.DebitApplyActivity

class KwikRewardsPlusSelectionFragment : PapyrusToolbarFragment() {

    /**
     * Looked up through requireView on each access, so these must not be touched before the view exists or
     * after it is destroyed.
     */
    private val applyCreditCard get() = requireView().findViewById<PapyrusTextView>(R.id.applyCreditCard)
    private val applyDebitCard get() = requireView().findViewById<PapyrusTextView>(R.id.applyDebitCard)

    override fun configureToolbar(mToolbar: PapyrusToolbar?) {
        super.configureToolbar(mToolbar)
        // The title is set only when the toolbar passed in is non-null.
        mToolbar?.setTitle(Res.string(R.string.kwik_rewards_plus))
    }

    override fun getLayoutRes(): Int {
        return R.layout.screen_kwik_plus_apply
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * The listeners are attached here rather than earlier because both getters call requireView,
     * which needs the view created by this point.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyCreditCard.setOnClickListener {
            startActivity(CreditApplyActivity::class.java, null, false)
        }

        applyDebitCard.setOnClickListener {
            startActivity(DebitApplyActivity::class.java, null, false)
        }
    }
}
