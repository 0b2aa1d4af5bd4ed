/*
 * Shows a partner offer as a contact and shipping form that the user fills in to redeem it. User
 * data comes in through onUserLoaded and prefills the fields. bindOffer wires validation callbacks
 * and chooses between the locked and redeemable layouts. The action button then leaves the screen,
 * reveals validation errors, or runs addOffer. addOffer asks for confirmation and submits a
 * single-entry request through the view model. On success it shows a confirmation and closes with
 * RESULT_OK.
 */
package com.pk.ui.activity

import android.view.View
import com.kwiktrip.R
import com.synevo.util.DialogCallbacks
import com.synevo.util.Res
import com.pk.data.api.ApiCallback
import com.pk.data.model.User
import com.pk.data.model.shopping.AddOffer
import com.pk.data.model.shopping.Offer
import com.pk.ui.dialog.AlertDialog
import com.pk.ui.view.fields.EmailEditText
import com.pk.ui.view.fields.NameEditText
import com.pk.ui.view.fields.PhoneNumberEditText
import com.pk.ui.view.fields.StateEditText
import com.pk.ui.view.fields.StreetAddressEditText
import com.pk.ui.view.fields.ZipCodeEditText
import com.pk.util.Analytics
import com.pk.util.DateFormats
import com.pk.shared.extension.pop
import com.pk.shared.extension.visible
import okhttp3.ResponseBody
import validation.Validatable

class PartnerOfferActivity : OfferActivity() {

    private val firstNameField: NameEditText by lazy { findViewById(R.id.firstNameField) }
    private val lastNameField: NameEditText by lazy { findViewById(R.id.lastNameField) }
    private val emailField: EmailEditText by lazy { findViewById(R.id.emailField) }
    private val phoneField: PhoneNumberEditText by lazy { findViewById(R.id.phoneField) }
    private val addressField: StreetAddressEditText by lazy { findViewById(R.id.addressField) }
    private val address2Field: StreetAddressEditText by lazy { findViewById(R.id.address2Field) }
    private val cityField: StreetAddressEditText by lazy { findViewById(R.id.cityField) }
    private val stateField: StateEditText by lazy { findViewById(R.id.stateField) }
    private val zipField: ZipCodeEditText by lazy { findViewById(R.id.zipField) }

    /**
     * Holds only the required fields. address2Field and zipField are left out, so the dimming
     * check and the forced validation on tap ignore them, and addOffer sends them as null when
     * they are blank.
     */
    private val fields by lazy { arrayOf<Validatable>(firstNameField, lastNameField, emailField, phoneField, addressField, cityField, stateField) }

    override fun onUserLoaded(user: User) {
        firstNameField.setText(user.firstName)
        lastNameField.setText(user.lastName)
        emailField.setText(user.username)
        phoneField.setText(user.phone)
        // Address fields are filled only when the user has an address; otherwise they keep their
        // current text.
        user.address?.let {
            addressField.setText(it.address1)
            address2Field.setText(it.address2)
            cityField.setText(it.city)
            stateField.setText(it.state)
            zipField.setText(it.zip)
        }
    }

    // Dims the action button until every required field is valid
    private val changeWatcher: (String) -> Unit = { actionButton.alpha = if (allFieldsValid()) 1f else 0.2f }

    private fun allFieldsValid() = fields.all { it.isValid() }

