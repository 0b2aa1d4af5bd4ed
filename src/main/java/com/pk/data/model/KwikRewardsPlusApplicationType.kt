/*
 * Three application kinds, each carrying a fixed lowercase text value.
 */
package com.pk.data.model

enum class KwikRewardsPlusApplicationType(val value: String) {

    CREDIT("credit card"),
    DEBIT("debit card"),
    GENERIC("generic")

}
