package com.pk.ui.screen

import android.view.View
import android.view.ViewGroup

/**
 * One of the views a fragment switches between, bound to an account of type [T].
 */
abstract class BaseScreen<T>(rootView: ViewGroup) {

    /**
     * The view the fragment swaps in and out for this screen.
     */
    val root: View = rootView

    abstract fun bindAccount(account: T)
}
