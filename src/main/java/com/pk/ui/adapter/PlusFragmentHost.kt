package com.pk.ui.adapter

/**
 * The host of the Kwik Plus screens: the primary action ends a load, the secondary one starts it.
 */
interface PlusFragmentHost {
    /**
     * Ends the load that onSecondaryAction started.
     */
    fun onPrimaryAction()

    fun onSecondaryAction()
}
