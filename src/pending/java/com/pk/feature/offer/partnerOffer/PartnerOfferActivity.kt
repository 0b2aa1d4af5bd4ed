/*
 * Shows a partner offer and, when it is not locked, collects the member's contact and mailing
 * details to redeem it. configureOffer registers the nine fields with a shared Form. It then uses
 * the lock flag to choose between two views: a locked or redeemed view with a back button, or an
 * editable form with a redeem button. addOffer validates that Form, asks for confirmation, and
 * sends one entry through the view model. On success it shows a second dialog whose button sets
 * RESULT_OK and closes the screen.
 */
package com.pk.feature.offer.partnerOffer

import android.view.View
import com.synevo.util.DialogCallbacks
import com.pk.R
import com.pk.feature.offer.AddOffer
import com.pk.feature.offer.OfferActivity
import com.pk.feature.offer.OfferDetailsViewModel
import com.pk.shared.analytics.Analytics
import com.pk.shared.dialogs.AlertDialog
import com.pk.shared.extension.hide
import com.pk.shared.extension.pick
import com.pk.shared.extension.show
import com.pk.shared.models.User
import com.pk.shared.repository.inventory.Offer
import com.pk.shared.retrofit.apiHandling.APIHandler
import com.pk.shared.util.DateTimeHelperUtil
import com.pk.shared.view.forms.EmailEditText
import com.pk.shared.view.forms.Form
import com.pk.shared.view.forms.NameEditText
import com.pk.shared.view.forms.PhoneNumberEditText
import com.pk.shared.view.forms.StateEditText
import com.pk.shared.view.forms.StreetAddressEditText
import com.pk.shared.view.forms.ZipCodeEditText
import papyrus.util.Res

class PartnerOfferActivity : OfferActivity() {

    /**
     * Each field is looked up on first use, so none may be read before the content view holding
     * these ids is set; prefill and configureOffer both read them.
     */
    val firstNameField by lazy { findViewById<NameEditText>(R.id.firstNameField) }
    val lastNameField by lazy { findViewById<NameEditText>(R.id.lastNameField) }
    val emailField by lazy { findViewById<EmailEditText>(R.id.emailField) }
    val phoneField by lazy { findViewById<PhoneNumberEditText>(R.id.phoneField) }
    val addressField by lazy { findViewById<StreetAddressEditText>(R.id.addressField) }
    val address2Field by lazy { findViewById<StreetAddressEditText>(R.id.address2Field) }
    val cityField by lazy { findViewById<StreetAddressEditText>(R.id.cityField) }
    val stateField by lazy { findViewById<StateEditText>(R.id.stateField) }
    val zipField by lazy { findViewById<ZipCodeEditText>(R.id.zipField) }

    /**
     * addOffer only proceeds when validate on this form returns true, so it covers the fields
     * added in configureOffer.
     */
    val form = Form()

    /**
     * An offer that already has an entry is locked even if the base class allows it, e.g.
     * currentEntryBalance 1 locks it, so the screen then only offers going back.
     */
    override fun isLocked() = super.isLocked() || offer.currentEntryBalance >= 1

