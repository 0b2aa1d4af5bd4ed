/*
 * Holds one cached composable lambda that draws a red "Learn More" label followed by a small
 * right-pointing chevron tinted the same red, laid out in a vertically centred row. The lambda is
 * created once as a property of the object and cast to a function type with a RowScope receiver,
 * so it can be passed wherever row content is expected, such as a button's content slot.
 */
@file:Suppress("TooManyFunctions","LongMethod")

package com.pk.feature.rewards.brewers

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.pk.R
import com.pk.shared.theme.KTColors

/**
 * The lambda ignores the RowScope it receives and nests its own Row, so the centring of label and
 * chevron comes from that inner Row and not from the caller's row.
 */
object `ComposableSingletons$GameDashboardPageFragmentKt` {

    // Content of the "Learn More" text button: label followed by a chevron
    @Suppress("UNCHECKED_CAST")
    internal val lambda_1 = composableLambdaInstance(
        key = -1371681534,
        tracked = false,
        block = @Composable { _: RowScope ->

            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The 4 dp horizontal padding puts a 4 dp gap between the label and the chevron.
                Text(
                    text = "Learn More",
                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 0.dp),
                    color = KTColors.red
                )
                // Fit scales the drawable to lie within the 8 dp square, and the tint reuses
                // KTColors.red so the icon always matches the label.
                Image(
                    painter = painterResource(id = R.drawable.chevron_pointing_right),
                    contentDescription = "",
                    modifier = Modifier
                        .size(8.dp),
                    contentScale = ContentScale.Fit,
                    colorFilter = ColorFilter.tint(KTColors.red),
                )
            }
        }
    ) as @Composable RowScope.() -> Unit
}
