/*
 * Base fragment that restyles the shared toolbar and passes loading and error UI on to the host
 * activity. configureToolbar centers a bold 17sp title, tints the navigation icon white and keeps
 * the toolbar in mToolbar, which setWhiteNavBar and resetToolbar need before they act.
 * setWhiteNavBar switches to a white bar with a dark icon and title and sets changedToWhite.
 * onDestroy checks that flag to restore the red scheme before it drops the toolbar reference. Each
 * resumed screen is reported to Analytics under its simple class name.
 */
package com.pk.shared.genericFragments

import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.synevo.ui.fragment.PapyrusToolbarFragment
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.util.DialogCallbacks
import com.synevo.util.Res
import com.pk.R
import com.pk.ui.activity.MainActivity
import com.pk.ui.activity.BaseActivity
import com.pk.util.Analytics
import com.pk.shared.extension.coloredStatusBarMode
import com.pk.data.model.Error

abstract class BaseToolbarFragment : PapyrusToolbarFragment() {

    /**
     * Only setWhiteNavBar sets this flag, and it tells onDestroy that the toolbar colors must be
     * restored.
     */
    var changedToWhite = false
    var mToolbar: PapyrusToolbar? = null

    override fun configureToolbar(mToolbar: PapyrusToolbar) {
        Log.wtf("Toolbar", "${javaClass.canonicalName} configuredToolbar")
        super.configureToolbar(mToolbar)
        mToolbar.titleView.textSize = 17F
        mToolbar.titleView.setFont(Res.string(R.string.font_roboto_bold))
        mToolbar.titleView.setPadding(Res.dpi(0), 0, 0, 0)
        mToolbar.titleView.gravity = Gravity.CENTER
        val params = mToolbar.titleView.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(Res.dpi(16), 0, Res.dpi(16), 0)
        // Removing the LEFT_OF rule frees the title's right edge, so with equal 16dp margins the
        // centered text sits in the middle of the bar.
        params.removeRule(RelativeLayout.LEFT_OF)
        mToolbar.titleView.layoutParams = params

        val imageToolbar = mToolbar.findViewById<ImageView>(R.id.toolbar_navigation)
        imageToolbar.setColorFilter(Color.argb(255, 255, 255, 255))

        this.mToolbar = mToolbar
    }

    fun setWhiteNavBar() {
        mToolbar ?: return

        // The status bar color is applied later by posting to the view, and it is skipped when
        // there is no view or the host is not a MainActivity.
        view?.post {
            val ctx = mainActivity
            if (ctx != null) {
                ctx.coloredStatusBarMode(Res.color(R.color.white))
            }
        }
        mToolbar?.toolbarBackground = Color.WHITE
        val image = mToolbar?.findViewById<View>(R.id.toolbar_navigation) as ImageView
        image.setColorFilter(Res.color(R.color.nero))
        val text = mToolbar?.titleView
        text?.setTextColor(Res.color(R.color.nero))

        changedToWhite = true
    }

    override fun onDestroy() {
        if (changedToWhite) {
            resetToolbar()
        }
        mToolbar = null
        super.onDestroy()
    }

    private fun resetToolbar() {
        mToolbar ?: return

        // Restores the red scheme, and unlike setWhiteNavBar it sets the status bar color at once
        // for any host activity.
        activity?.coloredStatusBarMode(Res.color(R.color.venetian_red))
        mToolbar?.toolbarBackground = Res.color(R.color.red)
        val image = mToolbar?.findViewById<View>(R.id.toolbar_navigation) as ImageView
        image.setColorFilter(Res.color(R.color.white))
        val text = mToolbar?.titleView
        text?.setTextColor(Res.color(R.color.white))
    }

    override fun onResume() {
        super.onResume()
        Analytics.trackScreen(javaClass.simpleName)
    }

    /**
     * The loading and error helpers do nothing when the fragment has no activity.
     */
    open fun showLoading() {
        (activity as BaseActivity?)?.showLoading()
    }

    open fun dismissLoading() {
        (activity as BaseActivity?)?.dismissLoading()
    }

    /**
     * This is null when the fragment is detached or hosted by another kind of activity.
     */
    val mainActivity: MainActivity? get() = activity as? MainActivity

    fun showError(error: Error?) {
        (activity as BaseActivity?)?.showError(error)
    }

    fun showError(error: Error?, dialogCallbacks: DialogCallbacks) {
        (activity as BaseActivity?)?.showError(error, dialogCallbacks)
    }
}
