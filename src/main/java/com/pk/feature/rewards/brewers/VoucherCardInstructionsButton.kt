/*
 * Renders an underlined red "See how to redeem here" text button that forwards each click straight
 * to the supplied callback.
 */
package com.pk.feature.rewards.brewers

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import com.pk.shared.theme.KTColors
import com.pk.shared.theme.KTTextStyles

internal class VoucherCardInstructionsButton(private val instructionsVoucherLinkClicked: () -> Unit) :
    @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Zero content padding and zero bottom padding remove the inner spacing a default
        // TextButton adds, so the link text sits flush with its neighbours. The interaction source
        // is a NoRippleInteractionSource instance. An alpha of 1f draws the text fully opaque, so
        // that modifier leaves its look unchanged.
        TextButton(
            onClick = instructionsVoucherLinkClicked,
            contentPadding = PaddingValues(0.dp),
            colors = ButtonDefaults.textButtonColors(
                contentColor = KTColors.red
            ),
            modifier = Modifier
                .padding(bottom = 0.dp),
            interactionSource = NoRippleInteractionSource(),
            content = {
                Text(
                    text = "See how to redeem here",
                    style = KTTextStyles.smallTextBold.copy(
                        textDecoration = TextDecoration.Underline
                    ),
                    modifier = Modifier.alpha(alpha = 1f)
                )
            }
        )
    }
}
