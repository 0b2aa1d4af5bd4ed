/*
 * Adds registration analytics to profile creation: the punchcard reward's id and text, and a
 * profile type.
 */
package com.pk.ui.activity

import android.text.TextUtils
import com.pk.pick
import com.pk.data.model.RegisterModelRequest
import com.pk.util.Analytics

class CreateProfileActivity : CommonCreateProfileActivity() {
    override fun logRegistration(request: RegisterModelRequest) {
        Analytics.logPunchcardReward(request.visitPunchcardRewardId.toString(), request.visitPunchcardRewardString)
        // The type depends on whether existingAccount is null or empty.
        Analytics.logProfileType(TextUtils.isEmpty(existingAccount).pick("New", "Existing"))
    }
}
