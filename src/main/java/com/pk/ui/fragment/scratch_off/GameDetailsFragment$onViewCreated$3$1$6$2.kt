/*
 * On a failed request, hides the fragment's loading state and passes the error to the host
 * BaseActivity's showError, unless the fragment has no activity.
 */
package com.pk.ui.fragment.scratch_off

import com.pk.data.model.Error
import com.pk.ui.activity.BaseActivity

class BonusErrorHandler(private val fragment: GameDetailsFragment) : (Error) -> Unit {
    override fun invoke(error: Error) {
        fragment.hideLoading()
        (fragment.activity as BaseActivity?)?.showError(error)
    }
}
