/*
 * Fills the Kwik Plus credit account screen from one KwikCardAccount: balances and overview
 * amounts, the transaction list, which payment cards are shown, and the recurring-payment labels.
 * Views under rootView are looked up lazily and cached. The init block sets up the list and the
 * add-bank-account click. Each bindAccount call then writes every value again from the account it
 * is given, with null amounts shown as 0.0.
 */
package com.pk.ui.screen

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kwiktrip.R
import com.synevo.ui.view.PapyrusTextView
import com.pk.data.model.KwikCardAccount
import com.pk.pick
import com.pk.ui.adapter.AccountTransactionsAdapter
import com.pk.ui.fragment.FragmentListeners
import com.pk.ui.view.CurrencyTextView
import com.pk.ui.view.ViewCreditCardOverviewItem
import com.pk.util.DateFormats
import com.synevo.util.Res

/**
 * Each bindAccount call replaces what the previous call set, including the click listeners on the
 * two payment rows.
 */
class KwikPlusCreditScreen(rootView: ViewGroup) : BaseScreen<KwikCardAccount>(rootView) {

    /** The amounts as the screen shows them. */
    object AnalyticsTracker {
        /**
         * Every overview amount in bindAccount goes through this, so all of them share one
         * currency format.
         */
        fun formatCurrency(amount: Double) = helpers.formatCurrency(amount)
    }

    /**
     * Each view is found once, on first access, and then cached. Because init touches recycler and
     * addBankAccountWrap, those two lookups run during construction.
     */
    private val recycler: RecyclerView by lazy { rootView.findViewById<RecyclerView>(R.id.recycler) }
    private val addBankAccountWrap: LinearLayout by lazy { rootView.findViewById<LinearLayout>(R.id.addBankAccountWrap) }
    private val scheduleOneTimePayment: RelativeLayout by lazy { rootView.findViewById<RelativeLayout>(R.id.scheduleOneTimePayment) }
    private val setUpRecurringPayment: RelativeLayout by lazy { rootView.findViewById<RelativeLayout>(R.id.setUpRecurringPayment) }

    private val accountBalance: CurrencyTextView by lazy { rootView.findViewById<CurrencyTextView>(R.id.accountBalance) }
    private val creditAvailable: ViewCreditCardOverviewItem by lazy { rootView.findViewById<ViewCreditCardOverviewItem>(R.id.creditAvailable) }
    private val paymentDueDate: ViewCreditCardOverviewItem by lazy { rootView.findViewById<ViewCreditCardOverviewItem>(R.id.paymentDueDate) }
    private val minimumPayment: ViewCreditCardOverviewItem by lazy { rootView.findViewById<ViewCreditCardOverviewItem>(R.id.minimumPayment) }

    private val bankAccountWrap: CardView by lazy { rootView.findViewById<CardView>(R.id.bankAccountWrap) }
    private val oneTimePaymentWrap: CardView by lazy { rootView.findViewById<CardView>(R.id.oneTimePaymentWrap) }
    private val recurringPaymentWrap: CardView by lazy { rootView.findViewById<CardView>(R.id.recurringPaymentWrap) }

    private val statementBalance: ViewCreditCardOverviewItem by lazy { rootView.findViewById<ViewCreditCardOverviewItem>(R.id.statementBalance) }
    private val enrolledBadge: PapyrusTextView by lazy { rootView.findViewById<PapyrusTextView>(R.id.enrolledBadge) }
    private val recurringPaymentTitle: PapyrusTextView by lazy { rootView.findViewById<PapyrusTextView>(R.id.recurringPaymentTitle) }
    private val recurringPaymentMessage: PapyrusTextView by lazy { rootView.findViewById<PapyrusTextView>(R.id.recurringPaymentMessage) }

    /**
     * bindAccount fills this adapter with each account's transactions and then sets it on the
     * recycler.
     */
    private val transactionsAdapter = AccountTransactionsAdapter()

    init {
        recycler.layoutManager = LinearLayoutManager(rootView.context)
        recycler.adapter = AccountTransactionsAdapter()
        addBankAccountWrap.setOnClickListener(FragmentListeners.addBankAccountListener)
    }

    override fun bindAccount(account: KwikCardAccount) {

        // Each row gets a listener built with this account and a different second argument, 0 or
        // 1.
        scheduleOneTimePayment.setOnClickListener(PaymentClickListener(account, 0))
        setUpRecurringPayment.setOnClickListener(PaymentClickListener(account, 1))
        
        val overview = account.overview
        // A null overview or a null field falls back to 0.0, so the screen shows zero amounts
        // rather than leaving old text.
        accountBalance.setAmount(overview?.currentBalance ?: 0.0)

        // overview items
        val availableCredit = String.format("%s", AnalyticsTracker.formatCurrency(overview?.availableCredit ?: 0.0))
        creditAvailable.setValue(availableCredit)

        // This is true only when the overview exists and nextPaymentAmount is exactly 0.0. If the
        // overview is null, null == 0.0 is false, so the formatted due date is chosen instead.
        val paymentDue = overview?.nextPaymentAmount == 0.0
        val paymentDueToDate = paymentDue.pick("No Payment Due", DateFormats.formatDate(overview?.nextDueDate))
        paymentDueDate.setValue(paymentDueToDate)

        val minimumPay = String.format("%s", AnalyticsTracker.formatCurrency(overview?.nextPaymentAmount ?: 0.0))
        minimumPayment.setValue(minimumPay)

        val statementBal = String.format("%s", AnalyticsTracker.formatCurrency(overview?.lastStatementBalance ?: 0.0))
        statementBalance.setValue(statementBal)

        transactionsAdapter.transactions = account.transactions?.transactions
        transactionsAdapter.notifyDataSetChanged()
        // Setting this adapter replaces the one attached in init.
        recycler.adapter = transactionsAdapter

        // This is true when paymentMethods is null or empty. With no payment methods, the
        // add-bank-account card is shown and both payment cards are hidden; with at least one, the
        // reverse.
        val  bankAccountAdded = account.paymentMethods.isNullOrEmpty()

        bankAccountWrap.setVisibility(bankAccountAdded.pick(View.VISIBLE, View.GONE))
        oneTimePaymentWrap.setVisibility(bankAccountAdded.pick(View.GONE, View.VISIBLE))
        recurringPaymentWrap.setVisibility(bankAccountAdded.pick(View.GONE, View.VISIBLE))
        
        // Any status other than "N" counts as enrolled. For example, "Y" gives a non-null value,
        // while "N", a null status or a null recurringPayment gives null.
        val enrolled = account.recurringPayment?.status.takeUnless { it == "N" }
        // When enrolled, the badge is shown and the row offers editing. Otherwise the badge is
        // hidden and the row offers setting up recurring payments.
        if (enrolled != null){
            enrolledBadge.setVisibility(View.VISIBLE)
            recurringPaymentTitle.setText(Res.string(R.string.edit_recurring_payments))
            recurringPaymentMessage.setText(Res.string(R.string.i_want_to_edit_my_recurring_payment))
        } else {
            enrolledBadge.setVisibility(View.GONE)
            recurringPaymentTitle.setText(Res.string(R.string.setup_recurring_payments))
            recurringPaymentMessage.setText(Res.string(R.string.i_want_to_select_preferences_for_a_repeating_auto_payment))
        }
    }
}
