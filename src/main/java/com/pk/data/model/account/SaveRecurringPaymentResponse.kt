package com.pk.data.model.account

import com.google.gson.annotations.SerializedName

/**
 * Answer to saving or cancelling a recurring payment.
 */
class SaveRecurringPaymentResponse {
    /**
     * Stays false when the response lacks the field.
     */
    @SerializedName("wasSuccessful")
    var wasSuccessful: Boolean = false
}
