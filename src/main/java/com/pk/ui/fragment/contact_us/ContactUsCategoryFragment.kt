/*
 * Builds one tappable row for each category in a fixed list of strings, inside the categories
 * layout. A tap marks that row, unmarks the others and hands the item to CategorySelectedCallback.
 * requestContinue passes the chosen item on to the screen's continue, and advance moves the screen
 * on.
 */
package com.pk.ui.fragment.contact_us

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.kwiktrip.R
import com.pk.ui.adapter.item.CategoryItem
import com.pk.ui.fragment.BaseFragment
import feedback.FeedbackSubmitter

/**
 * Second contact-us step: the categories to write about; tapping one chooses it and goes on.
 */
class ContactUsCategoryFragment : BaseFragment(), FeedbackSubmitter {

    /**
     * Read by requestContinue; this class only reads it.
     */
    var selectedItem: CategoryItem? = null

    override fun getLayoutRes(): Int = R.layout.fragment_contact_us_category

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<LinearLayout>(R.id.categories)
        val onSelected = CategorySelectedCallback(this)
        listOf(R.string.rewards, R.string.food, R.string.fuel, R.string.general, R.string.scrip_cards, R.string.privacy)
            .map { CategoryItem(getString(it)) }
            .forEach { item ->
                val row = LayoutInflater.from(view.context).inflate(R.layout.item_contact_us_category, list, false) as TextView
                row.text = item.label
                row.setOnClickListener {
                    // Clears the flag on the earlier item. The loop then compares views by
                    // identity, so only the tapped row shows as selected.
                    selectedItem?.isSelected = false
                    item.isSelected = true
                    for (i in 0 until list.childCount) list.getChildAt(i).isSelected = list.getChildAt(i) === row
                    onSelected(item)
                }
                list.addView(row)
            }
    }

    /** Back on the contact-us screen's continue, with the chosen category. */
    fun advance() {
        // The isAdded check means that a call after the fragment has left its activity does
        // nothing.
        if (isAdded) (activity as? ContactUsCallback)?.onContinue()
    }

    override fun requestContinue(callback: (Any?) -> Unit) {
        // With no category chosen yet, the callback is never called, so the step does not
        // continue.
        selectedItem?.let(callback)
    }
}
