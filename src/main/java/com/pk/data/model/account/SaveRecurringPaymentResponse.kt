package com.pk.data.model.account

import com.google.gson.annotations.SerializedName as b_2

/**
 * Answer to saving or cancelling a recurring payment.
 */
class SaveRecurringPaymentResponse {
    @b_2("wasSuccessful")
    var wasSuccessful: Boolean = false
}
