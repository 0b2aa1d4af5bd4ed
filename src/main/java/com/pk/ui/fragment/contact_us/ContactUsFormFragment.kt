/*
 * Shows a contact-us form whose layout, validation and output depend on a category taken from the
 * fragment arguments and, for the rewards category, on a subject picked from a list.
 * afterViewCreated finds the field views, then bindViews reads the category and fills the
 * read-only current-value rows from the user and loyalty-card live data. Picking a subject shows
 * and hides fields, changes which ones are required, stores selectedSubject and re-enables submit
 * via validate(false). validate and submit branch on the same category labels and subject strings,
 * so submit emits a FeedbackRequest carrying only the fields that match the visible layout. The
 * views must be bound before validate or submit run.
 */
package com.pk.ui.fragment.contact_us

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.webkit.ValueCallback
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.kwiktrip.R
import com.synevo.ui.view.PapyrusTextView
import com.pk.data.model.FeedbackRequest
import com.pk.data.model.LoyaltyCard
import com.pk.data.model.User
import com.pk.data.repo.LoyaltyCardsRepository
import com.pk.data.repo.UserRepository
import com.pk.extension.hideKeyboard
import com.pk.extension.observe
import com.pk.ui.adapter.item.CategoryItem
import com.pk.ui.dialog.AlertDialog
import com.pk.ui.fragment.FormBaseFragment
import com.pk.ui.view.fields.BaseClickSelectEditText
import com.pk.ui.view.fields.CommentEditText
import com.pk.ui.view.fields.CreateEmailEditText
import com.pk.ui.view.fields.DateEditText
import com.pk.ui.view.fields.NameEditText
import com.pk.ui.view.fields.NumberEditText
import com.pk.ui.view.fields.RewardNumberEditText
import com.pk.ui.view.fields.SubjectEditText
import com.pk.util.ClickListenerAdapter
import com.safedk.android.utils.Logger
import validation.FeedbackSubmitter
import validation.Validatable
import spans.LinkTextBuilder

/**
 * Acts as a FeedbackSubmitter for FeedbackRequest, so the host can pull a finished request through
 * submit instead of reading the fields itself.
 */
class ContactUsFormFragment : FormBaseFragment(), FeedbackSubmitter<FeedbackRequest> {

    /**
     * Shows the formatted category text set in bindViews.
     */
    private var categoryLabel: TextView? = null
    /**
     * Subject picker, visible only when the category label equals the rewards string.
     */
    private var subjectField: SubjectEditText? = null


    /**
     * These are seperated out so that we only display one or the other
     */
    private var undockedEmailCopyView: TextView? = null
    /**
     * Swapped against undockedEmailCopyView when a subject is picked; for the five non-rewards
     * categories only this one is made visible.
     */
    private var dockedEmailCopyView: TextView? = null

    /**
     * Current values section
     *
     * Each one is set with a static display of what value is already known
     * so that the customer knows what they're trying to change from
     */
    private var currentNameField: View? = null
    /**
     * Each current-value row is a container whose child views with ids hint and value are filled
     * in bindViews.
     */
    private var currentPhoneField: View? = null
    private var currentRewardNumberField: View? = null
    private var currentEmailField: View? = null

    /**
     * Required only for the new-rewards-card subject; for the other subject its text is still
     * copied into the request, and it is validated only for new rewards cards.
     */
    private var rewardsNumberField: RewardNumberEditText? = null
    private var newNameField: NameEditText? = null
    private var newEmailField: CreateEmailEditText? = null
    /**
     * Holds the missed reward's name; submit copies it but validate never checks it.
     */
    private var rewardField: NameEditText? = null
    private var dateField: DateEditText? = null
    /**
     * Store and ticket numbers are copied for missed rewards but not validated; their info buttons
     * open receipt help dialogs.
     */
    private var storeNumberField: NumberEditText? = null
    private var ticketNumberField: NumberEditText? = null
    /**
     * Required for the five non-rewards categories and for the missed-rewards, payment and other
     * subjects; optional, and not validated, for the name, email and new-card subjects.
     */
    private var commentField: CommentEditText? = null
    /**
     * Holds a tappable phone link and is shown only for the payment subject.
     */
    private var helpCopyView: TextView? = null

