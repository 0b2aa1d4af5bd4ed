/*
 * Shows one sweepstakes passed in the intent under "sweepstakes" and lets the user spend visits on
 * entries. onCreate stores that extra, wires the Enter button and observes a combined refresh of
 * rewards and sweepstakes through AccountObserver. The observer swaps the stored sweepstakes for
 * the matching loaded item and fills the views, or shows an error instead of the entry controls.
 * onEnterClicked checks the selector and the terms box, records selectedEntries and opens a
 * confirm dialog. finishWithResult then reports success to the caller; sweepstakes and
 * selectedEntries are the state these steps share.
 */
package com.pk.ui.activity

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.kwiktrip.R
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.ui.view.PapyrusTextView
import com.synevo.util.Res
import com.pk.data.model.Rewards
import com.pk.data.model.Sweepstakes
import com.pk.data.repo.Resource
import com.pk.data.repo.Status
import com.pk.data.repo.RewardsRepository
import com.pk.data.repo.SweepstakesRepository
import com.pk.ui.dialog.AlertDialog
import com.pk.ui.view.fields.SweepstakesEntrySelector
import com.pk.util.Analytics
import com.pk.util.DateFormats
import com.pk.viewmodel.SweepstakesDetailViewModel
import com.pk.viewmodel.ViewModelFactory
import extensions.hide
import extensions.toDisplayString
import java.util.Objects

class SweepstakesDetailActivity : BaseActivity() {

    companion object {
        const val DEFAULT_ENTRIES = 0
    }

