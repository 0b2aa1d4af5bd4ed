/*
 * Holds one card account's nested parts as nullable fields and recomputes two read-only views from
 * them on every read. cardNumber is an empty string when recurringPayment or its paymentId is
 * null. For a six-character id, the masking test index < length - 3 holds only at indexes 0 to 2.
 */
package com.pk.data.model

import com.pk.pick
import com.pk.data.model.account.AccountCard
import com.pk.data.model.account.AccountOverview
import com.pk.data.model.account.KRPlusAccountType
import com.pk.data.model.account.PaymentMethod
import com.pk.data.model.account.RecurringPayment
import com.pk.data.model.account.Transactions
import java.io.Serializable
import com.google.gson.annotations.SerializedName

class KwikCardAccount : Serializable {

    // Masks every character of the payment id except the last three
    val cardNumber: String
        get() = recurringPayment?.paymentId?.let { paymentId ->
            paymentId.mapIndexed { index, c ->
                (index < paymentId.length - 3).pick('•', c)
            }.joinToString(separator = "")
        } ?: ""

    val type: KRPlusAccountType
        get() {
            // Exact, case-sensitive match: "credit", any other value or a null overview gives
            // DEBIT.
            return if (overview?.payType == "CREDIT")
                KRPlusAccountType.CREDIT
            else KRPlusAccountType.DEBIT
        }

    /**
     * Only id carries a SerializedName name; the other fields keep their own names.
     */
    @SerializedName("id")
    var id: String? = null

    var cards: List<AccountCard>? = null
    var overview: AccountOverview? = null
    var recurringPayment: RecurringPayment? = null
    var transactions: Transactions? = null
    var paymentMethods: List<PaymentMethod>? = null

}
