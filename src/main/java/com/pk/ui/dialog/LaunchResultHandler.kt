/*
 * Applies a picked date from a result Intent to the ScheduleOneTimePaymentActivity it was given,
 * ignoring the result code. It stores the date and shows it in long form. It updates the payment's
 * payOnDate only when the custom-date option is checked, then refreshes the submit state.
 */
package com.pk.ui.dialog

import android.content.Intent
import com.pk.ui.activity.ScheduleOneTimePaymentActivity
import com.pk.util.DateFormats
import java.util.Date

internal class LaunchResultHandler(val callback: DialogStateListener) : Function2<Int, Intent?, Unit> {
    override fun invoke(p1: Int, resultIntent: Intent?) {
        // A null intent or missing resultDate (the picker closed without a date) changes nothing.
        val date = resultIntent?.getSerializableExtra("resultDate") as? Date ?: return
        (callback as ScheduleOneTimePaymentActivity).run {
            selectedDate = date
            dateInput.text = DateFormats.longDate.format(date)
            if (customDateRadioButton.isChecked) {
                payment.payOnDate = DateFormats.toPayOnDate(date)
            }
            refreshSubmitState()
        }

    }
}
