package callback

import com.synevo.PapyrusApp
import com.synevo.util.Res
import com.kwiktrip.R

/**
 * The host of the rewards-number step: its Next button, and whether the step may go on.
 */
interface RewardsNumberListener {
    fun advanceFragment()

    fun setNextButtonEnabled(enabled: Boolean)

    /** The step needs the network to check the number; offline, [showError] says so. */
    fun canProceed(showError: Boolean): Boolean {
        // The result is false when offline, whether or not [showError] is set.
        val connected = PapyrusApp.isNetworkConnected()
        // The snackbar shows only when the current activity is a PapyrusActivity. Otherwise
        // nothing is shown, but the result is still false.
        if (!connected && showError) (PapyrusApp.currentActivity() as? com.synevo.ui.activity.PapyrusActivity)
            ?.showShortSnackbar(Res.string(R.string.generic_error))
        return connected
    }

    /** Stands in for a host that has gone: the calls go nowhere. */
    class NoOpRewardsNumberListener : RewardsNumberListener {
        override fun advanceFragment() = Unit

        override fun setNextButtonEnabled(enabled: Boolean) = Unit
    }
}
