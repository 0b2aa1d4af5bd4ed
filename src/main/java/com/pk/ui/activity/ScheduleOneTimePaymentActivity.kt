/*
 * Lets the user schedule one payment on the account passed in the launching intent under
 * "account". The user picks an amount (minimum, statement balance, total balance or a typed custom
 * value), a date (today, the due date, or a custom date from a picker limited to 45 days ahead)
 * and one of the account's payment methods. Each choice writes into the shared payment object and
 * the paymentLabels pair, then calls refreshSubmitState, which decides whether Submit looks
 * enabled and whether tapping it opens a confirmation dialog. On confirmation the payment goes to
 * KwikCardsRepository, and a success dialog sets RESULT_OK and finishes. If the account has a
 * recurring payment whose status is set and not "N", a card opens EditRecurringPaymentActivity,
 * and an OK result from it is passed back and also finishes this screen.
 */
package com.pk.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.kwiktrip.R
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.ui.view.PapyrusTextView
import com.synevo.util.DialogCallbacks
import com.synevo.util.Res
import com.pk.data.api.ApiCallback
import com.pk.data.model.KwikCardAccount
import com.pk.data.model.account.Payment
import com.pk.data.model.account.PaymentConfirmation
import com.pk.data.model.account.PaymentMethod
import com.pk.data.repo.KwikCardsRepository
import com.pk.extension.formatDate
import com.pk.ui.dialog.AlertDialog
import com.pk.ui.dialog.DialogStateListener
import com.pk.ui.fragment.DatePickers
import com.pk.ui.view.PKIRadioButton
import com.pk.ui.view.ViewPaymentMethod
import com.pk.ui.view.fields.CurrencyEditText
import com.pk.ui.view.fields.DateSelectorEditText
import com.pk.util.Analytics
import com.pk.util.KeyboardUtils
import com.pk.util.displayDate
import com.pk.util.formatDueDate
import com.pk.util.parseDate
import com.pk.util.pickerDate
import com.pk.util.toApiDate
import helpers.formatAmount
import helpers.formatCurrency
import java.util.Calendar
import java.util.GregorianCalendar
import ktext.bindClick
import ktext.toolbarColor

/**
 * Implements CurrencyEditText.AmountChangeListener so the custom amount field reports focus and
 * typed values through onCustomAmountSelected and onCustomAmountChanged.
 */
class ScheduleOneTimePaymentActivity : BaseActivity(), CurrencyEditText.AmountChangeListener, DialogStateListener {

    /**
     * All view properties are lazy lookups, so they can only be read after setContent in onCreate
     * has inflated the layout.
     */
    private val customAmountRadioButton by lazy { findViewById<RadioButton>(R.id.amountCustom) }
    /**
     * Uses the same id as dateCustom below, so both properties reach one view: typed as
     * RadioButton here for its checked state, and as PKIRadioButton there for its click listener.
     */
    internal val customDateRadioButton by lazy { findViewById<RadioButton>(R.id.dateCustom) }

    private val submitPayment by lazy { findViewById<PapyrusTextView>(R.id.submitPayment) }

    private val editRecurringPayment by lazy { findViewById<CardView>(R.id.editRecurringPayment) }

    private val customPaymentAmount by lazy { findViewById<CurrencyEditText>(R.id.customPaymentAmount) }
    private val customPaymentError by lazy { findViewById<PapyrusTextView>(R.id.customPaymentError) }

    /**
     * The amount options are kept mutually exclusive by hand: each click handler in onCreate
     * unchecks the other three.
     */
    private val minimumPayment by lazy { findViewById<PKIRadioButton>(R.id.minimumPayment) }
    private val statementBalance by lazy { findViewById<PKIRadioButton>(R.id.statementBalance) }
    private val totalBalance by lazy { findViewById<PKIRadioButton>(R.id.totalBalance) }

    private val minimumAmountDue by lazy { findViewById<PapyrusTextView>(R.id.minimumAmountDue) }
    private val statementBalanceDue by lazy { findViewById<PapyrusTextView>(R.id.statementBalanceDue) }
    private val totalBalanceDue by lazy { findViewById<PapyrusTextView>(R.id.totalBalanceDue) }

