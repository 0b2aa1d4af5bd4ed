package com.pk.ui.view.plus_apply

import android.view.View
import com.pk.data.model.plus_apply.ApplicantVerificationQuestion
import com.pk.data.model.KwikRewardsPlusApplicationType

/**
 * One page of the identity exam: a question shown in [rootView], answered through the callback.
 */
abstract class VerifyIdentityViewHolder {
    /**
     * Each subclass inflates its own page.
     */
    abstract val rootView: View

    /** Whether the question is answered; [flag] asks the page to show what is missing. */
    abstract fun isComplete(flag: Boolean): Boolean

    /**
     * Shows [question]. The callback gets the question's id and the answer each time the answer
     * changes.
     */
    abstract fun bind(
        question: ApplicantVerificationQuestion,
        applicationType: KwikRewardsPlusApplicationType,
        callback: (questionId: String, answerId: String) -> Unit
    )
}

/** One way to get the passcode: its label, icon, and what choosing it records. */
data class VerifyMethodConfig(val textRes: Int, val iconRes: Int, val onSelected: (KwikRewardsPlusApplicationType) -> Unit)

/** One answer row of a multiple-choice question: a radio image, the answer, a divider. */
class VerifyIdentityChoiceHolder(parent: android.view.ViewGroup) {
    val root: View = android.view.LayoutInflater.from(parent.context).inflate(com.kwiktrip.R.layout.view_verify_identity_choice, parent, false)
    val radio: android.widget.ImageView = root.findViewById(com.kwiktrip.R.id.radio)
    val label: android.widget.TextView = root.findViewById(com.kwiktrip.R.id.label_answer)
    val divider: View = root.findViewById(com.kwiktrip.R.id.divider)
}