    /**
     * Read from the arguments in bindViews; every branch in validate, submit and the layout code
     * compares its label against string resources.
     */
    private var selectedCategory: CategoryItem? = null
    /**
     * Holds the displayed subject text, not an enum, so all comparisons go through getString and
     * depend on the current locale's resources.
     */
    private var selectedSubject: String? = null
    val selection: String? get() = selectedSubject

    /**
     * Not read or written anywhere in this class.
     */
    private var cachedSubject: String? = null

    /**
     * Non-null only while attached to a host that implements ContactUsCallback.
     */
    private var listener: ContactUsCallback? = null

    /**
     * Set from the user live data; not read elsewhere in this class.
     */
    private var currentUser: User? = null

    override fun getLayoutRes(): Int = R.layout.fragment_contact_us_form

    /**
     * Picks one rule set: the five non-rewards categories need only a comment, otherwise the rules
     * follow selectedSubject. A rewards form with no subject falls to else and stays valid. With
     * withErrors false it is used to enable the submit button without showing errors.
     */
    override fun validate(withErrors: Boolean): Boolean {
        val category = selectedCategory?.label
        var isValid = true
        // Each validateField call gets the running isValid, so only the first failing field can
        // take focus.
        isValid = when {
            category == getString(R.string.food) || category == getString(R.string.fuel) || category == getString(R.string.general) || category == getString(R.string.scrip_cards) || category == getString(R.string.privacy) -> validateField(commentField, isValid, withErrors)
            selectedSubject == getString(R.string.contact_us_form_subject_name_update) -> validateField(newNameField, isValid, withErrors)
            selectedSubject == getString(R.string.contact_us_form_subject_email_update) -> {
                // Create and verify are chained: if create fails, verify receives false and is
                // still checked for errors but cannot take focus.
                val emailCreateValid = validateField(newEmailField?.createEmail, isValid, withErrors)
                return validateField(newEmailField?.verifyEmail, emailCreateValid, withErrors)
            }
            selectedSubject == getString(R.string.contact_us_form_subject_new_rewards_cards) -> validateField(rewardsNumberField, isValid, withErrors)
            selectedSubject == getString(R.string.contact_us_form_subject_missed_rewards) -> {
                // The date is optional; it is validated only when its text is non-empty, so an
                // empty date with a valid comment passes.
                if (dateField != null && !TextUtils.isEmpty(dateField?.editText?.text.toString())) {
                    isValid = validateField(dateField, isValid, withErrors)
                }
                validateField(commentField, isValid, withErrors)
            }
            selectedSubject == getString(R.string.contact_us_form_subject_payment) -> validateField(commentField, isValid, withErrors)
            selectedSubject == getString(R.string.contact_us_form_subject_other) -> validateField(commentField, isValid, withErrors)
            else -> isValid
        }
        return isValid
    }

