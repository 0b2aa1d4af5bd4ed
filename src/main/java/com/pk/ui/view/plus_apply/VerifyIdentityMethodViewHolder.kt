/*
 * Maps verification choice keys to their label string, icon and an analytics hook.
 * VerifyIdentityChooseMethodViewHolder uses the keys to decide which choices to show, and it calls
 * onSelected with the application type when one is tapped.
 */
package com.pk.ui.view.plus_apply

import com.kwiktrip.R
import com.pk.data.model.KwikRewardsPlusApplicationType
import com.pk.util.Analytics
import tracking.AnalyticsTracker

/**
 * Keys must equal the choice keys exactly, because lookups are plain string matches.
 */
val verificationMethods = mapOf(
    "Deliver passcode via Text Message" to VerifyMethodConfig(
        textRes = R.string.verify_identity_text_message,
        iconRes = R.drawable.ic_text_message,
        onSelected = { applicationType ->
            when (applicationType) {
                // Only CREDIT and DEBIT applications log an event; any other type selects
                // silently.
                KwikRewardsPlusApplicationType.CREDIT -> AnalyticsTracker.logEvent(Analytics, "creditVerify_choiceSMS")
                KwikRewardsPlusApplicationType.DEBIT -> AnalyticsTracker.logEvent(Analytics, "debitVerify_choiceSMS")
                else -> {}
            }
        }),
    "Deliver passcode via Voice Call" to VerifyMethodConfig(
        textRes = R.string.verify_identity_phone_call,
        iconRes = R.drawable.ic_voice_call,
        onSelected = { applicationType ->
            when (applicationType) {
                KwikRewardsPlusApplicationType.CREDIT -> AnalyticsTracker.logEvent(Analytics, "creditVerify_choicePhoneCall")
                KwikRewardsPlusApplicationType.DEBIT -> AnalyticsTracker.logEvent(Analytics, "debitVerify_choicePhoneCall")
                else -> {}
            }
        }),
    "Security Questions" to VerifyMethodConfig(
        textRes = R.string.verify_identity_credit_history,
        iconRes = R.drawable.ic_security_questions,
        onSelected = { applicationType ->
            when (applicationType) {
                KwikRewardsPlusApplicationType.CREDIT -> AnalyticsTracker.logEvent(Analytics, "creditVerify_choiceQuestions")
                KwikRewardsPlusApplicationType.DEBIT -> AnalyticsTracker.logEvent(Analytics, "debitVerify_choiceQuestions")
                else -> {}
            }
        }))
