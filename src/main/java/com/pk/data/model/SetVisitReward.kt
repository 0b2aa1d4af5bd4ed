/*
 * Request body carrying a single visit reward id as a string.
 */
package com.pk.data.model

class SetVisitReward(var visitRewardId: String)
