/*
 * Function object that writes its captured string into a PaymentAccount's accountNumber.
 */
package com.pk.ui.fragment.plus_apply

import com.pk.data.model.PaymentAccount

internal class AccountNumberUpdate(private val accountNumber: String) : (PaymentAccount) -> Unit {
    override fun invoke(p: PaymentAccount) {
        p.accountNumber = accountNumber
    }

}
