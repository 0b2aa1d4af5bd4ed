/*
 * Extends the base apply request for a debit account with ACH funding, turns e-statements on, and
 * takes its bank fields from a PaymentAccount.
 */
package com.pk.data.model.plus_apply

import com.pk.data.model.PaymentAccount
import java.net.SocketException

class DebitApplyRequest @Throws(SocketException::class) constructor() : PlusApplyRequest() {

    /**
     * Sets the inherited eStatements flag during construction, before any caller can change it.
     */
    init {
        eStatements = true
    }

    val accountType = "DEBIT"
    val eft = "ACH"
    var bankingType: String? = null
    var bankingAccountType: String? = null
    var bankRoutingNumber: String? = null
    var bankAccountNumber: String? = null

    fun applyPaymentAccount(paymentAccount: PaymentAccount) {
        bankRoutingNumber = paymentAccount.routingNumber
        bankAccountNumber = paymentAccount.accountNumber
        // Keeps only the first character, so "Savings" becomes "S". An empty string throws
        // StringIndexOutOfBoundsException, while null stays null.
        bankingAccountType = paymentAccount.bankAccountType?.substring(0, 1)
        bankingType = paymentAccount.accountType?.substring(0, 1)
    }
}
