/*
 * Shows an in-store offer and lets the user choose how many entries to add, then confirm adding
 * them. bindOffer fills the labels from the offer's entry balance, resets the quantity and wires
 * the quantity selector. setQuantity stores the count and binds the action button to
 * OfferActionListener, which either goes back or opens the confirm dialog. The confirm dialog
 * sends an AddOffer with the stored quantity; on success a second dialog sets RESULT_OK and goes
 * back. The selector's result flows back through setQuantity, so the request always uses the last
 * chosen count.
 */
package com.pk.ui.activity

import android.app.Activity
import android.view.View
import com.kwiktrip.R
import com.synevo.util.DialogCallbacks
import com.synevo.util.Res
import com.pk.data.api.ApiCallback
import com.pk.data.model.shopping.AddOffer
import com.pk.data.model.shopping.Offer
import com.pk.pick
import com.pk.shared.extension.hide
import com.pk.ui.dialog.AlertDialog
import com.pk.ui.dialog.SelectorDialog
import com.pk.util.Analytics
import com.pk.util.DateFormats
import okhttp3.ResponseBody
import papyrus.core.NavigatorProvider

/**
 * Activity for handling offers entry
 */
class InStoreOfferActivity : OfferActivity() {

    /**
     * Entries to add. Reset to 1 on every bind, read by the confirm dialog and passed to the
     * selector as the preselected item.
     */
    private var quantity = 1

    override fun bindOffer(offer: Offer) {
        super.bindOffer(offer)

        // Runs first so a rebind drops any earlier selection and the action button is bound before
        // the rest of the views are set.
        setQuantity(1)

        formLayout.visibility = View.GONE

        mToolbar.title = Res.string(R.string.offer_type_in_store)

        // A positive entry balance means entries already exist, so the label shows the redeem-by
        // wording instead of add-by.
        expirationLabel.text = if (offer.currentEntryBalance > 0) Res.string(R.string.redeem_in_store_by)
                                else Res.string(R.string.add_by)

        // The date matches the label above: redemptionExpiration when entries exist, otherwise
        // optInExpiration.
        expirationDateLabel.text = DateFormats.formatDate(if (offer.currentEntryBalance > 0) offer.redemptionExpiration
                                                    else offer.optInExpiration)

        // Locked offers never show the selector. The entry count is an integer division, so 5
        // visits at 2 per entry gives 2, while 3 at 2 gives 1.
        if(isLocked()) quantitySelector.hide()  else {
            // Hide the selector unless more than one entry is possible
            quantitySelector.visibility = (availableVisits / this.offer.pointsCostPerEntry <= 1).pick(View.GONE, View.VISIBLE)
        }

        // Offers that cannot be updated hide the entries layout entirely.
        if(!offer.canUpdate) layoutEntries.hide()

        quantitySelector.setOnClickListener{ openQuantitySelector(this) }

        Analytics.trackOfferInStoreViewed(offer.title)
    }

    /**
     * Called from bindOffer and from the selector result. It updates the label and rebinds the
     * action button: mode 0 (back to rewards) when locked, mode 1 (confirm add) otherwise.
     */
    fun setQuantity(quantity: Int){
        this.quantity = quantity
        quantityLabel.text = Res.string(R.string.qty, quantity)

        if (isLocked()) {
            actionButton.alpha = 1f
            actionButton.text = Res.string(R.string.back_to_rewards)
            actionButton.setOnClickListener(OfferActionListener(this, 0))
        } else {
            actionButton.alpha = 1f
            actionButton.text = Res.string(R.string.offer_add_in_store)
            actionButton.setOnClickListener(OfferActionListener(this, 1))
        }
    }

    companion object {

        fun showConfirmAddDialog(activity: InStoreOfferActivity) {
            activity.run {
                // Captured before the request, so analytics can tell a first add (balance 0) from
                // an update.
                val oldEntryBalance = offer.currentEntryBalance
                AlertDialog.AlertDialogBuilder().apply {
                    titleRes = R.string.alert_confirm_offer_entry_title
                    // The message shows the points needed for the quantity currently selected.
                    message = Res.string(R.string.alert_confirm_offer_entry_message_instore, offer.pointsToAchieveQuantity(quantity))
                    positiveRes = R.string.alert_confirm_offer_entry_positive
                    negativeRes = R.string.alert_confirm_offer_entry_negative
                    layout = R.layout.dialog_kt_confirm

                    callbacks = object : DialogCallbacks() {
                        override fun onPositive() {
                            showProgress()
                            viewModel.addOffer(AddOffer(offer.id, quantity),
                                    ApiCallback<ResponseBody?>(null) {
                                        onSuccess {
                                            // Both success and error call hideProgress to clear
                                            // the spinner started by showProgress.
                                            hideProgress()

                                            if (oldEntryBalance == 0) Analytics.trackOfferInStoreAdded(offer.title, quantity)
                                            else Analytics.trackOfferInStoreUpdated(offer.title, quantity)

                                            AlertDialog.AlertDialogBuilder().apply {
                                                titleRes = R.string.alert_offer_added_title
                                                messageRes = R.string.alert_offer_added_message_instore
                                                positiveRes = R.string.alert_offer_positive
                                                drawable = R.drawable.checksbig
                                                layout = R.layout.dialog_alert_confirm
                                                callbacks = object : DialogCallbacks() {
                                                    override fun onPositive() {
                                                        // Reports RESULT_OK to whatever started this
                                                        // activity before closing it.
                                                        setResult(Activity.RESULT_OK)
                                                        onBackPressed()
                                                    }
                                                }
                                                launch(args)
                                            }
                                        }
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
        }

        fun openQuantitySelector(activity: InStoreOfferActivity) {
            if (!activity.isLocked()) {
                val nav = NavigatorProvider.navigator()
                // The current quantity is passed as a string so the selector can mark it.
                nav.putExtra("selected", activity.quantity.toString())

                // For example, 7 visits at 3 per entry gives maxEntries 2 and options "1" and "2".
                val maxEntries = activity.availableVisits / activity.offer.pointsCostPerEntry
                val menu = IntArray(maxEntries) { it + 1 }.map { it.toString() }
                nav.extras.putStringArrayList("options", ArrayList(menu))

                nav.onResult { resultCode, data ->
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        data.getStringExtra("selectedItem")?.let {
                            // The chosen item is one of the numeric strings built above, so toInt
                            // parses it back to a count.
                            activity.setQuantity(it.toInt())
                            activity.quantityLabel.text = Res.string(R.string.qty, activity.quantity)
                        }
                    }
                }

                nav.start(SelectorDialog::class)
            }
        }
    }

    /** The action button: 0 goes back to the rewards, 1 asks to confirm adding the offer. */
    class OfferActionListener(private val activity: InStoreOfferActivity, private val mode: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            // Mode 1 opens the confirm dialog; any other mode goes back.
            if (mode == 1) showConfirmAddDialog(activity) else activity.onBackPressed()
        }
    }
}
