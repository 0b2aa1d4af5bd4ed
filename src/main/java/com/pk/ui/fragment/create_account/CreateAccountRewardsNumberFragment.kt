/*
 * Lets a user creating an account either enter an existing rewards card number or choose to
 * register a new card. Tapping one of two card views swaps which sections are visible and sets
 * inputMode, and proceed() acts on that mode. In input mode it validates the number through the
 * API with a ValidateCardCallback. In register mode it clears the stored email and opens profile
 * creation or the auth flow, depending on whether a session exists. A host that implements
 * RewardsNumberListener is told whether Next is enabled on each mode switch and each edit of the
 * number field.
 */
package com.pk.ui.fragment.create_account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.kwiktrip.R
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.util.DialogCallbacks
import com.synevo.util.Res
import com.pk.data.api.ApiClient2
import com.pk.data.api.LegacyApiCallback
import com.pk.data.cache.AppPreferences
import com.pk.data.model.ValidateCardRequestModel
import com.pk.state.AppAuthStateHolder
import com.pk.ui.activity.CreateAccountActivity
import com.pk.ui.activity.CreateProfileActivity
import com.pk.ui.dialog.AlertDialog
import com.pk.ui.view.fields.BaseEditTextWithHint
import com.pk.ui.view.fields.LoyaltyNumberEditText
import com.pk.util.Analytics
import callback.RewardsNumberListener
import extensions.trackScreenView
import net.valbetec.appauth.AuthIntentFactory
import com.pk.ui.fragment.BaseFragment

class CreateAccountRewardsNumberFragment : BaseFragment() {
    private val packageName: String = "com.kwiktrip.fleet"

    @BindView(R.id.label_email)
    lateinit var email: TextView

    @BindView(R.id.stroke_input_rewards_card)
    lateinit var inputRewardsCardStroke: View

    @BindView(R.id.stroke_register_rewards_card)
    lateinit var registerRewardsCardStroke: View

    @BindView(R.id.docked_button)
    lateinit var dockedButton: View

    @BindView(R.id.linerarlayout_choose_reward_card_type)
    lateinit var chooseRewardCardType: LinearLayout

    @BindView(R.id.linearlayout_input_reward_number)
    lateinit var inputRewardNumber: LinearLayout

    @BindView(R.id.loyalty_number)
    lateinit var loyaltyNumberEditText: LoyaltyNumberEditText

    /**
     * Stays null until a card view is clicked: true means entering an existing number, false means
     * registering a new card, and proceed() does nothing while it is null.
     */
    private var inputMode: Boolean? = null
    /**
     * Set in onAttach only when the host implements the interface, so it may stay null and the
     * safe calls then skip Next-button updates.
     */
    private var listener: RewardsNumberListener? = null

    override fun proceed() {
        // proceed() returns silently unless the host is a CreateAccountActivity whose
        // canProceed(true) check passes.
        val activity = activity as? CreateAccountActivity ?: return
        if (activity.canProceed(true)) {
            when (inputMode) {
                // A request is sent only when the field reports valid and its text is non-empty.
                true -> if (requireLoyaltyNumberEditText().isValid()) {
                    val text = requireLoyaltyNumberEditText().getText()
                    if (text.isNotEmpty()) {
                        // Surrounding whitespace is trimmed, so " 123 " is sent as "123", and the
                        // same string goes to the callback with this fragment.
                        val rewardsNumber = text.trim().toString()
                        showLoading()
                        val model = ValidateCardRequestModel(rewardsNumber)
                        ApiClient2.service().validateCard(model).enqueue(LegacyApiCallback(ValidateCardCallback(rewardsNumber, this)))
                    }
                }
                false -> {
                    // In register mode the stored email is cleared before the user leaves this
                    // step.
                    AppPreferences.setEmail("")
                    val user = AppAuthStateHolder.session
                    // With an active session the user goes straight to profile creation; without
                    // one the auth intent is started and this activity finished, so Back does not
                    // return here.
                    if (user != null) {
                        startActivity(Intent(context, CreateProfileActivity::class.java))
                    } else {
                        // If the fragment is no longer attached, activity is null and nothing is
                        // launched.
                        val ctx = this.activity
                        if (ctx != null) {
                            startActivity(AuthIntentFactory.create(ctx))
                            ctx.finish()
                        }
                    }
                }
                null -> Unit
            }
        }
    }

