/*
 * Base screen for sign-up: it shows the profile form, then an SMS opt-in step, then registers the
 * user. The docked continue button calls onFragmentContinue, which moves on only when the current
 * form step submits and then validates; a valid form swaps in SMSOptInFragment. onSmsOptIn, skip
 * and continue each call registerUser, which sends the shared registerRequest, seeded with the
 * stored card number. On success it refreshes the loyalty cards and user data before MainActivity
 * is started. smsOptedIn records the opt-in, so one preference is switched on after registration
 * succeeds.
 */
package com.pk.ui.activity

import tracking.AnalyticsTracker
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import callbacks.CreateProfileCallbacks
import com.kwiktrip.R
import com.synevo.iface.IBackHandler
import com.synevo.ui.activity.PapyrusActivity
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.util.Res
import com.pk.CommonApp
import com.pk.data.api.ApiCallback
import com.pk.data.cache.AppPreferences
import com.pk.data.model.RegisterModelRequest
import com.pk.data.model.RegisterModelResponse
import com.pk.data.model.preference_center.Preference
import com.pk.data.repo.LoyaltyCardsRepository
import com.pk.data.repo.PreferencesRepository
import com.pk.data.repo.Resource
import com.pk.data.repo.Status
import com.pk.data.repo.UserRepository
import com.pk.extension.observeOnce
import com.pk.pick
import com.pk.ui.fragment.SMSOptInFragment
import com.pk.ui.fragment.SMSOptInListener
import com.pk.util.Analytics
import com.pk.util.KeyboardUtils
import com.pk.ui.fragment.profile.CreateProfileFragment

/**
 * This activity shows the create profile form and registers the new user.
 */
