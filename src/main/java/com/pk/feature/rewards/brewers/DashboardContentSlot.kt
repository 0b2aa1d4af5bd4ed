/*
 * Holds a composable lambda that renders the fragment's main content when it is composed.
 */
package com.pk.feature.rewards.brewers

import androidx.compose.runtime.Composable

internal class DashboardContentSlot(private val fragment: GameDashboardPageFragment) {
    val content: @Composable () -> Unit = {
        fragment.MainContent()
    }}
