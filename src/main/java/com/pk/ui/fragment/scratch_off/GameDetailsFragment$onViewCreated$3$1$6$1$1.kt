/*
 * Runs when the bonus-ticket ScratchOffActivity returns. Details for gameId are requested again on
 * every result code, and RESULT_OK alone also refreshes coupons and selects bottom-nav item 1.
 */
package com.pk.ui.fragment.scratch_off

import android.app.Activity
import android.content.Intent

import com.pk.data.repo.CouponsRepository

class BonusScratchOffResultListener(private val fragment: GameDetailsFragment) : (Int, Intent?) -> Unit {
    override fun invoke(resultCode: Int, data: Intent?) {
        fragment.viewModel.getGameDetails(true, fragment.gameId)
        when (resultCode) {
            Activity.RESULT_OK -> {
                CouponsRepository.instance.refresh(true)
                fragment.commonMainActivity()?.bottomNav?.setSelection(1)
            }
        }
    }
}