    override fun configureOffer(offer: Offer) {
        super.configureOffer(offer)

        mToolbar.title = Res.string(R.string.offer_type_partner)
        quantitySelector.visibility = View.GONE


        form.run {
            add(firstNameField)
            add(lastNameField)
            add(emailField)
            add(phoneField)
            add(addressField)
            add(address2Field)
            add(cityField)
            add(stateField)
            add(zipField)
        }

        phoneField.customEndIconDrawable()

        // Inside apply, this is the lock flag, and pick takes its first argument when true. Locked
        // hides the form, shows back-to-rewards text and makes the button call onBackPressed.
        // Unlocked shows the form, shows redeem-now text and makes the button call addOffer.
        isLocked().apply {
            // The lock icon is VISIBLE only when locked with a balance of 0; with a balance of 1
            // it is GONE, and the already-redeemed label shows instead.
            lockImage.visibility = (this && offer.currentEntryBalance == 0).pick(View.VISIBLE, View.GONE)
            formLayout.visibility = pick(View.GONE, View.VISIBLE)
            actionButton.text = com.synevo.util.Res.string(pick(R.string.back_to_rewards, R.string.redeem_now))
            // The listener uses the flag captured here, so the button keeps this behaviour until
            // configureOffer runs again.
            actionButton.setOnClickListener {
                if (this) onBackPressed()
                else addOffer()
            }

            if (offer.currentEntryBalance > 0) {
                lockImage.hide()

                visitsToSpendLabel.show()
                visitsToSpendLabel.text = com.synevo.util.Res.string(R.string.partner_offer_already_redeemed)

                Analytics.trackOfferPartnerViewRedeemed(offer.title)
            } else {
                Analytics.trackOfferPartnerViewRedeemNow(offer.title)
            }

            expirationLabel.text = com.synevo.util.Res.string(R.string.expires)
            // Uses the opt-in expiration first, then the redemption expiration, and passes an
            // empty string when both are null.
            expirationDateLabel.text =
                DateTimeHelperUtil.getFormattedDateMMMMdyyyy(
                    offer.optInExpiration ?: offer.redemptionExpiration ?: ""
                )

            layoutEntries.hide()
        }
    }

    /**
     * The username fills the email field. The address fields are set only when the user has an
     * address and are left untouched otherwise.
     */
    override fun prefill(user: User) {
        firstNameField.setText(user.firstName)
        lastNameField.setText(user.lastName)
        emailField.setText(user.getUsername())
        phoneField.setText(user.getPhone())

        user.address?.run {
            addressField.setText(address1)
            address2Field.setText(address2)
            cityField.setText(city)
            stateField.setText(region)
            zipField.setText(postalCode)
        }
    }

    /**
     * Does nothing when the form fails validation; otherwise it asks for confirmation, showing the
     * per-entry point cost, before anything is sent.
     */
    fun addOffer() {
        if (form.validate(true, true)) AlertDialog.Builder().run {
            title(R.string.alert_confirm_offer_entry_title)
            message(com.synevo.util.Res.string(R.string.alert_confirm_offer_entry_message_partner, offer.pointsCostPerEntry))
            positive(R.string.alert_confirm_offer_entry_positive)
            negative(R.string.alert_confirm_offer_entry_negative)
            layout(R.layout.dialog_kt_confirm)

            callbacks(object : DialogCallbacks() {
                override fun onPositive() {
                    // Loading stays visible until the handler reports success or failure, and both
                    // paths dismiss it. The request always asks for one entry. An empty second
                    // address line or zip is sent as null, while the other fields are sent as
                    // read.
                    showLoading()

                    (viewModel.value as OfferDetailsViewModel)
                        .addOffer(AddOffer(
                            offer.id,
                            1,
                            firstNameField.text,
                            lastNameField.text,
                            emailField.text,
                            phoneField.number,
                            addressField.text,
                            address2Field.text?.takeIf { it.isNotEmpty() },
                            cityField.text,
                            stateField.text,
                            zipField.text?.takeIf { it.isNotEmpty() }),
                            APIHandler(onStatus = {
                                onSuccess {
                                    dismissLoading()

                                    Analytics.trackOfferPartnerRedeemed(offer.title)

                                    AlertDialog.Builder().run {
                                        title(R.string.alert_offer_added_title)
                                        message(R.string.alert_offer_added_message_partner)
                                        positive(R.string.alert_offer_positive)
                                        drawable(R.drawable.checksbig)
                                        layout(R.layout.dialog_alert_confirm)

                                        callbacks(object : DialogCallbacks() {
                                            // The success dialog's positive button leads to
                                            // returnToLanding, which reports RESULT_OK to the
                                            // caller.
                                            override fun onPositive() = returnToLanding()
                                        }
                                        )

                                        show()
                                    }
                                }

                                onFailure {
                                    dismissLoading()
                                    showError(it)
                                }
                            })
                        )

                }
            }
            )

            show()
        }
    }

    /**
     * The result is set before onBackPressed, so it is already in place if that call closes the
     * activity.
     */
    private fun returnToLanding() {
        setResult(RESULT_OK)
        onBackPressed()
    }
}
