/*
 * Holds a loyalty number plus an error code, default 0, and an error message.
 */
package com.pk.data.model

class PaymentResponse {
    var loyaltyNumber: String? = null
    var errorcode = 0
    var errorMessage: String? = null
}