    private val image: ImageView by lazy { findViewById<ImageView>(com.synevo.R.id.image) }
    private val title: TextView by lazy { findViewById<TextView>(com.synevo.R.id.title) }
    private val detail: TextView by lazy { findViewById<TextView>(R.id.detail) }
    private val currentEntries: TextView by lazy { findViewById<TextView>(R.id.current_entries) }
    private val availableVisits: TextView by lazy { findViewById<TextView>(R.id.available_visits) }
    private val entriesSelector: SweepstakesEntrySelector by lazy { findViewById<SweepstakesEntrySelector>(R.id.selector_entries) }
    private val errorLayout: View by lazy { findViewById<View>(R.id.layout_error) }
    private val errorImage: View by lazy { findViewById<View>(R.id.image_error) }
    private val errorTitle: TextView by lazy { findViewById<TextView>(R.id.label_error_title) }
    private val errorMessage: TextView by lazy { findViewById<TextView>(R.id.label_error_message) }
    private val termsLayout: View by lazy { findViewById<View>(R.id.layout_terms) }
    private val termsCheckbox: AppCompatCheckBox by lazy { findViewById<AppCompatCheckBox>(R.id.terms_checkbox) }
    private val termsLabel: TextView by lazy { findViewById<TextView>(R.id.label_terms) }
    private val expirationDateLabel: TextView by lazy { findViewById<TextView>(R.id.expirationDateLabel) }
    private val nextButton: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.button_next) }
    private val buttonBox: View by lazy { findViewById<View>(R.id.buttonBox) }
    private val buttonSpace: View by lazy { findViewById<View>(R.id.buttonSpace) }
    private val viewModel: SweepstakesDetailViewModel by lazy { ViewModelProvider(this, ViewModelFactory(11)).get(SweepstakesDetailViewModel::class.java) }

    /**
     * Holds the intent extra until AccountObserver replaces it with the matching item from the
     * loaded list; while null, onEnterClicked stops before the confirm dialog.
     */
    private var sweepstakes: Sweepstakes? = null
    /**
     * Set in onEnterClicked just before the confirm dialog, and read by finishWithResult for
     * tracking, so it holds the count the user confirmed.
     */
    var selectedEntries: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = setContent(R.layout.activity_sweepstakes_details)
        ButterKnife.bind(this, view)

        // A missing extra skips the viewed event and leaves sweepstakes null.
        val sweepstakes = intent.getParcelableExtra<Sweepstakes>("sweepstakes")
        sweepstakes?.let { Analytics.trackSweepstakesViewed(it.title) }
        this.sweepstakes = sweepstakes

        nextButton.text = Res.string(R.string.sweepstakes_enter)
        nextButton.setOnClickListener { onEnterClicked() }

        // Forces creation of the lazily provided view model
        Objects.requireNonNull(viewModel)
        // Both refreshes are merged so AccountObserver gets the rewards and sweepstakes resources
        // together as one pair and can wait until neither is loading.
        AnalyticsTracker.combine(
            RewardsRepository.instance.refresh(false),
            SweepstakesRepository.instance.refresh(false)
        ).observe(this, AccountObserver(this))
    }

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        super.configureToolbar(toolbar)
        toolbar.setTitle(R.string.sweepstakes_details)
        toolbar.setNavigation(R.drawable.ic_back) { onBackPressed() }

        // mToolbar is the inherited toolbar; the filter tints its back icon opaque white.
        val icon = mToolbar.findViewById<ImageView>(R.id.toolbar_navigation)
        icon.setColorFilter(Color.argb(255, 255, 255, 255))
    }

    /**
     * Swaps the entry controls, terms and buttons for the error layout; a null or empty title or
     * message hides that label rather than showing it blank.
     */
    fun showError(titleText: String?, messageText: String?) {
        entriesSelector.visibility = View.GONE
        errorLayout.visibility = View.VISIBLE
        errorImage.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(titleText)) {
            errorTitle.visibility = View.VISIBLE
            errorTitle.text = titleText
        } else {
            errorTitle.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(messageText)) {
            errorMessage.visibility = View.VISIBLE
            errorMessage.text = messageText
        } else {
            errorMessage.visibility = View.GONE
        }
        termsLayout.visibility = View.GONE
        AnalyticsTracker.hide(buttonBox)
        AnalyticsTracker.hide(buttonSpace)
    }

    /**
     * Checks run in order, selector first and terms second; each failure shows its own dialog and
     * returns, so parsing only happens after both pass.
     */
    private fun onEnterClicked() {
        if (!entriesSelector.isValid()) {
            AlertDialog.AlertDialogBuilder().apply {
                titleRes = R.string.sweepstakes_error_dialog_title
                messageRes = R.string.sweepstakes_error_dialog_message
                positiveRes = R.string.sweepstakes_error_dialog_positive
            }.launch()
            return
        }
        if (!termsCheckbox.isChecked) {
            AlertDialog.AlertDialogBuilder().apply {
                titleRes = R.string.sweepstakes_error_dialog_accept_terms_title
                messageRes = R.string.sweepstakes_error_dialog_accept_terms_message
                positiveRes = R.string.sweepstakes_error_dialog_accept_terms_positive
            }.launch()
            return
        }

        // The selector items set by AccountObserver are digit strings such as "3", which parseInt
        // turns into 3; this runs after isValid has passed.
        this.selectedEntries = Integer.parseInt(entriesSelector.text)
        // selectedEntries is already stored even if there is no sweepstakes to confirm.
        val item = sweepstakes ?: return

        AlertDialog.AlertDialogBuilder().apply {
            titleRes = R.string.sweepstakes_confirm_title
            message = Res.string(R.string.sweepstakes_confirm_message, selectedEntries, item.title)
            positiveRes = R.string.sweepstakes_confirm_positive
            negativeRes = R.string.sweepstakes_confirm_negative
            layout = R.layout.dialog_kt_confirm
            // The confirm dialog's callbacks get this activity and the current item, which is the
            // refreshed one once AccountObserver has run.
            callbacks = EntryConfirmListener(this@SweepstakesDetailActivity, item)
        }.launch()
    }

    /**
     * The result is set before onBackPressed so the calling screen receives RESULT_OK when this
     * one closes; called after a successful entry response.
     */
    fun finishWithResult() {
        sweepstakes?.let { Analytics.trackSweepstakesEntered(it.title, selectedEntries) }
        setResult(Activity.RESULT_OK)
        onBackPressed()
    }

    /**
     * The visits and the sweepstakes list, as they load: fills in the sweepstakes as the list now
     * holds it (its image and entries), the visits to spend and a choice of 1 to that many
     * entries, or the reason no entry can be made.
     */
    class AccountObserver(private val activity: SweepstakesDetailActivity) :
        Observer<Pair<Resource<Rewards>, Resource<ArrayList<Sweepstakes>>>> {
        /**
         * Runs on each combined update: loading on either side shows the spinner and stops;
         * otherwise loading is hidden before any error or data handling.
         */
        override fun onChanged(value: Pair<Resource<Rewards>, Resource<ArrayList<Sweepstakes>>>) {
            with(activity) {
                val (rewards, list) = value
                if (rewards.status == Status.LOADING || list.status == Status.LOADING) return showLoading()
                hideLoading()
                (rewards.error ?: list.error)?.let { return showError(Res.string(R.string.whoops), it.message) }
                // If the loaded list has no item with the stored id, the method returns with
                // loading hidden and the views left as they were.
                val item = list.data?.firstOrNull { it.id == sweepstakes?.id } ?: return
                // Missing rewards data counts as 0 visits, which leads to the no-visits error
                // unless the item cannot be updated.
                val visits = rewards.data?.visitReward?.currentPoints ?: 0
                sweepstakes = item
                (item.image as String?)?.let { Glide.with(this).load(Base64.decode(it, Base64.DEFAULT)).into(image) }
                title.text = item.title
                detail.text = Html.fromHtml(item.description)
                currentEntries.text = item.currentBalance.toDisplayString()
                availableVisits.text = visits.toDisplayString()
                expirationDateLabel.text = Res.string(R.string.sweepstakes_enter_by, DateFormats.formatDate(item.endDate))
                termsLabel.text = Res.string(R.string.sweepstakes_terms)
                // canUpdate is checked before visits, so a locked sweepstakes shows its own error
                // even when visits are available.
                when {
                    !item.canUpdate -> showError(Res.string(R.string.sweepstakes_cannot_update_title), Res.string(R.string.sweepstakes_cannot_update_message))
                    visits < 1 -> showError(Res.string(R.string.sweepstakes_no_visits_title), Res.string(R.string.sweepstakes_no_visits_message))
                    else -> entriesSelector.apply {
                        // One choice per visit, from 1 up to the visit count; with 4 visits the
                        // items are "1", "2", "3", "4".
                        setItems((1..visits).map { it.toString() })
                        hint.text = Res.string(R.string.sweepstakes_entries_hint)
                        hintRequired.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /** The combined load and the hidden views of this screen. */
    object AnalyticsTracker {
        fun <A, B> combine(a: LiveData<Resource<A>>, b: LiveData<Resource<B>>) = util.combine(a, b)

        fun hide(view: View) = view.hide()
    }
}
