/*
 * Models an account summary that Gson fills from JSON, with every field nullable except isPrimary.
 * Two helpers derive values from the raw fields: available credit from the limit and balance, and
 * a Date from the due-date string. Because the fields are mutable, the helpers read whatever
 * values are current when they are called.
 */
package com.pk.shared.models.account

import com.google.gson.annotations.SerializedName
import com.pk.shared.util.DateTimeHelperUtil
import java.io.Serializable
import java.text.ParseException
import java.util.Date

data class AccountOverview(
        @SerializedName("accountType")
        var accountType: String? = null,
        @SerializedName("creditDescription")
        var creditDescription: String? = null,
        @SerializedName("creditLimit")
        var creditLimit: Double? = null,
        @SerializedName("currentBalance")
        var currentBalance: Double? = null,
        @SerializedName("history")
        var history: String? = null,
        @SerializedName("lastStatementBalance")
        var lastStatementBalance: Double? = null,
        @SerializedName("lastStatementDate")
        var lastStatementDate: String? = null,
        @SerializedName("nextDueDate")
        var nextDueDate: String? = null,
        @SerializedName("nextPaymentAmount")
        var nextPaymentAmount: Double? = null,
        @SerializedName("payType")
        var payType: String? = null,
        @SerializedName("dueNote")
        var dueNote: String? = null,
        @SerializedName("isPrimary")
        var isPrimary: Boolean = true
) : Serializable {

    /**
     * Returns the limit minus the balance, so a limit of 500.0 with a balance of 120.0 gives
     * 380.0. The !! is needed because Kotlin cannot smart-cast mutable properties after the null
     * check. If either value is null the result is 0.0, the same as a fully used limit.
     */
    fun getAvailableCredit(): Double {
        if (creditLimit != null && currentBalance != null) {
            return creditLimit!! - currentBalance!!
        }
        return 0.0
    }

    /**
     * A ParseException from DateTimeHelperUtil.getDate is caught and turned into null, so callers
     * get null for both a missing date and a malformed one.
     */
    fun parseNextDueDate(): Date? {
        return try {
            // A null nextDueDate returns null without parsing.
            DateTimeHelperUtil.getDate(nextDueDate ?: return null)
        } catch (e: ParseException) {
            null
        }
    }
}
