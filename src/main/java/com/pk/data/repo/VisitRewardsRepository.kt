package com.pk.data.repo

import com.pk.data.api.ApiClient2
import com.pk.data.model.rewards.VisitRewards

/**
 * The visit rewards a user can choose to collect points for.
 */
object VisitRewardsRepository : BaseRepository<VisitRewards>() {
    /**
     * enqueue returns at once. The base repository's handler gets the result.
     */
    override fun getApi() = ApiClient2.service().getVisitRewards().enqueue(handler)
}
