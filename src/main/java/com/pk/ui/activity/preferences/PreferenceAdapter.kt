/*
 * Copies the preference list it is given and binds each entry to one of two layouts by its type.
 * HEADER entries get only their name and text, and every other entry also gets a switch and an
 * edit button. setPreferences replaces the whole list and redraws it. Switch changes go out
 * through toggleCallback, and edit taps go to the constructor's lambda.
 */
package com.pk.ui.activity.preferences

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kwiktrip.R
import com.pk.data.model.preference_center.Preference
import com.pk.data.model.preference_center.PreferenceType

/**
 * The preference center's rows: a heading for each HEADER entry, a switch for each other one. The
 * SMS rows also offer to edit the phone number the texts go to.
 */
class PreferenceAdapter(private val onEditPreference: () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set by the host. While it is null, switch changes reach no one, and the switch simply stays
     * where the user left it.
     */
    var toggleCallback: ((Preference, Boolean) -> Unit)? = null

    /**
     * The adapter keeps its own copy, so later changes to the list passed to setPreferences are
     * not shown until setPreferences is called again.
     */
    private val preferences = ArrayList<Preference>()

    fun setPreferences(list: List<Preference>) {
        preferences.clear()
        preferences.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = preferences.size

    /**
     * Every type other than HEADER, SMS included, gets the switch row.
     */
    override fun getItemViewType(position: Int) = if (preferences[position].type == PreferenceType.HEADER) HEADER else ROW

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == HEADER) R.layout.item_preference_header else R.layout.item_preference
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val preference = preferences[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.name).text = preference.name
        view.findViewById<TextView>(R.id.text).text = preference.text
        if (getItemViewType(position) == HEADER) return
        view.findViewById<CompoundButton>(R.id.toggle).apply {
            // The listener is removed before isChecked is set. Otherwise the recycled row's old
            // listener, which still holds the previous preference, would report the bound state as
            // a user change.
            setOnCheckedChangeListener(null)
            isChecked = preference.status
            setOnCheckedChangeListener { _, on -> toggleCallback?.invoke(preference, on) }
        }
        view.findViewById<View>(R.id.button_edit).apply {
            // Visibility is set on every bind, because a recycled holder may still be showing the
            // button from an earlier SMS row.
            visibility = if (preference.type == PreferenceType.SMS) View.VISIBLE else View.GONE
            setOnClickListener { onEditPreference() }
        }
    }

    companion object {
        private const val HEADER = 0
        private const val ROW = 1
    }
}
