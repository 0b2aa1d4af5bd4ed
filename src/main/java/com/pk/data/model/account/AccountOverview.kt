/*
 * Holds an account summary that Gson fills from JSON keys matching each @SerializedName; dates
 * stay raw strings and amounts nullable doubles. availableCredit and parseNextDueDate derive
 * values from those fields, and Serializable allows Java serialization of the object.
 */
package com.pk.data.model.account

import com.pk.util.DateFormats
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.text.ParseException
import java.util.Date

class AccountOverview : Serializable {
    @SerializedName("nextDueDate")
    var nextDueDate: String? = null

    @SerializedName("accountType")
    var accountType: String? = null

    @SerializedName("creditLimit")
    var creditLimit: Double? = null

    @SerializedName("currentBalance")
    var currentBalance: Double? = null

    @SerializedName("creditDescription")
    var creditDescription: String? = null

    @SerializedName("nextPaymentAmount")
    var nextPaymentAmount: Double? = null

    @SerializedName("payType")
    var payType: String? = null

    @SerializedName("dueNote")
    var dueNote: String? = null

    @SerializedName("history")
    var history: String? = null

    @SerializedName("lastStatementDate")
    var lastStatementDate: String? = null

    @SerializedName("lastStatementBalance")
    var lastStatementBalance: Double? = null

    /**
     * Returns 0.0 if limit or balance is missing, so absent data looks like zero credit. For
     * example, a limit of 500.0 and a balance of 120.5 give 379.5, and a balance over the limit
     * gives a negative number.
     */
    val availableCredit: Double
        get() {
            val creditLimit = this.creditLimit ?: return 0.0
            val currentBalance = this.currentBalance ?: return 0.0
            return creditLimit - currentBalance
        }

    /**
     * Only ParseException from DateFormats becomes null; any other exception propagates.
     */
    fun parseNextDueDate(): Date? {
        try {
            return DateFormats.parseDate(nextDueDate)
        } catch (e: ParseException) {
            return null
        }
    }
}
