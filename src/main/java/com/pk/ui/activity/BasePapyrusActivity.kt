package com.pk.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.kwiktrip.R

/**
 * Base of the step-by-step screens: the content of the current step over a continue button.
 */
abstract class BasePapyrusActivity : BaseActivity() {

    /**
     * Layouts name the label either label_continue or button_next; the first one found is used.
     */
    val continueLabel: TextView?
        get() = findViewById(R.id.label_continue) ?: findViewById(R.id.button_next)

    override fun getLayoutID(): Int = R.layout.activity_wizard

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.button_continue)?.setOnClickListener { onContinue() }
        // Runs after the continue button is wired, so a step loaded here already answers clicks.
        loadData()
    }

    /**
     * The navigation icon of the toolbar, or none for icon 0.
     */
    fun setNavigation(icon: Int, listener: View.OnClickListener?) {
        // Icon 0 removes the navigation and ignores the listener.
        if (icon == 0) mToolbar?.removeNavigation() else mToolbar?.setNavigation(icon, listener)
    }

    /**
     * An inactive continue button is dimmed and takes no clicks.
     */
    fun setContinueActive(active: Boolean) {
        findViewById<View>(R.id.button_continue)?.apply {
            isEnabled = active
            // 0.3 alpha only dims it; isEnabled false is what blocks clicks.
            alpha = if (active) 1f else 0.3f
        }
    }

    /**
     * Open so screens can add their own rule; setNextEnabled goes through here too.
     */
    open fun setContinueEnabled(enabled: Boolean) = setContinueActive(enabled)

    /** After a step is pushed or popped, the step shown is the current fragment. */
    override fun onContentUpdated() {
        // A null current content keeps the fragment last recorded.
        currentContent?.let { mCurrentFragment = it }
        super.onContentUpdated()
    }

    /** The continue button was clicked. */
    open fun onContinue() = onNextClicked()

    /** The step's Next, as the exam screen names the continue button. */
    open fun onNextClicked() {}

    fun setNextEnabled(enabled: Boolean) = setContinueEnabled(enabled)

    fun setNextText(text: String) {
        continueLabel?.text = text
    }

    /** The current step changed. */
    open fun onStepChanged() {}

    /** Loads what the steps need, once the screen is created. */
    open fun loadData() {}
}
