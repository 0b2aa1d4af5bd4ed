/*
 * An interaction source that discards every interaction, so a component given it never sees a
 * press and shows no ripple.
 */
package com.pk.feature.rewards.brewers

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

class NoRippleInteractionSource : MutableInteractionSource {


    override val interactions: Flow<Interaction> = emptyFlow()

    override suspend fun emit(interaction: Interaction) {
        // Do nothing, effectively disabling the ripple effect
    }

    /**
     * Reports the interaction as accepted even though it is discarded.
     */
    override fun tryEmit(interaction: Interaction) = true
}
