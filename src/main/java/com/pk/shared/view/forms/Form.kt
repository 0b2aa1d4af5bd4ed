package com.pk.shared.view.forms

import com.kwiktrip.R
import com.pk.data.model.Error
import com.pk.ui.dialog.AlertDialog
import com.pk.ui.view.fields.SweepstakesEntrySelector
import com.synevo.util.Res
import validation.Validatable

/**
 * A screen's fields, checked together: each shows its own error, and a dialog can list what is
 * missing or what the server refused.
 */
class Form {

    /**
     * Insertion order is kept, and adding the same field twice keeps one entry.
     */
    private val fields = LinkedHashSet<Validatable>()

    fun add(field: Validatable) {
        fields.add(field)
    }

    /**
     * True when every field is valid. With [showErrors] the fields mark their errors; with
     * [showDialog] the empty fields' messages are shown in a dialog.
     */
    fun validate(showErrors: Boolean, showDialog: Boolean): Boolean {
        // Every field is checked, not just up to the first failure, so all errors show at once.
        val invalid = fields.filterNot { it.validate(showErrors) }
        if (invalid.isNotEmpty() && showDialog) {
            // Only SweepstakesEntrySelector fields give messages; without one, no dialog appears.
            val messages = invalid.mapNotNull { (it as? SweepstakesEntrySelector)?.emptyMessage }
            if (messages.isNotEmpty()) dialog(messages.joinToString("\n"))
        }
        return invalid.isEmpty()
    }

    /** Marks the fields' errors again and shows the server's refusal. */
    fun showErrorsAndDialog(error: Error) {
        fields.forEach { it.validate(true) }
        // The validation messages come first, then the error's own message, then the generic text;
        // empty ones are skipped.
        dialog(error.validationErrors?.mapNotNull { it.getMessage() }?.takeIf { it.isNotEmpty() }?.joinToString("\n")
            ?: error.message?.takeIf { it.isNotEmpty() } ?: Res.string(R.string.generic_error))
    }

    private fun dialog(message: String) =
        AlertDialog.AlertDialogBuilder().setTitleRes(R.string.whoops).setMessage(message).setPositiveRes(R.string.okay).show()
}
