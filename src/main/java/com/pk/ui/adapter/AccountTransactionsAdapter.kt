/*
 * Lists an account's transactions in a RecyclerView, one row each. getItemViewType maps each type
 * letter to a ViewTypes ordinal, onCreateViewHolder turns that ordinal back into a purchase,
 * adjustment or payment holder, and onBindViewHolder sets the shared lastTransactionDate from the
 * previous row before bind runs. The base bind shows or hides the date header, and each subclass
 * then fills the amount, title and description.
 */
package com.pk.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.kwiktrip.R
import com.pk.data.model.KwikTripLocation
import com.pk.data.model.account.Transactions
import com.pk.formatDescription
import com.pk.pick
import com.pk.ui.activity.MapLocationDetails
import com.pk.util.DateFormats
import com.pk.util.DebouncingClickListener
import papyrus.core.papyrus
import java.util.Locale
import kotlin.math.abs

class AccountTransactionsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows in display order; null behaves as an empty list and gives zero items.
     */
    var transactions: List<Transactions.Transaction>? = null
    /**
     * Holds the date of the row above the one being bound, so a date header appears only where the
     * date changes from the row before it in list order.
     */
    var lastTransactionDate = ""

    /**
     * Type letters match case-insensitively under Locale.US; anything other than P or A, including
     * a null type or an out-of-range position, becomes PAYMENT. The returned ordinal is the
     * viewType that onCreateViewHolder receives.
     */
    override fun getItemViewType(position: Int) = when (transactions?.getOrNull(position)?.type?.uppercase(Locale.US)) {
        "P" -> ViewTypes.PURCHASE
        "A" -> ViewTypes.ADJUSTMENT
        else -> ViewTypes.PAYMENT
    }.ordinal

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val transaction = transactions?.getOrNull(position)
        (holder as TransactionViewHolder).apply {
            if (transaction != null) {
                // Recomputed from the previous row on every bind, so the header does not depend on
                // scroll or bind order. Example: dates D1, D1, D2 give "", D1 and D1 as the prior
                // date, so rows 0 and 2 show a header and row 1 hides it; position 0 always gets
                // "" from getOrNull(-1).
                lastTransactionDate = transactions?.getOrNull(position - 1)?.transactionDate?.toString() ?: ""
                bind(transaction)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (ViewTypes.values()[viewType]) {
            ViewTypes.PURCHASE -> PurchaseViewHolder(parent)
            ViewTypes.ADJUSTMENT -> AdjustmentViewHolder(parent)
            ViewTypes.PAYMENT -> PaymentViewHolder(parent)
        }
    }

    override fun getItemCount() = transactions?.size ?: 0

    /**
     * Inner so that bind can read and write the adapter's lastTransactionDate. Each layout passed
     * in must have a LinearLayout root holding the amount, decimal, description, title and date
     * TextViews, or construction throws.
     */
    open inner class TransactionViewHolder(parent: ViewGroup, @LayoutRes layoutId: Int) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {
        val amountView = (itemView as LinearLayout).findViewById<TextView>(R.id.transactionAmount)!!
        val decimalView = (itemView as LinearLayout).findViewById<TextView>(R.id.transactionDecimal)!!
        val descriptionView = (itemView as LinearLayout).findViewById<TextView>(R.id.transactionDescription)!!
        val titleView = (itemView as LinearLayout).findViewById<TextView>(R.id.transactionTitle)!!
        private val dateView = (itemView as LinearLayout).findViewById<TextView>(R.id.transactionDate)!!

        open fun bind(transaction: Transactions.Transaction) {
            val transactionDate = transaction.transactionDate
            // The date header is shown only when the date differs from the previous row's
            if (lastTransactionDate != transactionDate) {
                lastTransactionDate = transactionDate.toString()
                dateView.visibility = View.VISIBLE
                dateView.text = DateFormats.formatDate(transactionDate)
            } else {
                dateView.visibility = View.GONE
            }
        }

        /**
         * Splits the Double's string form at the point, putting the whole part in amountView and
         * the fraction in decimalView, padded to two digits when it has one. Example: 12.5 gives
         * 12 and .50, 3.25 gives 3 and .25, and -12.5 keeps its sign as -12.
         */
        fun formatAmount(amount: Double) {
            val number = amount.toString().split(".")
            amountView.text = "%s".format(number[0])
            decimalView.text = (number[1].length > 1).pick(".%s", ".%s0").format(number[1])
        }
    }

    inner class PaymentViewHolder(parent: ViewGroup) : TransactionViewHolder(parent, R.layout.view_account_transaction_credit) {
        override fun bind(transaction: Transactions.Transaction) {
            super.bind(transaction)
            // Shown unsigned, with a null total treated as 0.
            formatAmount(abs(transaction.transactionTotal ?: 0.0))

            titleView.text = transaction.adjustmentDescription?.formatDescription() ?: ""
            descriptionView.text = DateFormats.formatDate(transaction.transactionDate)
        }
    }

    inner class AdjustmentViewHolder(parent: ViewGroup) : TransactionViewHolder(parent, R.layout.view_account_transaction_credit) {
        private val minusSignView = (itemView as LinearLayout).findViewById<ImageView>(R.id.minusSign)!!

        override fun bind(transaction: Transactions.Transaction) {
            super.bind(transaction)
            formatAmount(abs(transaction.transactionTotal ?: 0.0))
            // The minus sign is shown only for negative totals, since the amount itself is shown
            // unsigned. A null total is treated as 0, as in the line above.
            minusSignView.visibility = ((transaction.transactionTotal ?: 0.0) >= 0.0).pick(View.GONE, View.VISIBLE)
            titleView.text = transaction.adjustmentDescription?.formatDescription() ?: ""
            descriptionView.text = DateFormats.formatDate(transaction.transactionDate)
        }
    }

    inner class PurchaseViewHolder(val parent: ViewGroup) : TransactionViewHolder(parent, R.layout.view_account_transaction) {
        private val wrapView = (itemView as LinearLayout).findViewById<LinearLayout>(R.id.transactionWrap)!!

        override fun bind(transaction: Transactions.Transaction) {
            super.bind(transaction)
            // Unlike the other rows, the total is not made absolute and must be non-null; a
            // negative total shows its minus sign in the whole part.
            formatAmount(transaction.transactionTotal!!)
            titleView.text = "#%s".format(transaction.storeName)
            descriptionView.text = "%s %s, %s".format(transaction.storeCity, transaction.storeState, transaction.storeZip)
            // The click lambda captures this bind's transaction and builds a Store from its number
            // and address, passed as the location parameter to MapLocationDetails.
            DebouncingClickListener.setDebouncedClickListener(wrapView) {
                papyrus {
                    params { "location" to KwikTripLocation.Store().apply {
                        id = transaction.storeNumber!!.toInt()
                        address = KwikTripLocation.Address().apply {
                            state = transaction.storeState
                            city = transaction.storeCity
                            zip = transaction.storeZip
                        }
                    } }
                    showActivity<MapLocationDetails>()
                }
            }
        }
    }
}
