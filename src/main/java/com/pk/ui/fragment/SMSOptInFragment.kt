/*
 * Presents an SMS opt-in screen showing a phone number from the "phone" argument, an optional
 * terms header and two buttons. The listener comes from the host context in onAttach or from
 * setCallback and is cleared in onDetach. The positive button calls doContinue, which asks the
 * listener to opt in and, when its callback runs, shows a confirmation dialog whose positive and
 * cancel paths both end the flow. The negative button ends the flow directly. Its validation and
 * submission members accept everything and submit nothing.
 */
package com.pk.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.widget.TextView
import com.kwiktrip.R
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.ui.view.PapyrusTextView
import com.synevo.util.DialogCallbacks
import com.pk.data.cache.AppPreferences
import com.pk.ui.dialog.AlertDialog
import com.pk.util.Analytics
import contracts.RewardsNumberListener
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import com.synevo.util.Res
import validation.FeedbackSubmitter
import validation.Validatable

class SMSOptInFragment: BaseFragment(), RewardsNumberListener, Validatable, FeedbackSubmitter<Boolean> {
    private var positiveButton: View? = null
    private var termsHeaderLabel: View? = null
    /**
     * onAttach overwrites any listener set earlier, with null when the context does not implement
     * SMSOptInListener; after onDetach every listener call is skipped.
     */
    private var listener: SMSOptInListener? = null

    override fun configureToolbar(toolbar: PapyrusToolbar) { }

    override fun getLayoutRes() = R.layout.fragment_sms_opt_in

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        termsHeaderLabel = view.findViewById(R.id.termsHeaderLabel)

        view.findViewById<TextView?>(R.id.label_phone)?.also { phoneLabel: TextView ->
            arguments?.getString("phone")
                ?.let {
                    val phoneNumberUtil = PhoneNumberUtil.createInstance(view.context)
                    // Numbers without a country code are read as US numbers; when "phone" is
                    // missing the label is cleared instead.
                    val phone = phoneNumberUtil.parse(it, "US")
                    phoneLabel.text = phoneNumberUtil.format(phone, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
                }
                ?: run {
                    phoneLabel.text = null
                }
        }

        // A missing "showTerms" argument counts as true, so the header is hidden only when it is
        // explicitly false.
        termsHeaderLabel?.visibility = if (arguments?.getBoolean("showTerms", true) == true) View.VISIBLE else View.GONE
        positiveButton = view.findViewById(R.id.button_positive)
        positiveButton?.setOnClickListener {
                doContinue()
        }
        view.findViewById<PapyrusTextView>(R.id.button_negative).apply {
            setOnClickListener {
                listener?.onOptInFinished()
            }
            // The button reads No_Thanks when the stored brand id is 40, otherwise not_now.
            text = Res.string(if (AppPreferences.getBrandId() == 40) R.string.No_Thanks else R.string.not_now)
        }

        // Starts the positive button fully opaque.
        setContinueEnabled(true)
    }

    override fun onResume() {
        super.onResume()
        Analytics.trackEvent("modalSMS_view")
    }

    override fun doContinue() {
        // The dialog appears only when the listener runs the callback it was given; with no
        // listener nothing happens at all.
        listener?.optIn {
            Analytics.trackEvent("modalSMS_optIn")
            AlertDialog.AlertDialogBuilder().also { builder: AlertDialog.AlertDialogBuilder ->
                builder.setTitleRes(R.string.sms_optin_alert_title)
                builder.setMessageRes(R.string.sms_optin_alert_message)
                builder.setPositiveRes(R.string.sms_optin_alert_positive)
                builder.setDrawable(R.drawable.checksbig)
                builder.setCallbacks(object : DialogCallbacks() {
                    override fun onPositive() {
                        listener?.onOptInFinished()
                    }

                    override fun onCancel() {
                        listener?.onOptInFinished()
                    }
                })
                builder.setLayout(R.layout.dialog_alert_confirm)
                builder.launch(builder.args)
            }
        }
    }

    override fun setContinueEnabled(optIn: Boolean) {
        // Changes only the alpha, so at 0.2 the button still responds to clicks.
        positiveButton?.alpha = if (optIn) 1.0f else 0.2f
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? SMSOptInListener
    }

    fun setCallback(listener: SMSOptInListener) {
        this.listener = listener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Every value is accepted, and isValid below always returns true.
     */
    override fun accept(t: Boolean): Boolean = true

    override fun submit(callback: ValueCallback<Result<Boolean>>) { }

    override fun isValid(): Boolean = true
}
