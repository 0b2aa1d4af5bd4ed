/*
 * Holds one nullable completed flag, so an absent value stays distinct from false.
 */
package com.pk.data.model.plus_apply

class CreditCheckResponse {
    var completed: Boolean? = null
}
