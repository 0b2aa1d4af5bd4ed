package com.pk.ui.activity

import android.text.TextUtils
import com.pk.ifElse
import com.pk.data.model.RegisterModelRequest
import com.pk.util.Analytics

class CreateProfileActivity : CommonCreateProfileActivity() {
    override fun logRegistration(request: RegisterModelRequest) {
        Analytics.logPunchcardReward(request.getVisitPunchcardRewardId().toString(), request.getVisitPunchcardRewardString())
        // With existingAccount empty the profile is logged as "New", otherwise as "Existing".
        Analytics.logProfileType(ifElse(TextUtils.isEmpty(existingAccount), "New", "Existing"))
    }
}
