/*
 * Handles a failed game-details request by hiding the activity's progress indicator and then
 * showing the error.
 */
package com.pk.ui.activity

import com.pk.data.model.Error

internal class GameErrorCallback(val activity: CommonMainActivity) : (Error) -> Unit {
        override fun invoke(error: Error) {
            activity.hideProgress()
            activity.showError(error)
        }
    }
