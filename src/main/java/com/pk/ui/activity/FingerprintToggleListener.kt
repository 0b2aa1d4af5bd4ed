package com.pk.ui.activity

import android.widget.CompoundButton
import com.pk.ui.fragment.more.CommonSettingsFragment

/**
 * The app lock switch of settings: turning it on or off asks for the fingerprint first.
 */
class FingerprintToggleListener(private val fragment: CommonSettingsFragment) : CompoundButton.OnCheckedChangeListener {
    /**
     * The new checked state goes to the fragment's handler unchanged; that handler decides what
     * the switch ends up showing.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) =
        CommonSettingsFragment.onFingerprintToggled(fragment, buttonView, isChecked)
}
