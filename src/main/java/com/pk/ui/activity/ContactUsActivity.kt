/*
 * Runs a three-step contact-us flow: an entry screen, a category picker and a feedback form, each
 * shown as a fragment chosen from ContactUsSteps by the 1-based currentStep. Continue presses go
 * to onContinue, which either posts a UI task or asks the current fragment, as a
 * FeedbackSubmitter, to continue with a ContactUsCategoryCallback. selectedCategory carries the
 * picked category into the form. updateContinueButton recomputes whether Continue is active
 * whenever the step changes or Back is pressed.
 */
package com.pk.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import com.kwiktrip.R
import com.synevo.iface.IBackHandler
import com.synevo.ui.fragment.PapyrusFragment
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.util.Res
import com.pk.extension.hideKeyboard
import com.pk.ui.adapter.item.CategoryItem
import com.pk.ui.fragment.contact_us.ContactUsCallback
import com.pk.ui.fragment.contact_us.ContactUsCategoryFragment
import com.pk.ui.fragment.contact_us.ContactUsEntryFragment
import com.pk.ui.fragment.contact_us.ContactUsFormFragment
import com.pk.util.Analytics
import feedback.FeedbackSubmitter
import papyrus.util.PapyrusExecutor
import tracking.AnalyticsTracker

class ContactUsActivity : BasePapyrusActivity(), IBackHandler, ContactUsCallback {

    companion object
    {
        const val STATE_NONE = 0
    }
    /**
     * 1-based step that must stay within 1..3, since every lookup indexes ContactUsSteps.values()
     * with currentStep - 1 and any other value throws.
     */
    var currentStep = 1


    var selectedCategory: CategoryItem? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setBackNavigation()
        setContent(createStepFragment(currentStep))
        setContinueActive(false)
        continueLabel?.text = Res.string(R.string.contact_us_form_submit)
        AnalyticsTracker.logEvent(Analytics.client, "contactUs_view")
    }

    override fun getLayoutID(): Int = R.layout.activity_contact_us

    /**
     * Step 3 maps to FORM (index 2); the form receives selectedCategory, or an empty CategoryItem
     * when none was picked, under the "category" argument key.
     */
    fun createStepFragment(step: Int): PapyrusFragment = when (ContactUsSteps.values()[step - 1]) {
        ContactUsSteps.ENTRY -> ContactUsEntryFragment()
        ContactUsSteps.CATEGORIES -> ContactUsCategoryFragment()
        ContactUsSteps.FORM -> {
            val category = this.selectedCategory ?: CategoryItem()
            val form = ContactUsFormFragment()
            form.arguments = Bundle().apply {
                putParcelable("category", category)
            }
            form
        }
    }

    override fun onContinue() {
        hideKeyboard(this)
        val pk: FeedbackSubmitter
        when (ContactUsSteps.values()[currentStep - 1])
        {
            ContactUsSteps.ENTRY -> PapyrusExecutor.ui(ContactUsUiTask(this, 1))
            ContactUsSteps.CATEGORIES -> {
                // If the shown fragment is not a FeedbackSubmitter, Continue does nothing at this
                // step.
                pk = this.mCurrentFragment as? FeedbackSubmitter ?: return
                pk.requestContinue(ContactUsCategoryCallback(this, STATE_NONE))
            }
            ContactUsSteps.FORM -> {
                pk = this.mCurrentFragment as? FeedbackSubmitter ?: return
                pk.requestContinue(ContactUsCategoryCallback(this, 1))
            }
        }
    }

    /**
     * Only moves back while past the first step, and returns false in every case.
     */
    override fun handleBackPress(): Boolean {
        hideKeyboard(this)
        if(currentStep > 1) {
            currentStep--
            updateContinueButton()
        }
        return false
    }

    override fun onStepChanged() {
        updateContinueButton()
    }

    fun updateContinueButton()
    {
        when (ContactUsSteps.values()[currentStep - 1])
        {
            ContactUsSteps.FORM -> {
                val label = this.selectedCategory?.label
                when (label) {
                    // Labels are compared with localized resource strings, so a category matches
                    // only if its label equals one of these texts exactly.
                    Res.string(R.string.food), Res.string(R.string.fuel),
                    Res.string(R.string.general), Res.string(R.string.scrip_cards),
                    Res.string(R.string.privacy) -> setContinueActive(true)
                    // any other category also needs a selection on the form
                    else -> if ((mCurrentFragment as ContactUsFormFragment).selection != null) setContinueActive(true)
                }
            }
            else -> setContinueActive(false)
        }
    }

    override fun configureToolbar(toolbar: PapyrusToolbar)
    {
        super.configureToolbar(toolbar)
        toolbar.setTitle(Res.string(R.string.contact_us))
        toolbar.setNavigation(R.drawable.ic_back, NavigationClickListener(this))
        // Tints the navigation icon opaque white.
        mToolbar.findViewById<ImageView>(R.id.toolbar_navigation).setColorFilter(Color.argb(255, 255, 255, 255))
    }
}
