/*
 * Lists the debit application steps in wizard order.
 */
package com.pk.ui.activity

enum class DebitApplySteps {
    CONTACT_INFO,
    ACCOUNT_SECURITY,
    AUTHORIZED_USERS,
    PAYMENT_ACCOUNT,
    SUBMIT_APPLICATION
}
