/*
 * Keeps one reusable composable lambda that renders a white, bold, centred "Redeem" label, typed
 * with a RowScope receiver so it can fill a button's row content.
 */
@file:Suppress("TooManyFunctions","LongMethod","ForbiddenComment")

package com.pk.feature.rewards.brewers

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pk.shared.theme.KTTextStyles

/**
 * The RowScope argument is unused. Because fontSize is passed explicitly, 13 sp overrides any size
 * set in KTTextStyles.bodyBold, and the 16 dp horizontal padding widens the space around the
 * label.
 */
object GameTicketItemViewSingletons {

    // Content of the "Redeem" button
    @Suppress("UNCHECKED_CAST")
    internal val lambda_1 = composableLambdaInstance(
        key = 416463333,
        tracked = false,
        block = @Composable { _: RowScope ->

            Text(
                    text = "Redeem",
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
                    color = Color.White,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                    style = KTTextStyles.bodyBold,
                )
        }
    ) as @Composable RowScope.() -> Unit
}
