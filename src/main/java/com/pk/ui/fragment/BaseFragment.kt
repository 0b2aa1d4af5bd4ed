package com.pk.ui.fragment

import com.pk.ui.activity.BaseActivity
import com.pk.ui.activity.CommonMainActivity
import com.pk.ui.activity.MainActivity
import com.synevo.ui.fragment.PapyrusToolbarFragment

/**
 * Base of the app's content fragments, with the host screen's loading overlay.
 */
abstract class BaseFragment : PapyrusToolbarFragment() {

    /**
     * Does nothing when the host is not a BaseActivity.
     */
    fun showLoading() {
        (activity as? BaseActivity)?.showLoading()
    }

    fun hideLoading() {
        (activity as? BaseActivity)?.hideLoading()
    }

    /** A step screen's Next: the step goes on. */
    open fun proceed() {}

    /** Loads the screen's data afresh. */
    open fun load() {}

    /** The screen is in view again. */
    open fun onDisplayed() {}

    /** Brings the content back to its top. */
    open fun scrollToTop() {}

    /**
     * Setup loads the data.
     */
    override fun setup() = load()

    override fun onResume() {
        super.onResume()
        // onDisplayed runs on every resume, the first one included.
        onDisplayed()
    }

    fun commonMainActivity() = activity as? CommonMainActivity

    fun mainActivity() = activity as? MainActivity
}
