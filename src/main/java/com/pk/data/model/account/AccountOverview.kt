package com.pk.data.model.account

import com.pk.util.DateFormats
import com.google.gson.annotations.SerializedName as b_2
import java.io.Serializable
import java.text.ParseException
import java.util.Date

class AccountOverview : Serializable {
    @b_2("nextDueDate")
    var nextDueDate: String? = null

    @b_2("accountType")
    var accountType: String? = null

    @b_2("creditLimit")
    var creditLimit: Double? = null

    @b_2("currentBalance")
    var currentBalance: Double? = null

    @b_2("creditDescription")
    var creditDescription: String? = null

    @b_2("nextPaymentAmount")
    var nextPaymentAmount: Double? = null

    @b_2("payType")
    var payType: String? = null

    @b_2("dueNote")
    var dueNote: String? = null

    @b_2("history")
    var history: String? = null

    @b_2("lastStatementDate")
    var lastStatementDate: String? = null

    @b_2("lastStatementBalance")
    var lastStatementBalance: Double? = null

    val availableCredit: Double
        get() {
            // Returns 0.0 when either limit or balance is missing, so the result never signals
            // unknown. Example: limit 500.0, balance 120.5 gives 379.5.
            val creditLimit = this.creditLimit ?: return 0.0
            val currentBalance = this.currentBalance ?: return 0.0
            return creditLimit - currentBalance
        }

    /**
     * Returns null when the due date string does not parse.
     */
    fun parseNextDueDate(): Date? {
        try {
            return DateFormats.parseDate(nextDueDate)
        } catch (e: ParseException) {
            return null
        }
    }
}
