package com.pk.data.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Numbers default to 0 and strings to empty when the response leaves a key out.
 */
class VisitReward {

    @b_2("currentPoints")
    var currentPoints: Int = 0

    @b_2("pointRewardThreshold")
    var pointRewardThreshold: Int = 0

    @b_2("rewardDescription")
    var rewardDescription: String = ""

    @b_2("rewardId")
    var rewardID: String = ""

    @b_2("rewardTitle")
    var rewardTitle: String = ""

}
