/*
 * Names the two payment account fields, routing number and account number, as states.
 */
package com.pk.ui.fragment.plus_apply

enum class PaymentAccountState {

    ROUTING_NUMBER, ACCOUNT_NUMBER
}