    /**
     * Does nothing when validation fails, so the callback only ever receives a success result and
     * never a failure.
     */
    override fun submit(valueCallback: ValueCallback<Result<FeedbackRequest>>) {
        // Passing true shows field errors and focuses the first invalid field.
        if (validate(true)) {
            val feedbackRequest = FeedbackRequest()
            // The build number is a hard-coded string, not read from the package info.
            feedbackRequest.buildNumber = ("3.14.0")
            val category = selectedCategory?.label
            // Maps the display label to an enum name for the request; any other label, including
            // the rewards label or a null category, takes the else constant.
            feedbackRequest.category = (
                when {
                    category == getString(R.string.food) -> {
                        Category.FOOD.name
                    }
                    category == getString(R.string.fuel) -> {
                        Category.FUEL.name
                    }
                    category == getString(R.string.general) -> {
                        Category.GENERAL_OTHER.name
                    }
                    category == getString(R.string.scrip_cards) -> {
                        Category.SCRIP_CARDS.name
                    }
                    category == getString(R.string.privacy) -> {
                        Category.CONSUMER_PRIVACY_REQUEST.name
                    }
                    else -> {
                        Category.KWIK_REWARDS.name
                    }
                }
            )
            // Uses the same five-label test as validate and the layout code, so non-rewards
            // categories send only the comment as the message and no subject.
            if (category == getString(R.string.food) || category == getString(R.string.fuel) || category == getString(R.string.general) || category == getString(R.string.scrip_cards) || category == getString(R.string.privacy)) {
                feedbackRequest.message = (commentField?.text)
            } else {
                // A null or unknown subject maps to OTHER, which is reachable because validate
                // treats a rewards form with no subject as valid.
                feedbackRequest.subject = (
                    when {
                        selectedSubject == getString(R.string.contact_us_form_subject_name_update) -> {
                            Subject.NAME_UPDATE.name
                        }
                        selectedSubject == getString(R.string.contact_us_form_subject_email_update) -> {
                            Subject.EMAIL_UPDATE.name
                        }
                        selectedSubject == getString(R.string.contact_us_form_subject_new_rewards_cards) -> {
                            Subject.NEW_REWARDS_CARD.name
                        }
                        selectedSubject == getString(R.string.contact_us_form_subject_missed_rewards) -> {
                            Subject.MISSED_REWARD.name
                        }
                        selectedSubject == getString(R.string.contact_us_form_subject_payment) -> {
                            Subject.PAYMENT_BANKING.name
                        }
                        else -> {
                            Subject.OTHER.name
                        }
                    }
                )

                // Copies only the fields shown for the chosen subject; a null subject matches no
                // branch, so the request gets a subject but no message.
                when {
                    selectedSubject == getString(R.string.contact_us_form_subject_name_update) -> {
                        feedbackRequest.newName = (newNameField?.text)
                        feedbackRequest.message = (commentField?.text)
                    }
                    selectedSubject == getString(R.string.contact_us_form_subject_email_update) -> {
                        feedbackRequest.newEmailAddress = (newEmailField?.email)
                        feedbackRequest.message = (commentField?.text)
                    }
                    selectedSubject == getString(R.string.contact_us_form_subject_new_rewards_cards) -> {
                        feedbackRequest.newRewardsNumber = (rewardsNumberField?.text)
                        feedbackRequest.message = (commentField?.text)
                    }
                    selectedSubject == getString(R.string.contact_us_form_subject_missed_rewards) -> {
                        feedbackRequest.missedRewardName = (rewardField?.text)
                        feedbackRequest.dateOnReceipt = (dateField?.text)
                        feedbackRequest.storeNumber = (storeNumberField?.text)
                        feedbackRequest.ticketNumber = (ticketNumberField?.text)
                        feedbackRequest.message = (commentField?.text)
                    }
                    selectedSubject == getString(R.string.contact_us_form_subject_payment) -> {
                        feedbackRequest.message = (commentField?.text)
                    }
                    selectedSubject == getString(R.string.contact_us_form_subject_other) -> {
                        // The other subject sends the rewards-number field's text even though that
                        // field is hidden for this subject, which yields whatever text it last
                        // held.
                        feedbackRequest.kwikRewardsNumber = (rewardsNumberField?.text)
                        feedbackRequest.message = (commentField?.text)
                    }
                }
            }

            // Reached only after validate(true) passes; the request is delivered synchronously.
            valueCallback.onReceiveValue(Result.success(feedbackRequest))
        }
    }