    @OnClick(R.id.cardview_register_rewards_card)
    fun onRegisterRewardsCardClick() {
        // The keyboard is dismissed because the number field is hidden in register mode.
        dismissKeyboard()
        registerRewardsCardStroke.visibility = View.VISIBLE
        chooseRewardCardType.visibility = View.VISIBLE
        inputRewardNumber.visibility = View.GONE
        inputRewardsCardStroke.visibility = View.GONE
        inputMode = false
        // Registering needs no typed input, so Next is enabled right away.
        listener?.setNextButtonEnabled(true)
    }

    @OnClick(R.id.cardview_input_rewards_card)
    fun onInputRewardsCardClick() {
        registerRewardsCardStroke.visibility = View.GONE
        chooseRewardCardType.visibility = View.GONE
        inputRewardsCardStroke.visibility = View.VISIBLE
        inputRewardNumber.visibility = View.VISIBLE
        inputMode = true
        // In input mode, Next follows the current field content, using the same validate(false)
        // check as the text watcher.
        listener?.setNextButtonEnabled(requireLoyaltyNumberEditText().validate(false))
    }

    override fun onResume() {
        super.onResume()
        trackScreenView(Analytics.Tracker, "signUp_infoRewardCard")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ButterKnife.bind(this, view)
        // The email comes from the launching intent; when present it is shown in a "logged in as"
        // label, otherwise the label is hidden.
        val emailAddress = activity?.intent?.getStringExtra("email")
        email.visibility = if (emailAddress != null) {
            email.text = Res.string(R.string.create_account_logged_in_as, emailAddress)
            View.VISIBLE
        } else {
            View.GONE
        }
        listener?.setNextButtonEnabled(requireLoyaltyNumberEditText().validate(false))
        // If editTextView is null, no watcher is attached and Next is not re-evaluated while
        // typing.
        requireLoyaltyNumberEditText().editTextView?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Ignore
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Ignore
            }

            override fun afterTextChanged(s: Editable) {
                // Each completed edit re-runs validation so the Next button tracks the field
                // content.
                listener?.setNextButtonEnabled(requireLoyaltyNumberEditText().validate(false))
            }
        })

        requireLoyaltyNumberEditText().setInfoOnClickListener(RewardsInfoClickListener())
    }

    override fun configureToolbar(mToolbar: PapyrusToolbar) {
        super.configureToolbar(mToolbar)
        mToolbar.setTitle(Res.string(R.string.create_account_step_1_heading))
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_create_account_step_1
    }

    /**
     * Returns the lateinit bound view, so calling it before ButterKnife.bind in onViewCreated
     * throws UninitializedPropertyAccessException.
     */
    fun requireLoyaltyNumberEditText(): LoyaltyNumberEditText {
        return loyaltyNumberEditText
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is RewardsNumberListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // After detach, a no-op listener replaces the host, so calls made later do not reach a
        // detached activity.
        listener = RewardsNumberListener.NoOpRewardsNumberListener()
    }

    /**
     * Handles the info icon on the number field by showing an alert that uses a custom layout and
     * an image of the card's back.
     */
    class RewardsInfoClickListener : BaseEditTextWithHint.InfoClickListener() {

        override fun onClick() {
            val setMessageRes = AlertDialog
                .AlertDialogBuilder()
                .setMessageRes(R.string.loyalty_number_info_message_base)
                .setPositiveRes(R.string.button_dismiss)
                .setDrawable(R.drawable.cc_back_numbers)
                .setLayout(R.layout.dialog_alert_rewards_number)
                .setCallbacks(InfoDialogCallbacks())
            // The dialog is launched with the builder's own accumulated arguments.
            setMessageRes.launch(setMessageRes.args)
        }

        /**
         * The positive button only dismisses the dialog, so its callback does nothing.
         */
        class InfoDialogCallbacks : DialogCallbacks() {

            override fun onPositive() {
                // Nothing to do
            }
        }
    }

}
