/*
 * Binds one debit card account to a fixed layout: the balance and statement date fields, a rebuilt
 * list of payment-method rows, and a recycler of transactions. The adapter is created once and
 * attached in init, so each bind only swaps its data, while the payment rows are removed and added
 * again on every bind.
 */
package com.pk.ui.screen

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kwiktrip.R
import com.synevo.util.Res
import com.pk.data.model.KwikCardAccount
import com.pk.ui.adapter.AccountTransactionsAdapter
import com.pk.ui.view.CurrencyTextView
import com.pk.ui.view.ViewCreditCardOverviewItem
import com.pk.ui.view.ViewPaymentMethod
import com.pk.util.DateFormats

/**
 * A debit card account: its balance, the bank account it pays from, the last statement, and its
 * transactions.
 */
class KwikPlusDebitScreen(rootView: ViewGroup) : BaseScreen<KwikCardAccount>(rootView) {
    private val recycler = rootView.findViewById<RecyclerView>(R.id.recycler)
    private val accountBalance = rootView.findViewById<CurrencyTextView>(R.id.accountBalance)
    private val statementDate = rootView.findViewById<ViewCreditCardOverviewItem>(R.id.statementDate)
    private val paymentMethodsWrap = rootView.findViewById<LinearLayout>(R.id.paymentMethodsWrap)

    private val transactionsAdapter = AccountTransactionsAdapter()

    init {
        recycler.layoutManager = LinearLayoutManager(rootView.context)
        recycler.adapter = transactionsAdapter
    }

    override fun bindAccount(account: KwikCardAccount) {
        // A missing overview shows $0.00 rather than keeping the previous balance.
        accountBalance.setAmount(account.overview?.currentBalance ?: 0.0)
        // formatDate gives null for a missing date, and the raw text for a value it cannot parse.
        statementDate.setValue(DateFormats.formatDate(account.overview?.lastStatementDate))

        paymentMethodsWrap.removeAllViews()
        account.paymentMethods?.forEachIndexed { index, method ->
            paymentMethodsWrap.addView(ViewPaymentMethod(paymentMethodsWrap.context).apply {
                setText("${method.nickName}\n" + Res.string(R.string.acct_s, method.accountLast4))
                // The rows only display the method, so their account button is disabled.
                accountButton.isEnabled = false
                // Only the last row drops its divider; with three methods, that is index 2.
                if (index == account.paymentMethods?.lastIndex) hideDivider()
            })
        }

        // notifyDataSetChanged redraws every row, because the whole list may have been replaced.
        transactionsAdapter.transactions = account.transactions?.transactions
        transactionsAdapter.notifyDataSetChanged()
    }
}
