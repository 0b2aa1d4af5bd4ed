/*
 * Runs a two-step form that fills one PaymentAccount: first a routing number, then the account
 * number, its confirmation and an account type. Field callbacks and the two account-type buttons
 * change the shared paymentAccount through updatePaymentAccount. That method revalidates to enable
 * or disable submit, and saves the object in the fragment arguments so bindViews can refill the
 * form. On the routing step, submit has the routing number checked by the API and moves to the
 * account step on success; on the account step, it returns the account through the callback. The
 * state field chooses which checks validate runs, which panel is shown and what back press does,
 * while setState and animateSwap slide the panels and track currentPanel.
 */
package com.pk.ui.fragment.plus_apply

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewPropertyAnimator
import android.webkit.ValueCallback
import android.widget.ImageView
import android.widget.TextView
import com.kwiktrip.R
import com.synevo.iface.IBackHandler
import com.synevo.util.DialogCallbacks
import papyrus.util.PapyrusExecutor
import com.synevo.util.Res
import com.pk.data.api.ApiCallback
import com.pk.data.api.ApiClient
import com.pk.data.model.Error
import com.pk.data.model.PaymentAccount
import com.pk.data.model.VerifyRoutingNumberResponse
import com.pk.ui.dialog.AlertDialog
import com.pk.ui.fragment.FormBaseFragment
import com.pk.ui.view.fields.AccountNumberField
import com.pk.ui.view.fields.RoutingNumberField
import com.pk.util.DebouncingClickListener
import com.pk.util.DisplayUtil
import validation.FeedbackSubmitter
import validation.Validatable

/**
 * Fragment responsible for applying for customer payment account.
 */
class DebitApplyPaymentAccountFragment : FormBaseFragment(), FeedbackSubmitter<PaymentAccount>, IBackHandler {

    /** The label that shows the entered routing number. */
    private var checkRoutingLabel: TextView? = null

    /** The icon of the routing number step. */
    private var routingCheckIcon: ImageView? = null

    /** The icon of the account number step. */
    private var accountCheckIcon: ImageView? = null

    /** The routing number panel. */
    private var routingLayout: View? = null

    /** The account number panel. */
    private var accountLayout: View? = null

    /** The routing number field. */
    private var routingNumberField: RoutingNumberField? = null

    /** The routing number error label. */
    private var routingErrorLabel: TextView? = null

    /** The account number field. */
    private var accountNumberField: AccountNumberField? = null

    /** The account number error label. */
    private var accountErrorLabel: TextView? = null

    /** The account number confirmation field. */
    private var accountNumberConfirmField: AccountNumberField? = null

    /** The account number match error label. */
    private var accountMatchErrorLabel: TextView? = null

    /** The personal account button. */
    private var personalButton: ImageView? = null

    /** The business account button. */
    private var businessButton: ImageView? = null

    /** The current panel. */
    private var currentPanel: View? = null

    /** The current state. */
    private var state = PaymentAccountState.ROUTING_NUMBER

    /** The payment account being applied for. */
    @Suppress("MemberVisibilityCanBePrivate")
    var paymentAccount = PaymentAccount()

    override fun getLayoutRes(): Int {
        return R.layout.fragment_debit_apply_payment_account
    }

    /**
     * Validates with submitAttempt true, so error labels and focus can appear. On the routing
     * step, a passing form starts an asynchronous check and returns without calling callback:
     * success hides loading and opens the account step, and an error goes to showError. On the
     * account step, callback gets success with the same paymentAccount object. On either step, a
     * failing form gets a failure whose message is "Invalid Form".
     */
    override fun submit(callback: ValueCallback<Result<PaymentAccount>>) {
        val result = when (state) {
            PaymentAccountState.ROUTING_NUMBER -> {
                if (validate(true)) {
                    PapyrusExecutor.ui(Runnable {
                        showLoading()
                    })
                    // The entered routing number is sent with "debit" as the second argument.
                    ApiClient.getClient()
                        .validateRoutingNumber(routingNumberField!!.getNumber(), "debit")
                        .enqueue(ApiCallback<VerifyRoutingNumberResponse>(null) {
                            onSuccess {
                                PapyrusExecutor.ui(Runnable {
                                    hideLoading()
                                    // Passing false makes animateSwap slide the routing panel out
                                    // to the left and bring the account panel in from the right.
                                    setState(PaymentAccountState.ACCOUNT_NUMBER, false)
                                })
                            }
                            onError { error ->
                                PapyrusExecutor.ui(Runnable { showError(error) })
                            }
                        })
                    // This return skips the callback.onReceiveValue below, so the routing step's
                    // outcome shows only in the UI.
                    return
                } else {
                    Result.failure(Throwable("Invalid Form"))
                }
            }
            PaymentAccountState.ACCOUNT_NUMBER -> {
                if (validate(true)) {
                    Result.success(paymentAccount)
                } else {
                    Result.failure(Throwable("Invalid Form"))
                }
            }
        }
        callback.onReceiveValue(result)
    }

