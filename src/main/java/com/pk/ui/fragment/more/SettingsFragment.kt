package com.pk.ui.fragment.more

/**
 * The settings screen.
 */
class SettingsFragment : CommonSettingsFragment()