    /**
     * Runs two dialogs in sequence: a confirmation that quotes the offer's point cost per entry,
     * then, only after the request succeeds, a success dialog that closes this screen.
     */
    private fun addOffer() {
        AlertDialog.AlertDialogBuilder().apply {
            titleRes = R.string.alert_confirm_offer_entry_title
            message = Res.string(R.string.alert_confirm_offer_entry_message_partner, offer.pointsCostPerEntry)
            positiveRes = R.string.alert_confirm_offer_entry_positive
            negativeRes = R.string.alert_confirm_offer_entry_negative
            layoutRes = R.layout.dialog_kt_confirm
            callbacks = object : DialogCallbacks() {
                override fun onPositive() {
                    showProgress()
                    // Quantity is fixed at 1 because bindOffer hides the quantity selector. Phone
                    // is taken from the field's number rather than its raw text.
                    viewModel.addOffer(AddOffer(
                            offerID = offer.id,
                            quantity = 1,
                            firstName = firstNameField.text,
                            lastName = lastNameField.text,
                            email = emailField.text,
                            phone = phoneField.number,
                            addressOne = addressField.text,
                            addressTwo = address2Field.text.takeIf { it.isNotEmpty() },
                            city = cityField.text,
                            state = stateField.text,
                            zip = zipField.text.takeIf { it.isNotEmpty() }
                    ), ApiCallback<ResponseBody?>(null) {
                        onSuccess {
                            hideProgress()
                            Analytics.trackOfferPartnerRedeemed(offer.title)
                            AlertDialog.AlertDialogBuilder().apply {
                                titleRes = R.string.alert_offer_added_title
                                messageRes = R.string.alert_offer_added_message_partner
                                positiveRes = R.string.alert_offer_positive
                                drawable = R.drawable.checksbig
                                layoutRes = R.layout.dialog_alert_confirm
                                callbacks = object : DialogCallbacks() {
                                    override fun onPositive() {
                                        // Reports RESULT_OK to the caller before closing, so the
                                        // caller can tell that an entry was added.
                                        setResult(RESULT_OK)
                                        onBackPressed()
                                    }
                                }
                                launch(args)
                            }
                        }
                        // Progress is hidden on both the success and error paths, so the spinner
                        // does not outlive the request.
                        onError {
                            hideProgress()
                            showError(it)
                        }
                    })
                }
            }
            launch(args)
        }
    }

    override fun bindOffer(offer: Offer) {
        super.bindOffer(offer)

        mToolbar.setTitle(Res.string(R.string.offer_type_partner))
        quantitySelector.visibility = View.GONE

        // Each required field re-evaluates the button dimming when its value changes. The state
        // field hooks in through its text-changed callback instead.
        firstNameField.setValueCallback(changeWatcher)
        lastNameField.setValueCallback(changeWatcher)
        emailField.setValueCallback(changeWatcher)
        phoneField.setValueCallback(changeWatcher)
        addressField.setValueCallback(changeWatcher)
        cityField.setValueCallback(changeWatcher)
        stateField.setTextChangedCallback(changeWatcher)
        // The callbacks react only to later changes, so the current validity is applied once here.
        actionButton.alpha = if (allFieldsValid()) 1f else 0.2f

        val locked = isLocked()

        // The lock image appears only when the offer is locked with no entry yet. For example,
        // balance 0 with super locked shows the lock. Balance 1 locks the offer but hides the lock
        // image and shows the already-redeemed label below instead.
        val showLock = locked && offer.currentEntryBalance == 0
        lockImage.visibility = if (showLock) View.VISIBLE else View.GONE
        formLayout.visibility = if (locked) View.GONE else View.VISIBLE
        actionButton.text = Res.string(if (locked) R.string.back_to_rewards else R.string.redeem_now)
        actionButton.setOnClickListener {
            when {
                locked -> onBackPressed()
                // With an invalid form, tapping forces every required field to display its error
                // instead of submitting.
                !allFieldsValid() -> fields.forEach { it.validate(true) }
                else -> addOffer()
            }
        }
        // A positive entry balance means the user already redeemed the offer, so the label and the
        // analytics event switch to the redeemed variant.
        if (offer.currentEntryBalance > 0) {
            lockImage.pop()
            visitsToSpendLabel.visible()
            visitsToSpendLabel.text = Res.string(R.string.partner_offer_already_redeemed)
            Analytics.trackOfferPartnerViewRedeemed(offer.title)
        } else Analytics.trackOfferPartnerViewRedeemNow(offer.title)

        expirationLabel.text = Res.string(R.string.expires)
        // The opt-in expiration takes precedence over the redemption expiration; when both are
        // null, an empty string is passed to the formatter.
        val expirationDate = (offer.optInExpiration ?: offer.redemptionExpiration).orEmpty()
        expirationDateLabel.text = DateFormats.formatDate(expirationDate)

        layoutEntries.pop()
    }

    /**
     * Any existing entry locks the offer, so after one redemption the form is hidden and the
     * button only navigates back.
     */
    override fun isLocked(): Boolean = super.isLocked() || offer.currentEntryBalance >= 1
}
