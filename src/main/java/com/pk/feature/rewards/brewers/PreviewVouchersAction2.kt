/*
 * A singleton no-argument callback whose invoke does nothing.
 */
package com.pk.feature.rewards.brewers

object PreviewVouchersAction2 : () -> Unit {
    override fun invoke() {
    }
}
