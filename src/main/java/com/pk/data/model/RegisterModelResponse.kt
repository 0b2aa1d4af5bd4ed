/*
 * Registration reply holding an id and a card number, both nullable.
 */
package com.pk.data.model

class RegisterModelResponse {
    var id: String? = null
    var cardNumber: String? = null
}
