/*
 * Pairs a card number with its PIN; both are fixed once built.
 */
package com.pk.data.model

class PaymentCardLink(val kwikCardNumber: String, val pin: String)
