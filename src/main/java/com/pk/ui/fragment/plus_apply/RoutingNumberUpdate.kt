/*
 * Function object that writes its captured string into a PaymentAccount's routingNumber.
 */
package com.pk.ui.fragment.plus_apply

import com.pk.data.model.PaymentAccount

internal class RoutingNumberUpdate(private val routingNumber: String) : (PaymentAccount) -> Unit {
    override fun invoke(p: PaymentAccount) {
        p.routingNumber = routingNumber
    }

}
