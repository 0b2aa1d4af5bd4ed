/*
 * Lets the user edit phone and address while name, email and birthday are only displayed. onCreate
 * starts a user refresh whose states reach AccountObserver, which fills the form. Either save
 * button calls saveAccountInfo, which validates the fields, sends a UserUpdateRequest and, on
 * success, shows a dialog whose AccountUpdatedListener finishes with RESULT_OK. Back from the
 * toolbar or the system finishes with RESULT_CANCELED. Each keyboard visibility change shows one
 * save button and hides the other.
 */
package com.pk.ui.activity

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import butterknife.ButterKnife
import com.kwiktrip.R
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.ui.view.PapyrusTextView
import com.synevo.util.DialogCallbacks
import com.synevo.util.Res
import com.pk.data.model.User
import com.pk.data.model.UserUpdateRequest
import com.pk.data.repo.Resource
import com.pk.data.repo.Status
import com.pk.data.repo.UserRepository
import com.pk.util.DateFormats
import com.pk.ui.dialog.AlertDialog
import com.pk.ui.view.fields.PhoneNumberEditText
import com.pk.ui.view.fields.StateEditText
import com.pk.ui.view.fields.StreetAddressEditText
import com.pk.ui.view.fields.ZipCodeEditText
import com.pk.util.Analytics
import com.pk.util.KeyboardUtils
import com.pk.viewmodel.AccountViewModel
import com.pk.viewmodel.ViewModelFactory
import java.util.Objects

class EditAccountInfoActivity : BaseActivity() {

    /**
     * Both containers hold a view with id button_next; on each keyboard change the listener in
     * onCreate shows one and hides the other.
     */
    val notDockedButton: FrameLayout by lazy { findViewById<FrameLayout>(R.id.not_docked_button) }

    val dockedButton: FrameLayout by lazy { findViewById<FrameLayout>(R.id.docked_button) }

    val phone: PhoneNumberEditText by lazy { findViewById<PhoneNumberEditText>(R.id.phone) }

    val address: StreetAddressEditText by lazy { findViewById<StreetAddressEditText>(R.id.address) }

    val address2: StreetAddressEditText by lazy { findViewById<StreetAddressEditText>(R.id.address2) }

    val city: StreetAddressEditText by lazy { findViewById<StreetAddressEditText>(R.id.city) }

    val state: StateEditText by lazy { findViewById<StateEditText>(R.id.state) }

    val zip: ZipCodeEditText by lazy { findViewById<ZipCodeEditText>(R.id.zip) }

