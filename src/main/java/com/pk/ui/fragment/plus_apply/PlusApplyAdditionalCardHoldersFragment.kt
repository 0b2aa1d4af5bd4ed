/*
 * A form step that collects up to three extra card holders, each in a CardHolderView inside one
 * vertical layout with dividers between them. Each resume finds the views again and, when
 * arguments carry a holder list, rebuilds every holder view from it. A delete renumbers the
 * remaining views, updates the add button and reruns validation without flashing errors, while
 * fetching holders runs as a background task.
 */
package com.pk.ui.fragment.plus_apply

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.webkit.ValueCallback
import android.widget.LinearLayout
import com.kwiktrip.R
import papyrus.util.PapyrusExecutor
import com.synevo.util.Res
import com.pk.data.model.CardHolder
import com.pk.ui.fragment.FormBaseFragment
import com.pk.ui.view.plus_apply.CardHolderView
import callbacks.FeedbackSubmitter
import callbacks.RewardsNumberListener

class PlusApplyAdditionalCardHoldersFragment: FormBaseFragment(), FeedbackSubmitter<ArrayList<CardHolder>>, RewardsNumberListener {

    /**
     * Holder views in display order; the list size drives numbering, the three-holder cap and the
     * add button.
     */
    private val cardHolderViews = arrayListOf<CardHolderView>()

    private var cardHoldersLayout: LinearLayout? = null
    private var addButton: View? = null

    override fun getLayoutRes() = R.layout.fragment_plus_apply_additional_card_holders

    override fun onViewReady(view: View, args: Bundle?) {
        // empty
    }

    override fun onResume() {
        super.onResume()

        // Lookups happen here, since onViewReady is empty, so holders can be added only once the
        // fragment has resumed.
        view?.let { view ->
            cardHoldersLayout = view.findViewById(R.id.layout_card_holders)
            addButton = view.findViewById<View>(R.id.button_add_user).also {
                it.setOnClickListener(::onButtonClicked)
            }
        }

        arguments?.let { args ->
            (args.getParcelableArrayList<CardHolder>("additionalCardHolders"))?.let { cardHolders ->
                cardHolderViews.clear()
                cardHoldersLayout?.removeAllViews()

                cardHolders.forEach(::addCardHolder)
                updateAddButtonVisibility()
            }
        }

        setContinueButtonText(Res.string(R.string.plus_apply_continue))
    }

    override fun validateCardHolders(flashErrors: Boolean): Boolean {
        // Each view is handed the result so far and returns the next one, so every view is
        // visited, and an empty list counts as valid.
        return cardHolderViews.fold(true) { valid, cardHolderView ->
            cardHolderView.validate(valid, flashErrors)
        }
    }

    override fun fetchCardHolders(feedbackCallback: ValueCallback<Result<ArrayList<CardHolder>>>) {
        PapyrusExecutor.background(FetchCardHoldersTask(this, feedbackCallback))
    }

    private fun onButtonClicked(view: View) {
        when (view) {
            addButton -> addCardHolder(CardHolder())
        }
    }

    private fun addCardHolder(cardHolder: CardHolder) {
        val cardHoldersLayout = cardHoldersLayout ?: return

        // With three views present, further adds, including ones from arguments, are dropped
        // without notice.
        if (cardHolderViews.size < 3) {
            val cardHolderView = CardHolderView(cardHoldersLayout)
            val cardNumber = cardHolderViews.size + 1

            // Deletion empties the layout and re-adds each remaining view with a new 1-based
            // number. Example: deleting holder 1 of 3 makes the old holders 2 and 3 into numbers 1
            // and 2.
            val onDelete = {
                cardHolderViews.remove(cardHolderView)
                cardHoldersLayout.removeAllViews()

                cardHolderViews.forEachIndexed { index, view ->
                    view.setIndex(index + 1)
                    addCardHolderView(cardHoldersLayout, view)
                }

                updateAddButtonVisibility()
                continueValidations(validateCardHolders(false))
            }

            cardHolderView.setData(cardHolder, this, cardNumber, onDelete)

            cardHolderViews.add(cardHolderView)
            addCardHolderView(cardHoldersLayout, cardHolderView)
        }
    }

    private fun addCardHolderView(cardHoldersLayout: LinearLayout, cardHolderView: CardHolderView) {
        // An empty layout gets divider, holder, divider, and a second holder adds holder, divider,
        // so each holder sits between two dividers.
        if (cardHoldersLayout.childCount == 0) {
            addDivider(cardHoldersLayout)
        }

        cardHoldersLayout.addView(cardHolderView.root, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))

        addDivider(cardHoldersLayout)
    }

    private fun addDivider(cardHoldersLayout: LinearLayout) {
        cardHoldersLayout.addView(View(cardHoldersLayout.context).apply {
            background = ColorDrawable(Res.color(R.color.light_gray))
        }, LinearLayout.LayoutParams(MATCH_PARENT, Res.dpi(1)))
    }

    private fun updateAddButtonVisibility() {
        // The button is hidden once there are three holders, matching the cap in addCardHolder.
        addButton?.visibility = if (cardHolderViews.size > 2) View.GONE else View.VISIBLE
    }
}
