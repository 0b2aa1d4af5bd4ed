/*
 * Shows one multiple-choice verification question with a row per answer, each with a radio image
 * and a divider. Tapping a radio records its key in selectedChoice, reports question id and key
 * through callback, and shows that radio as the only active one. isComplete becomes true once any
 * answer has been tapped.
 */
package com.pk.ui.view.plus_apply

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwiktrip.R
import com.pk.data.model.KwikRewardsPlusApplicationType
import com.pk.data.model.plus_apply.ApplicantVerificationQuestion
import com.pk.util.DebouncingClickListener.setDebouncedClickListener

class VerifyIdentityMultipleChoiceViewHolder(parent: ViewGroup): VerifyIdentityViewHolder() {

    private val rootLayout: View =
        LayoutInflater.from(parent.context).inflate(R.layout.view_credit_apply_verify_mutiple_choice, parent, false)
    private val questionIndicator: TextView = rootLayout.findViewById(R.id.label_question_indicator)
    private val questionLabel: TextView = rootLayout.findViewById(R.id.label_question)
    private val layoutAnswers: ViewGroup = rootLayout.findViewById(R.id.layout_answers)
    val indicatorView: TextView get() = questionIndicator
    val choiceHolders = ArrayList<VerifyIdentityChoiceHolder>()
    private var selectedChoice: String? = null

    public override val rootView: View
        get() = rootLayout

    /**
     * The flag argument is not used; completion depends only on whether an answer was tapped.
     */
    override fun isComplete(flag: Boolean): Boolean {
        return selectedChoice != null
    }

    override fun bind(
        question: ApplicantVerificationQuestion,
        applicationType: KwikRewardsPlusApplicationType,
        callback: (questionId: String, answerId: String) -> Unit
    ) {
        questionLabel.text = question.question


        // Clearing first lets the holder be bound again without duplicate rows.
        layoutAnswers.removeAllViews()
        choiceHolders.clear()
        question.choices?.forEachIndexed { index, choice ->
            val choiceHolder = VerifyIdentityChoiceHolder(layoutAnswers)
            // With three choices, index 2 gives 3 == size, so only the last row hides its divider.
            val isLastChoice = question.choices?.let {index + 1 == it.size} ?: false


            choiceHolder.label.text = choice.display
            choiceHolder.radio.setDebouncedClickListener {
                // Every radio, including the tapped one, is reset first, and the tapped one is set
                // active afterwards, so exactly one shows active.
                choiceHolders.forEach {
                    it.radio.setImageResource(R.drawable.ic_radio)
                }

                selectedChoice = choice.key
                callback(question.id.orEmpty(), choice.key.orEmpty())
                choiceHolder.radio.setImageResource(R.drawable.ic_radio_active)
            }

            when (isLastChoice) {
                true -> choiceHolder.divider.visibility = View.GONE
                false -> choiceHolder.divider.visibility = View.VISIBLE
            }

            choiceHolders.add(choiceHolder)
            layoutAnswers.addView(choiceHolder.root)
        }
    }
}
