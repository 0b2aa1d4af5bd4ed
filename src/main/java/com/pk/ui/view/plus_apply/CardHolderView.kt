package com.pk.ui.view.plus_apply

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwiktrip.R
import com.synevo.util.Res
import com.pk.data.model.CardHolder
import com.pk.ui.fragment.plus_apply.PlusApplyAdditionalCardHoldersFragment
import com.pk.ui.view.fields.NameEditText
import com.pk.ui.view.fields.PinField
import android.text.Editable
import android.text.TextWatcher

/**
 * One additional card holder's row: first and last name and the holder's PIN, with its number
 * and a remove button. The row is [root]; the row's view holds this as its tag.
 */
class CardHolderView(parent: ViewGroup) {

    /**
     * The tag lets code that holds only the row's view get back to this holder.
     */
    val root: View = LayoutInflater.from(parent.context).inflate(R.layout.view_card_holder, parent, false).also { it.tag = this }

    private val label = root.findViewById<TextView>(R.id.label_card_holder)
    private val firstName = root.findViewById<NameEditText>(R.id.first_name)
    private val lastName = root.findViewById<NameEditText>(R.id.last_name)
    private val pin = root.findViewById<PinField>(R.id.field_pin)

    /** Shows [cardHolder] as holder number [index]; edits re-check the step, remove runs [onDelete]. */
    fun setData(cardHolder: CardHolder, fragment: PlusApplyAdditionalCardHoldersFragment, index: Int, onDelete: () -> Unit) {
        setIndex(index)
        firstName.text = cardHolder.firstName
        lastName.text = cardHolder.lastName
        pin.text = cardHolder.pin
        // Any edit in the row re-runs the fragment's check of all card holders and passes the
        // result on.
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = fragment.continueValidations(fragment.validateCardHolders(false))
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        // Each call adds another watcher to the three fields.
        listOf(firstName, lastName, pin).forEach { it.editTextView.addTextChangedListener(watcher) }
        root.findViewById<View>(R.id.button_remove).setOnClickListener { onDelete() }
    }

    /**
     * Renumbers the row without touching its fields.
     */
    fun setIndex(index: Int) {
        label.text = Res.string(R.string.plus_apply_card_holder_number, index)
    }

    /** [valid] and this row's fields, each showing its error when [flashErrors] is set. */
    fun validate(valid: Boolean, flashErrors: Boolean): Boolean =
        listOf(firstName.validate(flashErrors), lastName.validate(flashErrors), pin.validate(flashErrors)).all { it } && valid

    /** The holder as entered. */
    fun toCardHolder() = CardHolder().apply {
        firstName = this@CardHolderView.firstName.text
        lastName = this@CardHolderView.lastName.text
        pin = this@CardHolderView.pin.text
    }
}
