/*
 * Holds card holder settings: a security id, the name on the card, a fuel-only flag that only this
 * class can change, and fixed alcohol and tobacco permissions.
 */
package com.pk.data.model.plus_apply

class PlusApplyCardHolder {
    var securityId: String? = null
    fun setName(first: String?, last: String?) {
        // Nulls are not skipped, so a null first name produces "null Smith".
        nameOnCard = "$first $last"
    }

    var nameOnCard: String? = null
    var fuelOnly = false
        private set
    val allowAlcohol = true
    val allowTobacco = true
}
