/*
 * Gson container for base and visit rewards, each defaulting to a new instance.
 */
package com.pk.data.model

import com.google.gson.annotations.SerializedName

class Rewards {
    @SerializedName("baseRewards")
    @JvmField
    var baseRewards = BaseRewards()

    @SerializedName("visitRewards")
    @JvmField
    var visitReward = VisitReward()
}
