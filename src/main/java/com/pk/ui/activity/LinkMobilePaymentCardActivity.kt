/*
 * Lets the user link a payment card for mobile payments by entering a card number and PIN.
 * onCreate inflates the layout, logs a start event and wires the submit button. Submitting
 * validates both fields, shows progress and asks the payment card repository to link the card. On
 * success the returned card goes back to the caller under the "paymentCard" extra with RESULT_OK
 * and the screen finishes. On error the message is shown and the user can try again, while the
 * back button reports RESULT_CANCELED.
 */
package com.pk.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import butterknife.ButterKnife

import com.kwiktrip.R
import com.synevo.ui.toolbar.PapyrusToolbar
import com.pk.data.api.ApiCallback
import com.pk.data.repo.PaymentCardRepository
import com.pk.ui.view.fields.KwikCardNumberEditText
import com.pk.ui.view.fields.PinField
import com.pk.util.Analytics
import com.pk.util.DebouncingClickListener
import tracking.AnalyticsTracker

class LinkMobilePaymentCardActivity : BaseActivity() {

    //region Constants

    companion object {
        /**
         * Same value as Activity.RESULT_CANCELED, exposed on this class for use in onBackPressed.
         */
        const val RESULT_CANCELED = Activity.RESULT_CANCELED
    }

    //endregion


    //region Views

    val cardNumberField by lazy { findViewById<KwikCardNumberEditText>(R.id.field_card_number) }
    val pinField by lazy { findViewById<PinField>(R.id.field_pin) }

    private val submitButton by lazy { findViewById<View>(R.id.button_submit) }

    //endregion


    //region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ButterKnife.bind(this, setContent(R.layout.activity_mobile_pay_link))

        AnalyticsTracker.logEvent(Analytics.tracker, "enableMobilePayment_start")

        configureUi()
    }

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        super.configureToolbar(toolbar)

        toolbar.setNavigation(R.drawable.ic_back, NavigationClickListener(this))
        toolbar.setTitle(R.string.enable_mobile_payments)

        // Tints the back arrow opaque white (alpha, red, green and blue all 255).
        mToolbar.findViewById<ImageView>(R.id.toolbar_navigation).setColorFilter(Color.argb(255, 255, 255, 255))
    }

    override fun onBackPressed() {
        // The result has to be set before super.onBackPressed, because the default implementation
        // finishes the activity.
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }

    //endregion


    //region Configuration

    /**
     * Configures the user interface.
     */
    private fun configureUi() {
        pinField.setLinking(true)

        pinField.setContentVisible(true);

        DebouncingClickListener.setDebouncedClickListener(submitButton, {
            // Both fields are validated so that each one shows its own error
            val isCardNumberValid = cardNumberField.validate(true)
            // If either field is invalid, no progress indicator is shown and no request is sent.
            if (!pinField.validate(true) || !isCardNumberValid) return@setDebouncedClickListener

            showProgress()

            PaymentCardRepository.instance.linkPaymentCard(cardNumberField.text, pinField.text, ApiCallback(null, {
                onSuccess { paymentCard ->
                    AnalyticsTracker.logEvent(Analytics.tracker, "enableMobilePayment_complete")

                    // The result is set before finish so the launching screen receives the linked
                    // card.
                    setResult(Activity.RESULT_OK, Intent().putExtra("paymentCard", paymentCard))
                    hideProgress()

                    finish()
                }

                // Progress is hidden first so the form is usable again and the user can correct it
                // and resubmit.
                onError { error ->
                    hideProgress()
                    showError(error)
                }
            }))
        })
    }

    //endregion
}
