/*
 * Transaction row kinds; AccountTransactionsAdapter uses their ordinals as view type ids.
 */
package com.pk.ui.adapter

enum class ViewTypes {
    PURCHASE, PAYMENT, ADJUSTMENT
}