    override fun onResume() {
        super.onResume()
        // Sets the submit button label back to the continue string every time the fragment
        // resumes.
        setButtonText(Res.string(R.string.button_continue))
    }

    /**
     * Back is consumed only after the first step (ordinal > 0, which here means ACCOUNT_NUMBER).
     * It returns to the routing step with animate true, which reverses the slide direction. On the
     * routing step it returns false and leaves the press unhandled here.
     */
    override fun handleBackPress(): Boolean {
        if (state.ordinal > 0) {
            setState(PaymentAccountState.ROUTING_NUMBER, true)
            return true
        }
        return false
    }

    /**
     * Looks up all views, wires the field callbacks and the two account-type buttons, and shows
     * the panel for the current state. If the arguments hold a saved PaymentAccount, it adopts
     * that object and refills the fields and button images.
     */
    override fun bindViews(view: View, bundle: Bundle?) {
        routingLayout = view.findViewById(R.id.layout_routing_number)
        accountLayout = view.findViewById(R.id.layout_account_number)
        checkRoutingLabel = view.findViewById(R.id.label_check_routing_number)
        routingCheckIcon = view.findViewById(R.id.image_check_routing_number)
        accountCheckIcon = view.findViewById(R.id.image_check_account_number)
        routingNumberField = view.findViewById(R.id.field_routing_number)
        routingErrorLabel = view.findViewById(R.id.label_routing_number_error)
        accountNumberField = view.findViewById(R.id.field_account_number)
        accountErrorLabel = view.findViewById(R.id.label_account_number_error)
        accountNumberConfirmField = view.findViewById(R.id.field_account_number_confirm)
        accountMatchErrorLabel = view.findViewById(R.id.label_account_number_match_error)
        personalButton = view.findViewById(R.id.button_personal)
        businessButton = view.findViewById(R.id.button_business)

        // Each text field reports changes through a small update object, so all three go through
        // the same revalidate-and-save path in updatePaymentAccount.
        routingNumberField?.setValueCallback { value -> updatePaymentAccount(RoutingNumberUpdate(value)) }
        accountNumberField?.setValueCallback { value -> updatePaymentAccount(AccountNumberUpdate(value)) }
        accountNumberConfirmField?.setValueCallback { value -> updatePaymentAccount(AccountNumberConfirmUpdate(value)) }

        // The two buttons act as a radio pair: each stores its own account-type string and sets
        // the active and inactive images on both.
        DebouncingClickListener.setDebouncedClickListener(
            personalButton
        ) {
            updatePaymentAccount {
                it.accountType = Res.string(R.string.payment_account_account_number_personal)
            }
            personalButton?.setImageResource(R.drawable.ic_radio_active)
            businessButton?.setImageResource(R.drawable.ic_radio)
        }
        DebouncingClickListener.setDebouncedClickListener(
            businessButton
        ) {
            updatePaymentAccount {
                it.accountType = Res.string(R.string.payment_account_account_number_business)
            }
            personalButton?.setImageResource(R.drawable.ic_radio)
            businessButton?.setImageResource(R.drawable.ic_radio_active)
        }

        currentPanel = routingLayout
        // state is an instance field, so if the view is rebuilt on the same instance, the step
        // already reached is shown without animation.
        when (state) {
            PaymentAccountState.ROUTING_NUMBER -> {
                routingLayout?.visibility = View.VISIBLE
                accountLayout?.visibility = View.GONE
                currentPanel = routingLayout
            }
            PaymentAccountState.ACCOUNT_NUMBER -> {
                routingLayout?.visibility = View.GONE
                accountLayout?.visibility = View.VISIBLE
                // Parks the hidden routing panel one screen width to the left, e.g. -1080 on a
                // 1080 px display, which is where a forward swap leaves it.
                routingLayout?.translationX = -(DisplayUtil.getDisplayMetrics().widthPixels).toFloat()
                accountLayout?.translationX = 0f
                currentPanel = accountLayout
            }
        }

        val args = arguments
        if (args != null) {
            val paymentAccount = args.getParcelable<PaymentAccount>("paymentAccount")
            if (paymentAccount != null) {
                this.paymentAccount = paymentAccount
                // Submit enablement comes from the restored object before the fields are refilled;
                // validate(false) shows no error labels and moves no focus.
                setSubmitEnabled(validate(false))

                routingNumberField?.setText(paymentAccount.routingNumber)
                accountNumberField?.setText(paymentAccount.accountNumber)
                accountNumberConfirmField?.setText(paymentAccount.accountNumberConfirm)

                val accountType = paymentAccount.accountType
                // Matches the account type against the two label strings; any other value, null
                // included, leaves both buttons inactive.
                when (accountType) {
                    Res.string(R.string.payment_account_account_number_personal) -> {
                        personalButton?.setImageResource(R.drawable.ic_radio_active)
                        businessButton?.setImageResource(R.drawable.ic_radio)
                    }
                    Res.string(R.string.payment_account_account_number_business) -> {
                        personalButton?.setImageResource(R.drawable.ic_radio)
                        businessButton?.setImageResource(R.drawable.ic_radio_active)
                    }
                    else -> {
                        personalButton?.setImageResource(R.drawable.ic_radio)
                        businessButton?.setImageResource(R.drawable.ic_radio)
                    }
                }
            }
        }
    }

