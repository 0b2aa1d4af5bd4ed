/*
 * Clears loading after a failed prizes request and shows the error through the host BaseActivity
 * when the fragment is attached.
 */
package com.pk.ui.fragment.scratch_off

import com.pk.data.model.Error
import com.pk.ui.activity.BaseActivity

class PrizesErrorHandler(private val fragment: GameDetailsFragment) : (Error) -> Unit {
    override fun invoke(error: Error) {
        fragment.hideLoading()
        (fragment.activity as BaseActivity?)?.showError(error)
    }
}