    private val payToday by lazy { findViewById<PKIRadioButton>(R.id.payToday) }
    private val payOnDueDate by lazy { findViewById<PKIRadioButton>(R.id.payOnDueDate) }
    private val dateCustom by lazy { findViewById<PKIRadioButton>(R.id.dateCustom) }

    private val todayDate by lazy { findViewById<PapyrusTextView>(R.id.todayDate) }
    internal val dateInput by lazy { findViewById<DateSelectorEditText>(R.id.dateInput) }
    private val dueDate by lazy { findViewById<PapyrusTextView>(R.id.dueDate) }

    private val paymentMethodsWrap by lazy { findViewById<LinearLayout>(R.id.paymentMethodsWrap) }

    /**
     * Set from the intent at the start of onCreate; reading it earlier throws.
     */
    private lateinit var account: KwikCardAccount

    /**
     * Collects amount, payOnDate and the payment method id as the user chooses; refreshSubmitState
     * reads it to decide validity, and the same object is sent to the repository.
     */
    internal val payment = Payment()
    /**
     * Starts at now; it is the date the picker opens on and is replaced by each date the user
     * sets.
     */
    internal var selectedDate = Calendar.getInstance().time
    /**
     * first holds the amount choice and second the date choice; both are sent to analytics only
     * after a successful submission, and stay empty until chosen.
     */
    private var paymentLabels = Pair("", "")

    /**
     * The radio button of the currently selected payment method row, kept so that picking another
     * row can uncheck it.
     */
    private var selectedAccountButton: RadioButton? = null

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        super.configureToolbar(toolbar)

        toolbar.injectCustom(R.layout.toolbar_title, false)?.findViewById<TextView?>(com.synevo.R.id.title)
                ?.text = Res.string(R.string.schedule_a_one_time_payment)
        toolbar.toolbarColor = R.color.white
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent(R.layout.activity_one_time_payment)

