/*
 * Handles a successful game-details load for the activity: it hides the progress indicator, then
 * pushes the details fragment with an empty argument bundle when the terms are accepted, or the
 * terms fragment otherwise, each sliding in from the right with NO_FLAG.
 */
package com.pk.ui.activity

import android.os.Bundle
import com.kwiktrip.R
import com.pk.data.model.scratch_off.GameDetails
import com.pk.ui.activity.CommonMainActivity.Companion.NO_FLAG
import com.pk.ui.fragment.scratch_off.GameDetailsFragment
import com.pk.ui.fragment.scratch_off.GameTermsFragment

internal class GameDetailsCallback(val activity: CommonMainActivity) : (GameDetails) -> Unit {

        override fun invoke(details: GameDetails) {
            activity.hideProgress()
            if (details.hasAcceptedTerms) {
                activity.addContentToBackstack(GameDetailsFragment().apply { arguments = Bundle() },
                        R.anim.slide_in_right, NO_FLAG)
            } else
                activity.addContentToBackstack(GameTermsFragment.newInstance(),
                        R.anim.slide_in_right, NO_FLAG)

        }
    }
