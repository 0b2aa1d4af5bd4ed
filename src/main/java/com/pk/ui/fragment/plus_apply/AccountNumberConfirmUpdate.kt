/*
 * Stores a captured string into the accountNumberConfirm of any PaymentAccount it is invoked on.
 */
package com.pk.ui.fragment.plus_apply

import com.pk.data.model.PaymentAccount

internal class AccountNumberConfirmUpdate(private val accountNumberConfirm: String) : (PaymentAccount) -> Unit {
    override fun invoke(p: PaymentAccount) {
        p.accountNumberConfirm = accountNumberConfirm
    }

}