abstract class CommonCreateProfileActivity : BaseActivity(), CreateProfileCallbacks, IBackHandler,
    SMSOptInListener {

    /**
     * Read once when the activity object is constructed; onCreate copies it into registerRequest.
     */
    val cardNumber = AppPreferences.getCardNumber()
    lateinit var createProfileFragment: CreateProfileFragment
    var dockedLayout: View? = null
    /**
     * Single request object: placed in the form fragment's arguments in onCreate and later sent by
     * registerUser and passed to onUserRegistered.
     */
    private val registerRequest = RegisterModelRequest()
    private var continueButton: TextView? = null
    private var smsOptInFragment: SMSOptInFragment? = null
    /**
     * Set by either opt-in callback; onUserRegistered checks it to decide whether preference 1 is
     * turned on.
     */
    private var smsOptedIn = false

    /**
     * From the SMS step, back returns to the form; when started with backToLogin, it logs out and
     * closes; otherwise false leaves the press to the caller.
     */
    override fun handleBackPress(): Boolean {
        if (mCurrentFragment is SMSOptInFragment) {
            AnalyticsTracker.logEvent(Analytics.tracker, "modalSMS_close")
            setContent(createProfileFragment)
        } else if (intent.getBooleanExtra("backToLogin", false)) {
            CommonApp.logout()
            finish()
        } else {
            return false
        }
        return true
    }

    override fun onFragmentContinue() {
        val submitter: FeedbackSubmitter? = mCurrentFragment as? FeedbackSubmitter
        // Both submit with errors shown and the asynchronous validate callback must pass before
        // moving on; each pass builds a new SMSOptInFragment wired back to this activity.
        if (submitter?.submit(true) == true && mCurrentFragment is CreateProfileFragment) {
            (mCurrentFragment as? CreateProfileFragment)?.validate { valid ->
                if (valid) {
                    smsOptInFragment = SMSOptInFragment()
                    smsOptInFragment?.setCallback(this@CommonCreateProfileActivity)
                    setContent(smsOptInFragment)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The card number is set before the request goes into the fragment arguments below.
        registerRequest.cardNumber = cardNumber
        dockedLayout = findViewById<View>(R.id.layout_docked_continue)
        continueButton = dockedLayout?.findViewById<TextView>(R.id.button_next)
        continueButton?.setOnClickListener {
            onFragmentContinue()
        }

        // The docked continue bar hides while the keyboard is open and comes back when it closes.
        KeyboardUtils.setKeyboardVisibilityListener(this) { isOpen ->
            dockedLayout?.visibility = if (isOpen) View.GONE else View.VISIBLE
        }
        createProfileFragment = CreateProfileFragment()
        val args = Bundle()
        args.putParcelable("registerRequest", registerRequest)
        createProfileFragment.arguments = args
        setContent(createProfileFragment)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logEvent(Analytics.tracker, "signUp_infoProfile")
    }

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        super.configureToolbar(toolbar)
        toolbar.setTitle(Res.string(R.string.create_account_step_2_heading))
        toolbar.titleView?.gravity = Gravity.CENTER
        toolbar.titleView?.textSize = 22f
        toolbar.titleView?.setFont(Res.string(R.string.font_archer_bold_pro))
        toolbar.titleView?.setPadding(Res.dpi(-32), 0, 0, 0)
        toolbar.titleView?.setTextColor(Res.color(R.color.cadet_blue))
        toolbar.setNavigation(R.drawable.ic_back, View.OnClickListener { onBackPressed() })
        toolbar.setToolbarBackground(Color.WHITE)
        val navigationView = toolbar.findViewById<ImageView>(R.id.toolbar_navigation)
        navigationView?.setColorFilter(Res.color(R.color.mid_grey))
    }

    override fun setContinueText(text: String) {
        continueButton?.text = text
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_create_profile
    }

    override fun onSmsOptIn() {
        smsOptedIn = true
        registerUser()
    }

    override fun setContinueEnabled(enabled: Boolean) {
        // pick gives 1f when enabled and 0.2f otherwise; only the alpha changes, so taps still
        // reach onFragmentContinue, which runs its own checks.
        continueButton?.alpha = enabled.pick(1f, .2f)
    }

    override fun onContinue() {
        registerUser()
    }

    /**
     * Marks the opt-in without registering; the caller's action decides what happens next.
     */
    override fun onSmsOptInComplete(action: () -> Unit) {
        smsOptedIn = true
        action.invoke()
    }

    /**
     * Every fragment switch passes through here, so the docked bar is hidden while the SMS step
     * shows and visible for any other fragment, including null.
     */
    override fun setContent(fragment: Fragment?, vararg animations: Int) {
        super.setContent(fragment, *animations)
        if (fragment is SMSOptInFragment) {
            dockedLayout?.visibility = View.GONE
        } else {
            dockedLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * showProgress here is paired with hideProgress either in the error branch or in
     * onLoyaltyStatus once the user refresh leaves LOADING.
     */
    private fun registerUser() {
        showProgress()
        val apiCallback =
            ApiCallback<RegisterModelResponse> {
                onSuccess {
                    onUserRegistered(registerRequest)
                    UserRepository.instance.refresh().observeOnce(
                        Observer { onLoyaltyStatus(this@CommonCreateProfileActivity, it) }
                    )
                }
                onError {
                    hideProgress()
                    val errors = it.validationErrors
                    // Validation errors send the user back to the form before the error is shown;
                    // other errors leave the current step in place.
                    if (errors.isNullOrEmpty().not()) {
                        setContent(createProfileFragment)
                    }
                    showError(it)
                }
            }
        UserRepository.instance.registerUser(registerRequest, apiCallback)
    }

    /**
     * onRegistrationComplete runs once when the loyalty card refresh first emits; preference id 1
     * is set to true only after an opt-in, with an empty completion block.
     */
    fun onUserRegistered(registerRequest: RegisterModelRequest) {
        val accountRepository = LoyaltyCardsRepository.instance.refresh()
        accountRepository.observeOnce(Observer { onRegistrationComplete(registerRequest) })
        if (smsOptedIn) {
            PreferencesRepository.updatePreference(
                Preference(
                    id = 1,
                    status = true,
                )
            ) { }
        }
    }

    /**
     * Overrides must call super so that logRegistration still runs.
     */
    @CallSuper
    open fun onRegistrationComplete(request: RegisterModelRequest) {
        logRegistration(request)
    }

    /** Records the registration for analytics. */
    protected open fun logRegistration(request: RegisterModelRequest) {}

    /** The sign-in the profile joins, when registration started from one. */
    val existingAccount: String?
        get() = intent.getStringExtra("email")

    // The SMS step's host calls, as this screen answers them.
    override fun updateSmsPreference(callback: () -> Unit) = onSmsOptInComplete(callback)

    /**
     * Skip and continue in the SMS step both register without setting smsOptedIn, so no preference
     * update follows.
     */
    override fun onSkipClicked() = onContinue()

    override fun onContinueClicked() = onContinue()

    /** A form step that can be sent on: with [showErrors] its fields show what is wrong. */
    interface FeedbackSubmitter {
        // Returns whether the step's input may go on; onFragmentContinue passes true so the fields
        // show their errors.
        fun submit(showErrors: Boolean): Boolean
    }

    companion object {
        const val NO_FLAG = 0

        /**
         * Waits out LOADING; any other status, success or error, hides progress and starts
         * MainActivity.
         */
        private fun onLoyaltyStatus(activity: CommonCreateProfileActivity, it: Resource<*>) {
            when (it.status) {
                Status.LOADING -> {

                }
                else -> {
                    activity.hideProgress()
                    PapyrusActivity.start(MainActivity::class.java, null, true)
                }
            }
        }
    }
}
