/*
 * Collects an applicant's contact details (salutation, names, birthday, phone and address) as one
 * step of a rewards-plus application form. newInstance stores the application type and an optional
 * user in the arguments, and bindViews reads them back. bindViews then finds the field views, sets
 * the birthday's minimum age from the type, chains keyboard actions from field to field and
 * prefills the fields from the user. One shared watcher reruns validate(false) on every edit to
 * update the form's valid state. validate checks the fields in a fixed order through
 * validateField, and submitFeedback passes this fragment and the caller's callback to a
 * FeedbackTask run on the UI executor.
 */
package com.pk.ui.fragment.plus_apply

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.webkit.ValueCallback
import com.kwiktrip.R
import papyrus.util.PapyrusExecutor
import com.synevo.util.Res
import com.pk.data.model.KwikRewardsPlusApplicationType
import com.pk.data.model.User
import com.pk.data.repo.UserRepository
import com.pk.ui.fragment.FormBaseFragment
import com.pk.ui.view.fields.DateEditText
import com.pk.ui.view.fields.MiddleInitialEditText
import com.pk.ui.view.fields.NameEditText
import com.pk.ui.view.fields.PhoneNumberEditText
import com.pk.ui.view.fields.SalutationEditText
import com.pk.ui.view.fields.StateEditText
import com.pk.ui.view.fields.StreetAddressEditText
import com.pk.ui.view.fields.ZipCodeEditText
import com.pk.util.DateFormats
import com.pk.util.KeyboardUtils
import validation.FeedbackSubmitter
import validation.Validatable
import listener.EditorActionListener
import java.text.ParseException

