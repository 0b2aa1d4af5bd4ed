/*
 * Shows a full-width dialog with a caller-supplied title and message and one button that dismisses
 * it. onViewCreated copies titleText and messageText into the labels once, so they must be set
 * before the view is created. The labels are looked up lazily through requireView, so they can
 * only be used after onCreateView has returned a view.
 */
package com.pk.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.fragment.app.DialogFragment
import com.kwiktrip.R
import com.synevo.ui.view.PapyrusTextView

class PaymentScheduledDialog : DialogFragment() {

    private val title: PapyrusTextView by lazy { requireView().findViewById<PapyrusTextView>(R.id.label_title) }
    private val message: PapyrusTextView by lazy { requireView().findViewById<PapyrusTextView>(R.id.label_message) }
    private val positive: PapyrusTextView by lazy { requireView().findViewById<PapyrusTextView>(R.id.positive) }

    /**
     * These are plain fields that are not written to the Bundle, so they must be set on this
     * instance before it is shown.
     */
    var titleText: String = ""
    var messageText: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_payment_confirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        title.text = this.titleText
        message.text = this.messageText
        positive.setOnClickListener(DistanceFilterCallback(this))
    }

    override fun onStart() {
        super.onStart()

        // Runs in onStart because the dialog window exists by then. It stretches the window to
        // full width and keeps the height to its content.
        dialog?.window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
    }

    /** OK closes the dialog. */
    class DistanceFilterCallback(private val dialog: PaymentScheduledDialog) : View.OnClickListener {
        override fun onClick(v: View) = dialog.dismiss()
    }

    companion object Builder
}