    /**
     * Runs once the layout is inflated; every findViewById must come before bindViews, since
     * bindViews reads these fields.
     */
    override fun afterViewCreated(view: View, savedInstanceState: Bundle?) {
        // Common views
        categoryLabel = view.findViewById(R.id.category)
        subjectField = view.findViewById(R.id.subjectField)
        undockedEmailCopyView = view.findViewById(R.id.undockedEmailCopy)
        dockedEmailCopyView = view.findViewById(R.id.dockedEmailCopy)
        currentNameField = view.findViewById(R.id.currentNameField)
        currentPhoneField = view.findViewById(R.id.currentPhoneField)
        currentRewardNumberField = view.findViewById(R.id.currentRewardNumberField)
        currentEmailField = view.findViewById(R.id.currentEmailField)
        newNameField = view.findViewById(R.id.newNameField)
        rewardsNumberField = view.findViewById(R.id.rewardsNumberField)
        newEmailField = view.findViewById(R.id.newEmailField)
        rewardField = view.findViewById(R.id.rewardField)
        dateField = view.findViewById(R.id.dateField)
        storeNumberField = view.findViewById(R.id.storeNumberField)
        ticketNumberField = view.findViewById(R.id.ticketNumberField)
        commentField = view.findViewById(R.id.commentField)
        helpCopyView = view.findViewById(R.id.helpCopy)

        // Sets selectedCategory, which the visibility rules below depend on, so it has to run
        // before them.
        bindViews()

        // Common layout
        subjectField?.visibility = if (selectedCategory?.label == getString(R.string.rewards)) View.VISIBLE else View.GONE

        // The same five labels appear in validate and submit; adding a category means updating all
        // of these lists together.
        currentEmailField?.visibility = if (selectedCategory?.label == getString(R.string.food) || selectedCategory?.label == getString(R.string.fuel) || selectedCategory?.label == getString(R.string.general) || selectedCategory?.label == getString(R.string.scrip_cards) || selectedCategory?.label == getString(R.string.privacy)) View.VISIBLE else View.GONE
        commentField?.visibility = if (selectedCategory?.label == getString(R.string.food) || selectedCategory?.label == getString(R.string.fuel) || selectedCategory?.label == getString(R.string.general) || selectedCategory?.label == getString(R.string.scrip_cards) || selectedCategory?.label == getString(R.string.privacy)) View.VISIBLE else View.GONE
        dockedEmailCopyView?.visibility = if (selectedCategory?.label == getString(R.string.food) || selectedCategory?.label == getString(R.string.fuel) || selectedCategory?.label == getString(R.string.general) || selectedCategory?.label == getString(R.string.scrip_cards) || selectedCategory?.label == getString(R.string.privacy)) View.VISIBLE else View.GONE

        // The order of this list is the order shown in the picker; the onItemClick index is
        // ignored and matching is done on the string.
        subjectField?.setItems(listOf(
            getString(R.string.contact_us_form_subject_name_update),
            getString(R.string.contact_us_form_subject_email_update),
            getString(R.string.contact_us_form_subject_new_rewards_cards),
            getString(R.string.contact_us_form_subject_missed_rewards),
            getString(R.string.contact_us_form_subject_payment),
            getString(R.string.contact_us_form_subject_other)
        ))
        // Runs on each subject pick: clears old errors, rebuilds visibility and required flags for
        // the new subject, then stores it and re-checks validity.
        subjectField?.setInfoOnClickListener(object : BaseClickSelectEditText.ItemClickListener() {
            override fun onItemClick(string: String?, i: Int) {
                // Hides the keyboard first, so it does not stay open over fields that are about to
                // be hidden or shown.
                activity?.hideKeyboard()
                // Errors from the previous subject are cleared so a newly shown field does not
                // open in an error state.
                newNameField?.setShowError(false)
                rewardsNumberField?.setShowError(false)
                newEmailField?.createEmail?.setShowError(false)
                newEmailField?.verifyEmail?.setShowError(false)
                dateField?.setShowError(false)
                commentField?.setShowError(false)
                // Re-reads the category and refills the current-value rows; each call also adds
                // new observers on the two live data sources.
                bindViews()
                string?.let {
                    // Name update, missed rewards and other show the undocked copy; every other
                    // subject shows the docked one.
                    if (string == getString(R.string.contact_us_form_subject_name_update) || string == getString(R.string.contact_us_form_subject_missed_rewards) || string == getString(R.string.contact_us_form_subject_other)) {
                        undockedEmailCopyView?.visibility = View.VISIBLE
                        dockedEmailCopyView?.visibility = View.GONE
                    } else {
                        undockedEmailCopyView?.visibility = View.GONE
                        dockedEmailCopyView?.visibility = View.VISIBLE
                    }
                    currentNameField?.visibility = if (string == getString(R.string.contact_us_form_subject_name_update) || string == getString(R.string.contact_us_form_subject_other)) View.VISIBLE else View.GONE
                    currentPhoneField?.visibility = if (string == getString(R.string.contact_us_form_subject_other)) View.VISIBLE else View.GONE
                    currentRewardNumberField?.visibility = if (string == getString(R.string.contact_us_form_subject_other)) View.VISIBLE else View.GONE
                    // Lists all six subjects, so the current email row is visible for any subject
                    // picked from this list.
                    currentEmailField?.visibility = if (string == getString(R.string.contact_us_form_subject_name_update) || string == getString(R.string.contact_us_form_subject_email_update) || string == getString(R.string.contact_us_form_subject_new_rewards_cards) || string == getString(R.string.contact_us_form_subject_missed_rewards) || string == getString(R.string.contact_us_form_subject_payment) || string == getString(R.string.contact_us_form_subject_other)) View.VISIBLE else View.GONE
                    newNameField?.visibility = if (string == getString(R.string.contact_us_form_subject_name_update)) View.VISIBLE else View.GONE
                    rewardsNumberField?.visibility = if (string == getString(R.string.contact_us_form_subject_new_rewards_cards)) View.VISIBLE else View.GONE
                    // The email hints and required flags are set only on the branch that shows the
                    // field; other subjects leave them as they were.
                    newEmailField?.visibility = if (string == getString(R.string.contact_us_form_subject_email_update)) {
                        newEmailField?.createEmail?.setHintAndRequired(getString(R.string.contact_us_form_new_email_hint), true)
                        newEmailField?.verifyEmail?.setHintAndRequired(getString(R.string.contact_us_form_verify_new_email_hint), true)
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    rewardField?.visibility = if (string == getString(R.string.contact_us_form_subject_missed_rewards)) View.VISIBLE else View.GONE
                    dateField?.visibility = if (string == getString(R.string.contact_us_form_subject_missed_rewards)) View.VISIBLE else View.GONE
                    storeNumberField?.visibility = if (string == getString(R.string.contact_us_form_subject_missed_rewards)) View.VISIBLE else View.GONE
                    ticketNumberField?.visibility = if (string == getString(R.string.contact_us_form_subject_missed_rewards)) View.VISIBLE else View.GONE
                    commentField?.visibility = if (string == getString(R.string.contact_us_form_subject_name_update) || string == getString(R.string.contact_us_form_subject_email_update) || string == getString(R.string.contact_us_form_subject_new_rewards_cards) || string == getString(R.string.contact_us_form_subject_payment) || string == getString(R.string.contact_us_form_subject_missed_rewards) || string == getString(R.string.contact_us_form_subject_other)) View.VISIBLE else View.GONE
                    helpCopyView?.visibility = if (string == getString(R.string.contact_us_form_subject_payment)) View.VISIBLE else View.GONE

                    // Name, email and new-card subjects make the comment optional and hide its
                    // required marker; every other subject makes it required, matching the comment
                    // checks in validate.
                    if (string == getString(R.string.contact_us_form_subject_name_update) || string == getString(R.string.contact_us_form_subject_email_update) || string == getString(R.string.contact_us_form_subject_new_rewards_cards)) {
                        commentField?.apply {
                            required = false
                            hintRequired.visibility = View.GONE
                        }
                    } else {
                        commentField?.apply {
                            required = true
                            hintRequired.visibility = View.VISIBLE
                        }
                    }
                    // Only the new-card subject gets the footer and a required new-number hint;
                    // otherwise the footer is cleared and the hint reverts to the current-number
                    // text, not required.
                    if (string == getString(R.string.contact_us_form_subject_new_rewards_cards)) {
                        rewardsNumberField?.setFooter(getString(R.string.contact_us_form_rewards_number_footer), true)
                        rewardsNumberField?.setHintAndRequired(getString(R.string.contact_us_form_new_rewards_number_hint), true)
                    } else {
                        rewardsNumberField?.setFooter("", false)
                        rewardsNumberField?.setHintAndRequired(getString(R.string.contact_us_form_current_rewards_number_hint), false)
                    }

                    // Only missed rewards shows the comment header, which goes with the receipt
                    // date, store and ticket fields shown for that subject.
                    val showReceiptHint = string == getString(R.string.contact_us_form_subject_missed_rewards)

                    if (showReceiptHint) {
                        commentField?.setHeader(getString(R.string.contact_us_form_comment_header), true)
                    } else {
                        commentField?.setHeader("", false)
                    }

                }

                // Stored after the layout changes and before validate, because validate branches
                // on selectedSubject.
                selectedSubject = string
                // Lets the host react to the new subject; skipped when the host does not implement
                // ContactUsCallback.
                listener?.onSubjectChanged()
                // Passes false so errors are not shown; for example, picking payment with an empty
                // required comment disables submit quietly.
                setSubmitEnabled(validate(false))
            }
        })

        // Together these let the date stay blank and let it be checked only when filled, which
        // matches the non-empty test in validate.
        dateField?.minimumYears = 0
        dateField?.allowEmpty = true
        dateField?.validateOptional = true
        // The lambda just returns its argument unchanged.
        dateField?.setDOBCallback { it }

        // Help dialog
        dateField?.setInfoOnClickListener { showReceiptDialog(this, ReceiptInfo.DATE) }
        // Each info button opens the same dialog builder with a different ReceiptInfo, which picks
        // the message and image.
        storeNumberField?.setInfoOnClickListener {
            showReceiptDialog(
                this,
                ReceiptInfo.STORE
            )
        }
        ticketNumberField?.setInfoOnClickListener {
            showReceiptDialog(
                this,
                ReceiptInfo.TICKET
            )
        }

        // Common validation, one listener per field
        newNameField?.setValueCallback(FieldChangeListener(this, 0))
        // Each editable field gets its own listener with a distinct index from 0 to 5, in the
        // order name, rewards number, create email, verify email, date, comment.
        rewardsNumberField?.setValueCallback(FieldChangeListener(this, 1))
        newEmailField?.createEmail?.setValueCallback(FieldChangeListener(this, 2))
        newEmailField?.verifyEmail?.setValueCallback(FieldChangeListener(this, 3))
        dateField?.setValueCallback(
            FieldChangeListener(
                this,
                4
            )
        )
        commentField?.setValueCallback(FieldChangeListener(this, 5))

        /*
            Text and link for the help copy
         */
        helpCopyView?.let { textView ->
            val textBuilder = LinkTextBuilder()
            textBuilder.append(R.string.contact_us_form_help_copy)
            // The link text and the dialed number come from the same string resource, so changing
            // it updates both.
            textBuilder.appendLink(getString(R.string.contact_us_form_help_phone), ClickListenerAdapter {
                startActivitySafely(
                    this, Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:" + getString(R.string.contact_us_form_help_phone))
                    )
                )
            })
            textView.text = textBuilder.build()
        }
        // LinkMovementMethod is what makes the spans respond to taps; without it the link text
        // would not react.
        helpCopyView?.linksClickable = true
        helpCopyView?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Public, and also called again on every subject pick. It sets the row labels, reads the
     * category argument, and observes the user and loyalty-card live data for the current values.
     */
    fun bindViews() {
        (currentNameField?.findViewById(R.id.hint) as PapyrusTextView).setText(R.string.contact_us_form_current_name_hint)
        (currentPhoneField?.findViewById(R.id.hint) as PapyrusTextView).setText(R.string.contact_us_form_current_phone_number_hint)
        (currentRewardNumberField?.findViewById(R.id.hint) as PapyrusTextView).setText(R.string.contact_us_form_current_rewards_number_hint)
        (currentEmailField?.findViewById(R.id.hint) as PapyrusTextView).setText(R.string.contact_us_form_current_email_hint)

        // Looks up the category argument by key; if it is absent, selectedCategory becomes null
        // and every label comparison fails.
        selectedCategory = arguments?.getParcelable("category")
        // A null label is passed straight into the format arguments.
        categoryLabel?.text = getString(R.string.contact_us_form_category, selectedCategory?.label)

        val userLiveData =
            UserRepository.liveDataFor()
        // Observes with the view lifecycle owner, so updates stop once the view is destroyed.
        observe(
            userLiveData,
            viewLifecycleOwner
        ) { user: User? ->
            user?.let {
                // Set profile information
                currentUser = it
                (currentNameField?.findViewById(R.id.value) as PapyrusTextView).text =
                    it.fullName.ifEmpty { "" }
                (currentPhoneField?.findViewById(R.id.value) as PapyrusTextView).text =
                    it.phone?.ifEmpty { "" }
                (currentEmailField?.findViewById(R.id.value) as PapyrusTextView).text =
                    it.email.ifEmpty { "" }
            }
        }

        /*
            Rewards number
             */
        val rewardsLiveData =
            LoyaltyCardsRepository.liveDataFor()
        // Shows the first card's number; a null or empty list leaves the value text null.
        observe(
            rewardsLiveData,
            viewLifecycleOwner
        ) { cards: List<LoyaltyCard>? ->
            (currentRewardNumberField?.findViewById(R.id.value) as PapyrusTextView).text =
                cards?.firstOrNull()?.cardNumber
        }
    }

    /**
     * A null intent returns without starting anything; logging happens before that check.
     */
    private fun startActivitySafely(fragment: Fragment, intent: Intent?) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V")
        intent ?: return
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        fragment.startActivity(intent)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A safe cast, so a host without ContactUsCallback leaves listener null instead of
        // throwing.
        listener = context as? ContactUsCallback
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach so a subject pick after detach cannot reach the old host.
        listener = null
    }

