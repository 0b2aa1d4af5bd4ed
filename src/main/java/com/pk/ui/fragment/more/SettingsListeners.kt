package com.pk.ui.fragment.more

import android.view.View
import android.widget.CompoundButton
import com.synevo.util.DialogCallbacks

/**
 * Settings' menu taps: 0 = the terms and rules page, 1 = back.
 */
class MoreMenuClickListener(private val fragment: CommonSettingsFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any action other than 0 goes back, not only 1.
        if (action == 0) CommonSettingsFragment.openTermsRules(fragment) else fragment.activity?.onBackPressed()
    }
}

/**
 * The "no fingerprints registered" alert: confirming it leaves the app lock switch off.
 */
class NotEnrolledClickListener(private val fragment: CommonSettingsFragment, private val buttonView: CompoundButton) : DialogCallbacks() {
    override fun onPositive() {
        // The switch is turned off only while the fragment is still attached.
        if (fragment.isAdded) buttonView.isChecked = false
    }
}
