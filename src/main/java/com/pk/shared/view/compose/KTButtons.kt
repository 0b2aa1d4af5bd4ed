/*
 * Provides the shared Compose building blocks: a pill-shaped primary button with two call forms, a
 * white docked bar for bottom actions, and an error view whose Retry button uses the primary
 * button. Colours and text styles come from KTColors and KTTextStyles.
 */
package com.pk.shared.view.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pk.shared.theme.KTButtonSize
import com.pk.shared.theme.KTColors
import com.pk.shared.theme.KTTextStyles

/** The app's filled, rounded button; [width]/[height] pad the label when given. */
@Composable
fun KTPrimaryButton(
    text: String,
    modifier: Modifier = Modifier,
    width: Dp? = null,
    height: Dp? = null,
    color: Color = KTColors.red,
    textStyle: TextStyle = KTTextStyles.primaryButton,
    size: KTButtonSize = KTButtonSize.Regular,
    onClick: () -> Unit,
) {
    // The modifier order matters: background and clickable come before padding, so the coloured
    // pill and the tap area both include the padding. RoundedCornerShape(50) is 50 percent, which
    // rounds the ends fully.
    Box(
        modifier
            .background(color, RoundedCornerShape(50))
            .clickable(onClick = onClick)
            .padding(horizontal = width ?: 24.dp, vertical = height ?: size.verticalPadding),
        contentAlignment = Alignment.Center
    ) {
        Text(text, style = textStyle, textAlign = TextAlign.Center)
    }
}

/** The named-argument form: a full-size label on [background]. */
@Composable
fun KTPrimaryButton(
    text: String,
    background: Color,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    style: TextStyle = KTTextStyles.primaryButton,
) = KTPrimaryButton(text, modifier, color = background, textStyle = style, onClick = onClick)

/** A white bar with a top shadow, docked at the bottom of a screen, holding its action. */
@Composable
fun DockedButton(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // The shadow is applied before the white background, so the bar casts its shadow around its
    // edges.
    Column(modifier.fillMaxWidth().shadow(8.dp).background(KTColors.white)) {
        content()
    }
}

/** A failed load's message and a Retry button that calls [retry]. */
@Composable
fun ErrorRetryView(message: String, retry: () -> Unit) {
    // Fills the available space and centres the message and Retry button horizontally, with 16dp
    // between them.
    Column(Modifier.fillMaxSize().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(message, style = KTTextStyles.bodyRegular, textAlign = TextAlign.Center)
        KTPrimaryButton("Retry", Modifier.padding(top = 16.dp), onClick = retry)
    }
}