    /**
     * Hides loading and opens a dialog with the API error message. The positive button opens the
     * dialer with the support number as a tel URI.
     */
    private fun showError(error: Error) {
        hideLoading()

        val builder = AlertDialog.AlertDialogBuilder()
        builder.setTitleRes(R.string.oops)
        builder.setMessage(error.message)
        builder.setNegativeRes(R.string.button_dismiss)
        builder.setPositiveRes(R.string.call)
        builder.setCallbacks(object : DialogCallbacks() {
            override fun onPositive() {
                val intent = Intent(
                    Intent.ACTION_DIAL, Uri.fromParts(
                        "tel",
                        Res.string(R.string.support_number),
                        null
                    )
                )
                startActivity(intent)
            }
        })
        builder.setLayoutRes(R.layout.dialog_kt_confirm)
        builder.launch(builder.args)
    }

    /**
     * Applies the change to paymentAccount in place and sets submit enablement from a silent
     * validation. It then stores the object under "paymentAccount", the key bindViews reads to
     * restore the form. Nothing is stored when the fragment has no arguments bundle.
     */
    private fun updatePaymentAccount(update: (PaymentAccount) -> Unit) {
        update(paymentAccount)
        setSubmitEnabled(validate(false))

        val args = arguments
        if (args != null) {
            args.putParcelable("paymentAccount", paymentAccount)
        }
    }

    /**
     * Returns true only when the view exists and its own validate(submitAttempt) passes; a null
     * view counts as invalid. Focus moves to the failing view only when both showError and
     * submitAttempt are true.
     */
    fun <T> validateField(
        view: T?, showError: Boolean, submitAttempt: Boolean
    ): Boolean where T : View, T : Validatable {
        return if (view != null && view.validate(submitAttempt)) {
            true
        } else {
            if (showError && submitAttempt) {
                PapyrusExecutor.ui(Runnable { view?.requestFocus() })
            }
            false
        }
    }

