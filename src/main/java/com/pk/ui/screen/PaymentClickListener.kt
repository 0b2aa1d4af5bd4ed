package com.pk.ui.screen

import android.view.View
import com.pk.data.model.KwikCardAccount
import com.pk.ui.activity.EditRecurringPaymentActivity
import com.pk.ui.activity.ScheduleOneTimePaymentActivity
import papyrus.core.NavigatorProvider

/**
 * A card account's payment buttons: [type] 0 schedules a one-time payment, 1 sets up or edits the
 * recurring payment, each for [account].
 */
class PaymentClickListener(private val account: KwikCardAccount, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any type other than 0 opens the recurring payment editor. Both screens get the account
        // as the "account" extra.
        NavigatorProvider.navigator().putExtra("account", account)
            .start(if (type == 0) ScheduleOneTimePaymentActivity::class else EditRecurringPaymentActivity::class)
    }
}
