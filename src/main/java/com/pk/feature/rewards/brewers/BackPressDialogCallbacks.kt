/*
 * Confirming or cancelling the dialog both send a back press to the fragment's activity, and do
 * nothing if no activity is attached.
 */
package com.pk.feature.rewards.brewers

import com.synevo.util.DialogCallbacks

internal class BackPressDialogCallbacks(private val fragment: GameDashboardPageFragment): DialogCallbacks() {
    override fun onPositive() {
        fragment.mainActivity?.onBackPressed()
    }

    override fun onCancel() {
        fragment.mainActivity?.onBackPressed()
    }

}
