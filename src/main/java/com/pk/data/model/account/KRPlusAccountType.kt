/*
 * Defines a fixed set of account kinds, with UNKNOWN as a value separate from CREDIT and DEBIT.
 */
package com.pk.data.model.account

enum class KRPlusAccountType{
    CREDIT,
    DEBIT,
    UNKNOWN
}