    val name: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.name) }

    val email: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.email) }

    val birthday: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.birthday) }

    /**
     * ViewModelFactory(2) is passed as shown; the provider returns the same instance for this
     * activity across configuration changes.
     */
    private val viewModel: AccountViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(2)).get(AccountViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The lazy findViewById fields resolve on first read, so none may be touched before the
        // layout is set here.
        val view = setContent(R.layout.activity_edit_account_info)
        ButterKnife.bind(this, view)

        notDockedButton.findViewById<PapyrusTextView>(R.id.button_next).setText(R.string.save)
        dockedButton.findViewById<PapyrusTextView>(R.id.button_next).setText(R.string.save)

        phone.setInfoOnClickListener(PhoneInfoClickListener())

        // Reading the lazy property forces the view model to be created before the user load
        // starts.
        Objects.requireNonNull(viewModel)
        // Observing with this activity as owner ties delivery to its lifecycle; each LOADING,
        // ERROR or data state goes to AccountObserver.
        UserRepository.instance.refresh(true).observe(this, AccountObserver(this))

        // Only one of the two save buttons is shown, depending on the keyboard
        KeyboardUtils.setKeyboardVisibilityListener(this) { isKeyboardVisible ->
            dockedButton.visibility = if (isKeyboardVisible) View.VISIBLE else View.GONE
            notDockedButton.visibility = if (isKeyboardVisible) View.GONE else View.VISIBLE
        }

        // Codes 1 and 2 both save; code 0 is used only by the toolbar's back navigation.
        dockedButton.findViewById<PapyrusTextView>(R.id.button_next).setOnClickListener(ClickHandler(this, 1))
        notDockedButton.findViewById<PapyrusTextView>(R.id.button_next).setOnClickListener(ClickHandler(this, 2))
    }

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        super.configureToolbar(toolbar)

        toolbar.setNavigation(R.drawable.ic_back, ClickHandler(this, 0))
        toolbar.setTitle(Res.string(R.string.edit_account_info_title))

        val drawable = toolbar.findViewById<ImageView>(R.id.toolbar_navigation)

        // Tints the back icon opaque white; the safe call skips the tint if the toolbar has no
        // such view.
        drawable?.setColorFilter(Color.argb(0xff, 0xff, 0xff, 0xff))
    }

    override fun onBackPressed() {
        // The result must be set before super finishes the activity, or the caller would not
        // receive it.
        setResult(Activity.RESULT_CANCELED)

        super.onBackPressed()
    }

    fun saveAccountInfo() {
        var isValid = true

        // The non-short-circuit and calls every field's isValid(), e.g. an invalid phone still
        // lets address, city, state and zip be checked; address2 is never validated.
        isValid = isValid and phone.isValid()
        isValid = isValid and address.isValid()
        isValid = isValid and city.isValid()
        isValid = isValid and state.isValid()
        isValid = isValid and zip.isValid()

        // On any invalid field only a dialog is shown: no loading indicator appears and no request
        // is sent.
        if (isValid == false) {
            val builder = AlertDialog.AlertDialogBuilder()
            builder.titleRes = R.string.create_account_error_dialog_title
            builder.messageRes = R.string.create_account_error_dialog_message
            builder.positiveRes = R.string.professional_driver_info_dialog_positive

            builder.launch(builder.arguments)
            return
        }

        // The indicator stays until the update callback hides it, which happens in both the error
        // and the success branch.
        showLoading()

        val request = UserUpdateRequest()
        request.address1 = address.getText()
        request.address2 = address2.getText()
        request.city = city.getText()
        request.state = state.getText()
        // Phone and zip are read with getNumber(), the rest with getText(); phoneType is always
        // sent as Mobile.
        request.phone = phone.getNumber()
        request.zip = zip.getNumber()
        request.phoneType = "Mobile"

        // The callback gets null on success, otherwise the error to show.
        UserRepository.instance.update(request) { error ->
            if (error != null) {
                hideLoading()
                showError(error)
            } else {
                Analytics.trackEvent("account_info_updated")

                hideLoading()

                val builder = AlertDialog.AlertDialogBuilder()
                builder.titleRes = R.string.edit_account_success_dialog_title
                builder.messageRes = R.string.edit_account_success_dialog_message
                builder.positiveRes = R.string.edit_account_success_dialog_positive
                builder.callbacks = AccountUpdatedListener(this)

                builder.launch(builder.arguments)
            }
        }
    }

    /**
     * Fills the form from the user once loaded; a failed load shows its error.
     */
    class AccountObserver(private val activity: EditAccountInfoActivity) : Observer<Resource<User>> {
        /**
         * Any status other than LOADING or ERROR counts as loaded; with no data it only hides the
         * loader and leaves the form as it was.
         */
        override fun onChanged(value: Resource<User>) {
            when (value.status) {
                Status.LOADING -> activity.showLoading()
                Status.ERROR -> {
                    activity.hideLoading()
                    value.error?.let { activity.showError(it) }
                }
                else -> {
                    activity.hideLoading()
                    val user = value.data ?: return
                    // Only non-null name parts are joined, e.g. a first name Ann with no last name
                    // gives Ann.
                    activity.name.text = listOfNotNull(user.firstName, user.lastName).joinToString(" ")
                    activity.email.text = user.username
                    activity.birthday.text = DateFormats.formatDate(user.dateOfBirth)
                    // Phone is set only when present, while the address fields are set even when
                    // the user has no address.
                    user.phone?.let { activity.phone.setText(it) }
                    activity.address.setText(user.address?.address1)
                    activity.address2.setText(user.address?.address2)
                    activity.city.setText(user.address?.city)
                    activity.state.setText(user.address?.state)
                    activity.zip.setText(user.address?.zip)
                }
            }
        }
    }

    /**
     * Code 0 goes back; 1 and 2 (the docked and the inline button) save.
     */
    class ClickHandler(private val activity: EditAccountInfoActivity, private val code: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            if (code == 0) activity.onBackPressed() else activity.saveAccountInfo()
        }
    }

    /**
     * Closing the saved dialog returns to the caller with RESULT_OK.
     */
    class AccountUpdatedListener(private val activity: EditAccountInfoActivity) : DialogCallbacks() {
        /**
         * The positive button takes the same path as otherwise(), so either ends the activity with
         * RESULT_OK.
         */
        override fun onPositive() = otherwise()

        override fun otherwise() {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }
}
