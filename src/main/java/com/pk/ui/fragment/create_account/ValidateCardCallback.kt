/*
 * Handles the reply to the rewards-number check made while creating an account and updates the
 * fragment that asked. Both callbacks hide the loading state first. A valid reply tags tracking
 * with the number and starts the profile activity, and any other reply marks the number field
 * invalid. A failure is shown only when the host activity is a BaseActivity.
 */
package com.pk.ui.fragment.create_account

import android.content.Intent
import com.kwiktrip.R
import com.synevo.util.Res
import com.pk.data.api.LegacyApiCallback
import com.pk.data.model.Error
import com.pk.data.model.ValidateCardResponse
import com.pk.ui.activity.BaseActivity
import com.pk.ui.activity.CreateProfileActivity
import tracking.AppState
import tracking.identifyUser

/**
 * The rewards number's check: a valid card is kept for the registration and the profile step
 * opens; a refused one shows why.
 */
class ValidateCardCallback(private val rewardsNumber: String, private val fragment: CreateAccountRewardsNumberFragment) :
    LegacyApiCallback.ApiResponseInterface<ValidateCardResponse> {

    override fun onSuccess(response: ValidateCardResponse?) {
        fragment.hideLoading()
        // Loading is cleared before this check, so it never stays visible after the fragment
        // detaches; requireContext below needs an attached fragment.
        if (!fragment.isAdded) return
        // A null reply or a null isValid counts as invalid and shows the error footer.
        if (response?.isValid == true) {
            AppState.identifyUser(rewardsNumber)
            fragment.startActivity(Intent(fragment.requireContext(), CreateProfileActivity::class.java))
        } else {
            fragment.requireLoyaltyNumberEditText().apply {
                setFooter(Res.string(R.string.rewards_number_invalid), true)
                setShowError(true)
            }
        }
    }

    override fun onFailure(error: Error) {
        fragment.hideLoading()
        (fragment.activity as? BaseActivity)?.showError(error)
    }
}