    /**
     * Returns the running result unchanged when the field passes; otherwise returns false. A null
     * view counts as invalid. Example: name fails with valid=true and showErrors=true, so it takes
     * focus and returns false; a later comment check gets valid=false and does not refocus.
     */
    fun <T> validateField(view: T?, valid: Boolean, showErrors: Boolean): Boolean
            where T : View?, T : Validatable? {
        if (view != null && view.validate(showErrors)) {
            return valid
        }
        // Focus only the first invalid field
        if (valid && showErrors && view != null) {
            // Focus is requested only when valid is still true, which means this is the first
            // failing field in the chain.
            view.requestFocus()
        }
        return false
    }

    companion object {
        /**
         * Used as the starting drawable id before a ReceiptInfo case assigns a real one.
         */
        const val NO_SELECTION = 0

        /**
         * Static, so it takes the fragment explicitly; each ReceiptInfo value sets both a message
         * string and a receipt image.
         */
        private fun showReceiptDialog(fragment: ContactUsFormFragment, info: ReceiptInfo) {
            var message = ""
            var drawable = NO_SELECTION
            when (info) {
                ReceiptInfo.DATE -> {
                    message = fragment.getString(R.string.contact_us_form_dialog_message_date)
                    drawable = R.drawable.receipt_date
                }
                ReceiptInfo.STORE -> {
                    message = fragment.getString(R.string.contact_us_form_dialog_message_store)
                    drawable = R.drawable.receipt_store
                }
                ReceiptInfo.TICKET -> {
                    message = fragment.getString(R.string.contact_us_form_dialog_message_ticket)
                    drawable = R.drawable.receipt_ticket
                }
            }
            // The message goes in through the builder's args bundle under "message", and the same
            // bundle is passed to launch.
            AlertDialog.AlertDialogBuilder().apply {
                setTitleRes(R.string.contact_us_form_dialog_title)
                args.putString("message", message)
                setDrawable(drawable)
                setPositiveRes(R.string.contact_us_form_dialog_positive)
                // Built non-cancelable with a single positive button as its only action.
                setCancelable(false)
                setLayoutRes(R.layout.dialog_contact_us_receipt)
                launch(args)
            }
        }
    }
}
