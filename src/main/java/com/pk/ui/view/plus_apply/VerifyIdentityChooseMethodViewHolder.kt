/*
 * Shows a view holder that asks the applicant to pick how to verify identity. bind sets a fixed
 * prompt and disclaimer, then adds one button per question choice whose key is found in
 * verificationMethods. Tapping a button runs that method's onSelected hook for the application
 * type and then reports the question id and choice key through callback.
 */
package com.pk.ui.view.plus_apply

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.kwiktrip.R
import com.synevo.util.Res
import com.pk.data.model.KwikRewardsPlusApplicationType
import com.pk.data.model.plus_apply.ApplicantVerificationQuestion
import com.pk.util.DebouncingClickListener.setDebouncedClickListener

class VerifyIdentityChooseMethodViewHolder(parent: ViewGroup): VerifyIdentityViewHolder() {

    private val rootLayout: View =
        LayoutInflater.from(parent.context).inflate(R.layout.view_credit_apply_verify_choose_method, parent, false)
    private val questionLabel: TextView = rootLayout.findViewById(R.id.question)
    private val layoutAnswers: ViewGroup = rootLayout.findViewById(R.id.layout_answers)
    private val disclaimerLabel: TextView = rootLayout.findViewById(R.id.disclaimer)

    public override val rootView: View
        get() = rootLayout

    // no chosen method is kept here, so this question never counts as complete
    override fun isComplete(flag: Boolean): Boolean {
        return false
    }

    override fun bind(
        question: ApplicantVerificationQuestion,
        applicationType: KwikRewardsPlusApplicationType,
        callback: (questionId: String, answerId: String) -> Unit
    ) {
        questionLabel.text = Res.string(R.string.verify_identity_choose_method)
        disclaimerLabel.text = Res.string(R.string.verify_identity_disclaimer)
        // Choices whose key is not in verificationMethods are skipped, and a null choices list
        // adds no buttons.
        question.choices?.filter {verificationMethods.keys.contains(it.key)}?.forEach { choice ->
            val methodRoot = LayoutInflater.from(layoutAnswers.context)
                .inflate(R.layout.view_credit_apply_verify_method, layoutAnswers, false)
            val methodButton = methodRoot.findViewById<View>(R.id.button_method)
            val label = methodRoot.findViewById<TextView>(R.id.label_answer)
            val icon = methodRoot.findViewById<ImageView>(R.id.image_icon)

            // The earlier filter guarantees a match, so each added row gets its label, icon and
            // click handler.
            verificationMethods[choice.key]?.let { config ->
                label.text = Res.string(config.textRes)
                icon.setImageResource(config.iconRes)
                // Debounced so a rapid double tap does not report the same choice twice.
                methodButton.setDebouncedClickListener {
                    config.onSelected(applicationType)
                    // Null ids are sent as empty strings.
                    callback(question.id.orEmpty(), choice.key.orEmpty())
                }
            }

            layoutAnswers.addView(methodRoot)
        }
    }
}
