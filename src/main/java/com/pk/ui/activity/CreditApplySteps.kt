/*
 * Ordered credit-application steps; their count of five sets the progress text and the bar's step
 * width.
 */
package com.pk.ui.activity

enum class CreditApplySteps
{
    CONTACT_INFO,
    ACCOUNT_SECURITY,
    AUTHORIZED_USERS,
    ADDITIONAL_INFO,
    SUBMIT_APPLICATION
}