class PlusApplyContactInfoFragment :
	FormBaseFragment(), FeedbackSubmitter<User> {

	companion object {
		const val INDEX = 0

		/** The step for an application of [type], filled in from [user]. */
		fun newInstance(type: KwikRewardsPlusApplicationType, user: User?) = PlusApplyContactInfoFragment().apply {
			arguments = Bundle().apply {
				// The type is stored by its enum name because bindViews reads it back with
				// valueOf.
				putString("applicationType", type.name)
				putParcelable("user", user)
			}
		}
	}

	/**
	 * The same watcher instance is attached to every field, so an edit anywhere revalidates the
	 * whole form with errors hidden and only updates the valid flag.
	 */
	private val validationWatcher = object : TextWatcher{
		override fun afterTextChanged(s: Editable?) {
			setFormValid(validate(false))
		}

		override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

		override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
	}

	private var applicationType: KwikRewardsPlusApplicationType? = null

	private var salutations: SalutationEditText? = null

	private var firstName: NameEditText? = null
	private var middleName: MiddleInitialEditText? = null
	private var lastName: NameEditText? = null
	private var birthday: DateEditText? = null
	private var phone: PhoneNumberEditText? = null
	private var address: StreetAddressEditText? = null
	private var address2: StreetAddressEditText? = null
	private var city: StreetAddressEditText? = null
	private var state: StateEditText? = null
	private var zip: ZipCodeEditText? = null

	override fun getLayoutRes(): Int = R.layout.fragment_plus_apply_contact_info

	override fun bindViews(
		view: View,
		savedInstanceState: Bundle?
	) {
		// A missing argument falls back to GENERIC, while a stored name that matches no constant
		// makes valueOf throw.
		applicationType = arguments?.getString("applicationType")?.let {
			KwikRewardsPlusApplicationType.valueOf(it)
		} ?: KwikRewardsPlusApplicationType.GENERIC

		// Views
		salutations = view.findViewById(R.id.salutations)

		firstName = view.findViewById(R.id.first_name)
		middleName = view.findViewById(R.id.middle_name)
		lastName = view.findViewById(R.id.last_name)
		birthday = view.findViewById(R.id.birthday)
		phone = view.findViewById(R.id.phone)
		address = view.findViewById(R.id.address)
		address2 = view.findViewById(R.id.address2)
		city = view.findViewById(R.id.city)
		state = view.findViewById(R.id.state)
		zip = view.findViewById(R.id.zip)

		//Add TextWatcher to editTexts
		salutations?.editTextView?.addTextChangedListener(validationWatcher)
		firstName?.editTextView?.addTextChangedListener(validationWatcher)
		middleName?.editTextView?.addTextChangedListener(validationWatcher)
		lastName?.editTextView?.addTextChangedListener(validationWatcher)
		birthday?.editTextView?.addTextChangedListener(validationWatcher)
		phone?.editTextView?.addTextChangedListener(validationWatcher)
		address?.editTextView?.addTextChangedListener(validationWatcher)
		address2?.editTextView?.addTextChangedListener(validationWatcher)
		city?.editTextView?.addTextChangedListener(validationWatcher)
		state?.editTextView?.addTextChangedListener(validationWatcher)
		zip?.editTextView?.addTextChangedListener(validationWatcher)

		// Minimum applicant age depends on the application type
		val minimumYearsForDriversLicense = when (applicationType) {
			KwikRewardsPlusApplicationType.CREDIT -> 21
			KwikRewardsPlusApplicationType.DEBIT -> 18
			else -> 13
		}

		// The same number goes to the info handler and to minimumYears, which validate later
		// compares the applicant's age against.
		birthday?.setInfoOnClickListener(InfoClickHandler(minimumYearsForDriversLicense, this))
		birthday?.minimumYears = minimumYearsForDriversLicense
		birthday?.setDOBCallback(DobCallbacks.DEFAULT)

		// Each field's keyboard action moves focus to the next field, and the chain goes from city
		// straight to zip without passing through state.
		firstName?.setupImeAction(middleName)
		middleName?.setupImeAction(lastName)
		lastName?.setupImeAction(birthday)
		birthday?.setupImeAction(phone)
		phone?.setupImeAction(address)
		address?.setupImeAction(address2)
		address2?.setupImeAction(city)
		city?.setupImeAction(zip)
		zip?.apply {
			editText.imeOptions = 6
			// The last field in the chain hides the keyboard instead of moving focus.
			editText.setOnEditorActionListener(EditorActionListener { KeyboardUtils.hideKeyboard(view) })
		}

		// A user passed in the arguments takes priority, and otherwise the repository's current
		// value is used; if that value is null, every field stays empty.
		val user = (arguments?.getParcelable<User>("user")
			?: UserRepository.instance.refresh().value?.data)

		user?.let {
			salutations?.text = it.salutation
			firstName?.text = it.firstName
			middleName?.text = it.middleInitial
			lastName?.text = it.lastName
			// The birthday is converted from the API date format to the display format, and a
			// ParseException leaves the field blank.
			birthday?.text = try {
				DateFormats.displayDateFormat.format(DateFormats.apiDateFormat.parse(it.dateOfBirth))
			} catch (e: ParseException) {
				""
			}
			phone?.text = it.phone

			// Address fields are filled only when the user has an address object, and inside this
			// block the name it refers to the address, not the user.
			it.address?.also {
				address?.text = it.address1
				address2?.text = it.address2
				city?.text = it.city
				state?.text = it.state
				zip?.text = it.zip
			}
		}
	}

	override fun submitFeedback(callback: ValueCallback<Result<User>>) {
		PapyrusExecutor.ui(FeedbackTask(
			feedbackRequester = this,
			feedbackConsumer = callback
		))
	}

	override fun validate(showErrors: Boolean): Boolean {
		var isValid = true

		// isValid is passed through each call, so once it is false it stays false and only the
		// first invalid field gets focus. The middle name and the second address line are not
		// checked here.
		isValid = salutations.validateField(isValid, showErrors)
		isValid = firstName.validateField(isValid, showErrors)
		isValid = lastName.validateField(isValid, showErrors)

		isValid = address.validateField(isValid, showErrors)
		isValid = city.validateField(isValid, showErrors)
		isValid = state.validateField(isValid, showErrors)
		isValid = zip.validateField(isValid, showErrors)
		isValid = phone.validateField(isValid, showErrors)
		// This block runs only when the birthday is the first invalid field and errors are shown.
		// If the date still fails and the age is under the minimum, for example 16 against 18, the
		// info listener is fired with an empty string. A date that cannot be parsed is ignored.
		isValid = birthday.validateField(isValid, showErrors) {
			birthday?.let { field ->
				try {
					if (!field.validate(true) && DateFormats.yearsSince(DateFormats.parseDisplayDate(field.date))
							< field.minimumYears) field.infoClickListener?.onValueChanged(
						""
					)
				} catch (e: ParseException) {
				}
			}
		}


		return isValid
	}

	/**
	 * Returns [isValid] when this field validates; otherwise returns false and, for the first
	 * invalid field while errors are shown, runs [onInvalid] and focuses the field.
	 */
	fun <T> T?.validateField(
		isValid: Boolean,
		showErrors: Boolean,
		onInvalid: (() -> Unit)? = null
	): Boolean where T : View, T : Validatable {
		// A null field counts as invalid.
		if (this != null && this.validate(showErrors)) {
			return isValid
		}
		// The focus request is posted through the UI executor rather than made at once.
		if (isValid && showErrors) {
			onInvalid?.invoke()
			PapyrusExecutor.ui { this?.requestFocus() }
		}
		return false
	}

	override fun onResume() {
		super.onResume()
		// The title is set again on every resume, not just once.
		setToolbarTitle(Res.string(R.string.plus_apply_confirm_information))
	}

}