    /**
     * Checks only the fields of the current step. With submitAttempt false it still computes
     * validity but keeps error labels hidden; updatePaymentAccount and bindViews use this to
     * toggle the submit button.
     */
    override fun validate(submitAttempt: Boolean): Boolean {
        return when (state) {
            PaymentAccountState.ROUTING_NUMBER -> {
                val valid = validateField(routingNumberField, true, submitAttempt)
                PapyrusExecutor.ui(Runnable {
                    // This visibility is set on every call, so a passing check hides an error
                    // shown earlier.
                    routingErrorLabel?.visibility =
                        if (submitAttempt && !valid) View.VISIBLE else View.GONE
                })
                paymentAccount.bankAccountType != null && valid
            }
            PaymentAccountState.ACCOUNT_NUMBER -> {
                // Passing accountValid as showError sends focus to the confirmation field only
                // when the number itself is valid. For example, a valid number with a mismatched
                // confirmation focuses the confirmation field, while an invalid number focuses
                // only the number field.
                val accountValid = validateField(accountNumberField, true, submitAttempt)
                val valid = validateField(accountNumberConfirmField, accountValid, submitAttempt) && accountValid
                if (!valid) {
                    accountNumberField?.let { field ->
                        PapyrusExecutor.ui(Runnable {
                            // Either the account number itself is invalid or the confirmation does not match
                            val numberValid = field.validate(false)
                            accountErrorLabel?.visibility =
                                if (submitAttempt && !numberValid) View.VISIBLE else View.GONE
                            accountMatchErrorLabel?.visibility =
                                if (submitAttempt && numberValid) View.VISIBLE else View.GONE
                        })
                    }
                }
                // Both field checks and a chosen account type are required; in this fragment the
                // type is set only by the two buttons or a restored object.
                paymentAccount.accountType != null && valid
            }
        }
    }

    /**
     * Sets state first, so later validate and back-press calls see the new step. It then slides to
     * that step's panel and updates the header: the account step hides the routing icon, shows the
     * entered routing number in its place and marks the account icon selected.
     */
    private fun setState(newState: PaymentAccountState, animate: Boolean) {
        state = newState
        when (newState) {
            PaymentAccountState.ROUTING_NUMBER -> {
                animateSwap(currentPanel, routingLayout, animate)
                routingCheckIcon?.visibility = View.VISIBLE
                checkRoutingLabel?.visibility = View.GONE
                accountCheckIcon?.setImageResource(R.drawable.checking_number_unselected)
            }
            PaymentAccountState.ACCOUNT_NUMBER -> {
                animateSwap(currentPanel, accountLayout, animate)
                routingCheckIcon?.visibility = View.GONE
                checkRoutingLabel?.visibility = View.VISIBLE
                checkRoutingLabel?.setText(routingNumberField?.getText())
                accountCheckIcon?.setImageResource(R.drawable.checking_number_selected)
            }
        }
    }

    /**
     * Slides view out and v in over ANIMATION_DURATION ms; forward only picks the direction, and
     * the slide always runs. currentPanel becomes v at once, before the slides end. With forward
     * false on a 1080 px screen, view moves to -1080 and is then hidden, while v starts at +1080
     * and moves to 0; forward true flips the signs.
     */
    private fun animateSwap(
        view: View?,
        v: View?,
        forward: Boolean
    ) {
        val panelWidth = (DisplayUtil.getDisplayMetrics().widthPixels).toFloat()

        currentPanel = v

        if (view != null) {
            val animation: ViewPropertyAnimator? = view.animate()
            animation?.let {
                // The outgoing panel is hidden only when its slide ends, so it stays visible while
                // it moves off screen.
                it.translationX(if (forward) panelWidth else -panelWidth)
                    .withEndAction { view.visibility = View.GONE }
                    .setDuration(ANIMATION_DURATION)
                    .start()
            }
        }

        if (v != null) {
            val animation: ViewPropertyAnimator? = v.animate()
            animation?.let {
                it.translationX(0f)
                    .withStartAction {
                        // The start offset and visibility are set when the slide begins, so v
                        // appears already one width to the side.
                        v.translationX = if (forward) -panelWidth else panelWidth
                        v.visibility = View.VISIBLE
                    }
                    .setDuration(ANIMATION_DURATION)
                    .start()
            }
        }
    }

    companion object {
        /** The animation duration. */
        private const val ANIMATION_DURATION = 200L
    }
}