        // The cast throws if the extra is missing or is not a KwikCardAccount.
        account = intent.getSerializableExtra("account") as KwikCardAccount
        customPaymentAmount.setListener(this)
        // Checking Custom copies the field's current value into payment.amount; unchecking does
        // nothing, and the next chosen option overwrites the amount.
        customAmountRadioButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                payment.amount = customPaymentAmount.value
                setPaymentLabels(paymentLabels.copy(first = "Custom"))
                refreshSubmitState()
            }
        }

        // A missing overview or amount falls back to 0.0, so this option still shows and sets
        // payment.amount to 0.0.
        val minimumPaymentAmount = account.overview?.nextPaymentAmount ?: 0.0
        minimumAmountDue.text = formatCurrency(minimumPaymentAmount)
        minimumPayment.bindClick {
            // Focus is cleared and the keyboard hidden so the custom field stops reporting edits
            // while a preset amount is chosen.
            customPaymentAmount.clearFocus()
            KeyboardUtils.hideKeyboard(customPaymentAmount.editTextView)
            customAmountRadioButton.isChecked = false
            minimumPayment.isChecked = true
            statementBalance.isChecked = false
            totalBalance.isChecked = false
            payment.amount = minimumPaymentAmount
            setPaymentLabels(paymentLabels.copy(first = "Minimum Payment"))
            refreshSubmitState()
        }

        val lastStatementBalance = account.overview?.lastStatementBalance ?: 0.0
        statementBalanceDue.text = formatCurrency(lastStatementBalance)
        statementBalance.bindClick {
            customPaymentAmount.clearFocus()
            KeyboardUtils.hideKeyboard(customPaymentAmount.editTextView)
            customAmountRadioButton.isChecked = false
            minimumPayment.isChecked = false
            statementBalance.isChecked = true
            totalBalance.isChecked = false
            payment.amount = lastStatementBalance
            setPaymentLabels(paymentLabels.copy(first = "Statement Balance"))
            refreshSubmitState()
        }

        val totalBalanceAmount = account.overview?.currentBalance ?: 0.0
        totalBalanceDue.text = formatCurrency(totalBalanceAmount)
        totalBalance.bindClick {
            customPaymentAmount.clearFocus()
            KeyboardUtils.hideKeyboard(customPaymentAmount.editTextView)
            customAmountRadioButton.isChecked = false
            minimumPayment.isChecked = false
            statementBalance.isChecked = false
            totalBalance.isChecked = true
            payment.amount = totalBalanceAmount
            setPaymentLabels(paymentLabels.copy(first = "Total Balance"))
            refreshSubmitState()
        }

        dateInput.setOnClickListener { openDatePicker() }
        dateCustom.setOnClickListener { openDatePicker() }

        // Captured once when the screen is created; the Today option sends this instant converted
        // with toApiDate.
        val todayDate = Calendar.getInstance().time
        this.todayDate.text = displayDate.format(todayDate)
        payToday.bindClick {
            KeyboardUtils.hideKeyboard(customPaymentAmount.editTextView)
            payToday.isChecked = true
            payOnDueDate.isChecked = false
            customDateRadioButton.isChecked = false
            payment.payOnDate = todayDate.toApiDate()
            setPaymentLabels(paymentLabels.copy(second = "Today"))
            refreshSubmitState()
        }

        // nextDueDate is stored in payment.payOnDate as it stands, while the other date choices go
        // through toApiDate; if it is null, choosing this option leaves payOnDate null and
        // refreshSubmitState reports invalid.
        val dueDate = account.overview?.nextDueDate
        this.dueDate.text = dueDate.formatDueDate()
        payOnDueDate.bindClick {
            KeyboardUtils.hideKeyboard(customPaymentAmount.editTextView)
            payToday.isChecked = false
            payOnDueDate.isChecked = true
            customDateRadioButton.isChecked = false
            payment.payOnDate = dueDate
            setPaymentLabels(paymentLabels.copy(second = "Due Date"))
            refreshSubmitState()
        }

        // Builds one row per payment method and adds them in order, hiding the divider on the last
        // row only; with no methods nothing is added, payment.id stays null and Submit can never
        // be valid.
        account.paymentMethods?.map {
            ViewPaymentMethod(paymentMethodsWrap.context).apply {
                formatPaymentMethod(
                    nickName = it.nickName,
                    rawAccountType = it.accountType,
                    acctLast4 = it.accountLast4
                )?.let { label -> setText(label) }
                // The click hands both the row and its PaymentMethod to onPaymentMethodSelected.
                setOnClickListener { _ ->
                    onPaymentMethodSelected(this, it)
                }
            }
        }?.forEachIndexed { index, it ->
            if (index == account.paymentMethods?.lastIndex) {
                it.hideDivider()
            }
            paymentMethodsWrap.addView(it)
        }

        // Inside run the receiver is the status string, which is why the activity is reached
        // through this@ScheduleOneTimePaymentActivity below.
        account.recurringPayment?.status.takeIf { it != null && it != "N" }?.run {
            editRecurringPayment.visibility = View.VISIBLE
            editRecurringPayment.setOnClickListener {
                this@ScheduleOneTimePaymentActivity.apply {
                    // Only RESULT_OK from the edit screen is forwarded to this screen's caller and
                    // closes it; any other result leaves this screen open.
                    launchActivityForResult<EditRecurringPaymentActivity>(Pair("account", account)) { resultCode, data ->
                        if (resultCode == Activity.RESULT_OK) {
                            setResult(resultCode)
                            finish()
                        }
                    }
                }
            }

        } ?: run {
            editRecurringPayment.visibility = View.GONE
        }

        // Runs once at start so Submit begins faded, since no payment method is selected yet.
        refreshSubmitState()

        submitPayment.setOnClickListener {
            KeyboardUtils.hideKeyboard(customPaymentAmount.editTextView)
            // Submit stays clickable while faded; when the check fails, the tap only hides the
            // keyboard.
            if (refreshSubmitState()) {
                AlertDialog.AlertDialogBuilder().apply {
                    setTitleRes(R.string.alert_confirm_one_time_payment_title)
                    // amount!! holds here because refreshSubmitState returned true only with a
                    // non-null amount.
                    setMessage(Res.string(R.string.alert_confirm_one_time_payment, formatCurrency(payment.amount!!)))
                    setPositiveRes(R.string.yes)
                    setNegativeRes(R.string.no)
                    setLayout(R.layout.dialog_kt_confirm)
                    setCallbacks(object : DialogCallbacks() {
                        override fun onPositive() {
                            showLoading()
                            // The request is sent only when account.id is non-null, with the id as
                            // the account argument.
                            account.id?.run {
                                KwikCardsRepository.scheduleOneTimePayment(
                                    this, payment,
                                    ApiCallback<PaymentConfirmation> {
                                        onSuccess {
                                            hideLoading()

                                            // Reports which amount and date options were used, for
                                            // example "Minimum Payment" and "Due Date".
                                            Analytics.trackOneTimePaymentComplete(
                                                    paymentLabels.first, paymentLabels.second
                                            )

                                            AlertDialog.AlertDialogBuilder().apply {
                                                setDrawable(R.drawable.checksbig)
                                                setTitleRes(R.string.payment_scheduled)
                                                setMessage(
                                                    Res.string(
                                                        R.string.your_one_time_payment_was_successfully_submitted_your_confirmation_number_is,
                                                        payment.amount!!.formatAmount(),
                                                        payment.payOnDate!!.parseDate()?.formatDate(),
                                                        it?.confirmation
                                                    )
                                                )
                                                setNegative(Res.string(R.string.got_it))
                                                setLayout(R.layout.dialog_alert_confirm)
                                                setCallbacks(object : DialogCallbacks() {
                                                    // Both ways of closing the success dialog set
                                                    // RESULT_OK and finish, so the caller learns a
                                                    // payment was scheduled.
                                                    override fun onCancel() {
                                                        setResult(Activity.RESULT_OK)
                                                        finish()
                                                    }

                                                    override fun onPositive() {
                                                        setResult(Activity.RESULT_OK)
                                                        finish()
                                                    }
                                                })
                                                launch()
                                            }
                                        }
                                        // On failure the loading state ends, the error is shown
                                        // and the screen stays open with its choices intact.
                                        onError {
                                            hideLoading()
                                            showError(it)
                                        }
                                    }
                                )
                            }
                        }
                    })
                    launch()
                }
            }
        }

        // Analytics
        Analytics.tracker.trackEvent("paymentOneTime_start")
    }

    /**
     * Clears every date option and payOnDate before showing the picker, so the payment has no date
     * until one is set.
     */
    private fun openDatePicker() {
        payToday.isChecked = false
        payOnDueDate.isChecked = false
        customDateRadioButton.isChecked = false
        payment.payOnDate = null
        val min = Calendar.getInstance().time
        // Custom dates can be picked up to 45 days ahead
        val max = Calendar.getInstance().apply {
            // The range runs from now to 45 days on; for example, opening on day 10 of a 30-day
            // month allows up to day 25 of the next month.
            add(Calendar.DAY_OF_MONTH, 45)
        }.time

        DatePickers.newInstance(
            selectedDate, min = min, max = max, listener = object : DatePickers.DatePickerListener {
                override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                    payToday.isChecked = false
                    payOnDueDate.isChecked = false
                    customDateRadioButton.isChecked = true
                    setPaymentLabels(paymentLabels.copy(second = "Custom"))
                    // DatePicker months are zero-based, as GregorianCalendar expects, and the
                    // result is midnight local time on that day.
                    val calendar = GregorianCalendar(year, month, dayOfMonth)
                    calendar.time.let {
                        selectedDate = it
                        // The field shows the pickerDate format, while the payment gets the
                        // toApiDate form of the same date.
                        dateInput.setText(pickerDate.format(it))
                        payment.payOnDate = it.toApiDate()
                        refreshSubmitState()
                    }
                }

                // Cancelling leaves all date options unchecked and payOnDate null, so Submit stays
                // invalid; selectedDate and the field text keep the earlier pick.
                override fun onCancel() {
                    payToday.isChecked = false
                    payOnDueDate.isChecked = false
                    customDateRadioButton.isChecked = false
                    refreshSubmitState()
                }
            }
        ).show(fragmentManager, "datePicker")
    }

    /**
     * Checking the radio fires its listener from onCreate, which copies the field value into
     * payment.amount and sets the "Custom" label.
     */
    override fun onCustomAmountSelected() {
        customAmountRadioButton.isChecked = true
        refreshSubmitState()
    }

    /**
     * Typed values are applied only while Custom is checked; otherwise a preset amount stays in
     * the payment.
     */
    override fun onCustomAmountChanged(value: Double) {
        if (customAmountRadioButton.isChecked) {
            payment.amount = value
            refreshSubmitState()
        }
    }

    /**
     * Hides the keyboard before the default back handling closes the screen.
     */
    override fun onBackPressed() {
        KeyboardUtils.hideKeyboard(customPaymentAmount.editTextView)
        super.onBackPressed()
    }

    // Returns null when the account type is missing, so the label is left unset
    private fun formatPaymentMethod(nickName: String?, rawAccountType: String?, acctLast4: String?): String? {
        // "C" becomes "Checking" and "P" "Personal", other codes pass through, and a null code
        // returns null, so the row's setText is skipped.
        val accountType = when (rawAccountType) {
            "C" -> "Checking"
            "P" -> "Personal"
            else -> rawAccountType
        } ?: return null
        // For example nickname "Main", type "C" and last four digits give "Main", "Checking" and
        // the acct_s line on three lines.
        return "$nickName\n$accountType\n" + Res.string(R.string.acct_s, acctLast4)
    }

    private fun onPaymentMethodSelected(v: ViewPaymentMethod, pm: PaymentMethod) {
        // Checks the row's own radio, then unchecks the previously stored one and stores this one
        // in its place.
        v.findViewById<RadioButton>(R.id.accountButton).apply {
            isChecked = true
        }.run {
            selectedAccountButton?.isChecked = false
            selectedAccountButton = this
        }
        // Only the method id goes into the payment; refreshSubmitState needs it to be non-null.
        payment.id = pm.id
        refreshSubmitState()
    }

    private fun setPaymentLabels(labels: Pair<String,String>) {
        paymentLabels = labels
    }

    /**
     * Shows the over-balance error only for a custom amount, but the validity check below applies
     * the same limit to every amount choice.
     */
    internal fun refreshSubmitState(): Boolean {
        if (customAmountRadioButton.isChecked.not()) {
            customPaymentError.visibility = View.GONE
            customPaymentAmount.setShowError(false)
        } else {
            payment.amount?.let {
                val currentBalance = account.overview?.currentBalance ?: 0.0
                // Equal to the balance is allowed; with balance 120.50, a custom 120.50 passes and
                // 150.00 shows the error. A null amount leaves the error state as it was.
                if (it <= currentBalance) {
                    customPaymentError.visibility = View.GONE
                    customPaymentAmount.setShowError(false)
                } else {
                    customPaymentError.text = getString(R.string.currency_view_error)
                    customPaymentError.visibility = View.VISIBLE
                    customPaymentAmount.setShowError(true)
                }
            }
        }
        // Valid only with a method, a date and an amount no greater than the current balance,
        // which is 0.0 when the overview is missing.
        val isValid = payment.id != null
                && payment.payOnDate != null
                && payment.amount != null
                && payment.amount!! <= (account.overview?.currentBalance ?: 0.0)

        with(submitPayment) {
            // Becoming valid fades Submit to full opacity; becoming invalid sets 0.3 at once
            // without animation.
            if (isValid) animate().alpha(1F).start() else alpha = 0.3F
        }
        return isValid
    }
}
