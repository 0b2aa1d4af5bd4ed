package com.pk.ui.fragment

import com.pk.ui.activity.BaseActivity
import com.synevo.ui.fragment.PapyrusToolbarFragment

/**
 * Base of the app's content fragments, with the host screen's loading overlay.
 */
abstract class BaseFragment : PapyrusToolbarFragment() {

    fun showLoading() {
        (activity as? BaseActivity)?.showLoading()
    }

    fun hideLoading() {
        (activity as? BaseActivity)?.hideLoading()
    }
}
