package com.pk.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.kwiktrip.R
import com.pk.data.model.Error
import com.pk.ui.dialog.AlertDialog
import com.synevo.iface.IResultCallback
import com.synevo.ui.activity.PapyrusActivity
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.util.Res

/**
 * Base of the app's screens: the app's toolbar look, content set from a layout or a fragment, and
 * the loading overlay.
 */
abstract class BaseActivity : PapyrusActivity() {

    /** The fragment last set as content with setContent. */
    @JvmField
    var mCurrentFragment: Fragment? = null

    /**
     * Looked up on every read, so it is null while the current layout has no loading overlay.
     */
    val loadingView: View?
        get() = findViewById(R.id.papyrus_loading)

    val loadingText: TextView?
        get() = findViewById(R.id.papyrus_loading_text)

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        toolbar.setToolbarBackground(Res.color(R.color.red))
        toolbar.titleView.setTextColor(Res.color(R.color.white))
    }

    /**
     * The back arrow, going back.
     */
    fun setBackNavigation() {
        // Does nothing while the toolbar is null.
        mToolbar?.setNavigation(R.drawable.ic_back) { onBackPressed() }
    }

    /**
     * Shows [layout] as the content, in place of what was there, and returns its view.
     */
    fun setContent(@LayoutRes layout: Int): View {
        val container = contentContainer
        container.removeAllViews()
        // With a root and attachToRoot true, inflate returns the container, not the layout's own
        // root view.
        return LayoutInflater.from(this).inflate(layout, container, true)
    }

    /** Shows [view] as the content, in place of what was there. */
    fun setContent(view: View) {
        contentContainer.removeAllViews()
        contentContainer.addView(view)
    }

    /**
     * Shows [fragment] as the content, in place of what was there, without a back step. The
     * animations are enter and exit.
     */
    open fun setContent(fragment: Fragment?, vararg animations: Int) {
        // A null fragment leaves the content and mCurrentFragment as they were.
        fragment ?: return
        mCurrentFragment = fragment
        // Empties the whole back stack first, so back cannot return to a fragment shown before
        // this one.
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction().apply {
            // Fewer than two ids means no custom animation; ids after the second are ignored.
            if (animations.size >= 2) setCustomAnimations(animations[0], animations[1])
        }.replace(R.id.content_container, fragment).commitNow()
        // commitNow has already run the replace, so onContentUpdated sees the new fragment in
        // place.
        onContentUpdated()
    }

    fun showLoading() = setLoadingVisible(true)

    fun hideLoading() = setLoadingVisible(false)

    /**
     * Same as showLoading, under the name some screens call.
     */
    fun showProgress() = showLoading()

    fun hideProgress() = hideLoading()

    /**
     * A failed call's message in a dialog: the validation messages, else the message, else the
     * generic text.
     */
    fun showError(error: Error?) {
        // Example: validation messages "A" and "B" give "A\nB". Null messages are dropped; an
        // empty result falls to a non-empty message, then to the generic text.
        val message = error?.validationErrors?.mapNotNull { it.getMessage() }?.takeIf { it.isNotEmpty() }?.joinToString("\n")
            ?: error?.message?.takeIf { it.isNotEmpty() } ?: Res.string(R.string.generic_error)
        AlertDialog.AlertDialogBuilder().setTitleRes(R.string.whoops).setMessage(message).setPositiveRes(R.string.okay).show()
    }

    fun dismissLoading() = hideLoading()

    /** A failed call's message in a dialog whose buttons answer to [callbacks]. */
    fun showError(error: Error?, callbacks: com.synevo.util.DialogCallbacks) {
        // Same message rule as the one-argument showError; keep the two in step.
        val message = error?.validationErrors?.mapNotNull { it.getMessage() }?.takeIf { it.isNotEmpty() }?.joinToString("\n")
            ?: error?.message?.takeIf { it.isNotEmpty() } ?: Res.string(R.string.generic_error)
        AlertDialog.AlertDialogBuilder().setTitleRes(R.string.whoops).setMessage(message).setPositiveRes(R.string.okay).callbacks(callbacks).show()
    }

    fun navigate(destination: Class<out Activity>) = startActivity(destination, null, false)

    /**
     * Finishes with the slide-down exit.
     */
    fun finishWithAnim() {
        finish()
        // Called right after finish, so it sets this exit: no enter animation (0), and the screen
        // slides out at the bottom.
        overridePendingTransition(0, R.anim.slide_out_bottom)
    }

    /**
     * Starts [T] with the given extras; its result goes to [onResult].
     */
    inline fun <reified T : Activity> launchActivityForResult(vararg extras: Pair<String, Any?>, noinline onResult: (resultCode: Int, data: Intent?) -> Unit) {
        // bundleOf throws for an extra whose value type a Bundle cannot hold.
        startActivityForResult(Intent(this, T::class.java).putExtras(bundleOf(*extras)), IResultCallback(onResult))
    }

    /**
     * A toolbar with [title] and, from [backButtonStyle], the navigation icon (0 for the back
     * arrow) and what it does.
     */
    fun configureToolbar(title: String, backButtonStyle: Pair<Int, View.OnClickListener>) {
        mToolbar.setTitle(title)
        // 0 picks the standard back arrow; any other value is used as the icon's drawable id.
        mToolbar.setNavigation(if (backButtonStyle.first == 0) R.drawable.ic_back else backButtonStyle.first, backButtonStyle.second)
    }

    /** Shown (VISIBLE) or GONE. */
    fun View.visible(show: Boolean) {
        // GONE rather than INVISIBLE, so a hidden view takes no layout space.
        visibility = if (show) View.VISIBLE else View.GONE
    }
}
