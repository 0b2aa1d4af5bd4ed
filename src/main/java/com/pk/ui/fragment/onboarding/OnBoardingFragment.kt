/*
 * Shows the onboarding start screen and moves to other onboarding screens through the host
 * OnBoardingActivity. At creation it switches to the login screen when the cached login flag is
 * false. Once the view exists, both buttons share one click handler that picks the next screen.
 */
package com.pk.ui.fragment.onboarding

import android.os.Bundle
import android.view.View
import com.kwiktrip.R
import com.synevo.ui.fragment.PapyrusFragment
import com.synevo.ui.view.PapyrusTextView
import com.pk.data.cache.CachePrefs
import com.pk.ui.activity.OnBoardingActivity
import com.pk.ui.activity.OnBoardingActivity.Screen

class OnBoardingFragment: PapyrusFragment() {

    /**
     * Resolved from the current view on each use; reading it before onViewCreated or after the
     * view is destroyed throws from requireView.
     */
    private val buttonGetStarted get() = requireView().findViewById<PapyrusTextView>(R.id.button_get_started)
    private val buttonLocations get() = requireView().findViewById<PapyrusTextView>(R.id.button_locations)

    override fun getLayoutRes() = R.layout.fragment_onboarding

    override fun onCreate(args: Bundle?) {
        super.onCreate(args)

        // The nullable cast does nothing when no activity is attached, but a host of another type
        // throws.
        if (!CachePrefs.loggedIn) {
            (activity as OnBoardingActivity?)?.showScreen(Screen.SCREEN_LOGIN)
        }
    }

    override fun onViewCreated(view: View, args: Bundle?) {
        super.onViewCreated(view, args)

        buttonGetStarted.setOnClickListener(::onClick)
        buttonLocations.setOnClickListener(::onClick)
    }

    private fun onClick(view: View) {
        // The clicked view is compared with views found again through requireView, so this works
        // only while the view exists.
        when (view) {
            buttonGetStarted -> (activity as OnBoardingActivity?)?.showScreen(Screen.SCREEN_CREATE_1)
            buttonLocations -> (activity as OnBoardingActivity?)?.showScreen(Screen.SCREEN_LOCATIONS)
        }
    }
}
