/*
 * Opens on the account passed as the "account" extra, checks the radio button for its current
 * option, and sends either a save or a cancel through the cards repository. Both share one
 * callback: success sets RESULT_OK and finishes, and an error keeps the screen open with the
 * message shown.
 */
package com.pk.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import com.kwiktrip.R
import com.synevo.ui.toolbar.PapyrusToolbar
import com.pk.data.api.ApiCallback
import com.pk.data.model.KwikCardAccount
import com.pk.data.model.account.SaveRecurringPayment
import com.pk.data.model.account.SaveRecurringPaymentResponse
import com.pk.data.repo.KwikCardsRepository
import com.pk.util.Analytics

/**
 * Changes how much the account's recurring payment pays, or stops it. Its caller reads back only
 * the result: RESULT_OK once a change is saved.
 */
class EditRecurringPaymentActivity : BaseActivity() {

    /**
     * Lazy, since the group only exists once setContent has inflated the layout.
     */
    private val paymentOptions by lazy { findViewById<RadioGroup>(R.id.paymentOptions) }

    private lateinit var account: KwikCardAccount

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        super.configureToolbar(toolbar)
        toolbar.setNavigation(R.drawable.ic_back, NavigationClickListener(this))
        toolbar.setTitle(R.string.edit_recurring_payment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent(R.layout.activity_edit_recurring_payment)
        // The extra must be there: on null the cast throws and the screen fails to open.
        account = intent.getSerializableExtra("account") as KwikCardAccount

        // Reverse lookup in OPTIONS; a missing or unknown option falls back to minimum due.
        paymentOptions.check(OPTIONS.entries.firstOrNull { it.value == account.recurringPayment?.paymentOption }?.key ?: R.id.optionMinimum)
        findViewById<View>(R.id.saveRecurringPayment).setOnClickListener { save() }
        findViewById<View>(R.id.cancelRecurringPayment).setOnClickListener {
            showLoading()
            KwikCardsRepository.cancelRecurringPayment(account.id ?: return@setOnClickListener, finishOnSuccess())
        }
    }

    /** Saves the chosen amount, keeping the payment's account and day (a new one pays from the first account on the due date). */
    private fun save() {
        val recurring = account.recurringPayment
        val request = SaveRecurringPayment().apply {
            id = recurring?.paymentId ?: account.paymentMethods?.firstOrNull()?.id
            whenToPay = recurring?.whenToPay ?: "DUE_DATE"
            paymentOption = OPTIONS[paymentOptions.checkedRadioButtonId]
        }
        showLoading()
        // Analytics records the sent values, and only once the save succeeds.
        KwikCardsRepository.scheduleRepeatingPayment(account.id ?: return, request, finishOnSuccess {
            Analytics.trackEditRecurringPaymentComplete(request.paymentOption, request.whenToPay)
        })
    }

    private fun finishOnSuccess(track: () -> Unit = {}) = ApiCallback<SaveRecurringPaymentResponse> {
        onSuccess {
            // A reply that arrives while the screen is already finishing changes nothing.
            if (isFinishing) return@onSuccess
            hideLoading()
            track()
            setResult(Activity.RESULT_OK)
            finish()
        }
        onError {
            // After an error the screen stays open, so the user can try again.
            hideLoading()
            showError(it)
        }
    }

    /**
     * Keys are the radio buttons' ids, so the checked id maps straight to the value sent.
     */
    companion object {
        /** The amount each option pays, as the API names it. */
        val OPTIONS = mapOf(
            R.id.optionMinimum to "MINIMUM_DUE",
            R.id.optionStatement to "STATEMENT_BALANCE",
            R.id.optionTotal to "CURRENT_BALANCE"
        )
    }
}
