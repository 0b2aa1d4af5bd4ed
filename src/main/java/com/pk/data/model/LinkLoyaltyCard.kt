/*
 * Carries one mutable card number, supplied at construction.
 */
package com.pk.data.model

class LinkLoyaltyCard(var cardNumber: String)
