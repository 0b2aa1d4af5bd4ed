/*
 * Wraps one card number, which cannot be null but can be reassigned after construction, for a
 * validation request.
 */
package com.pk.data.model

class ValidateCardRequestModel(
    var cardNumber: String
)
