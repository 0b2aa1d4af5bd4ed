package com.pk.feature.game

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pk.R

/**
 * Centered row of the given text in bold red followed by a small triangle icon, used as a "learn
 * more" style link.
 */
@Composable
fun LearnMore(
    text: String,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = text,
            fontSize = 14.sp,
            fontWeight = FontWeight.W600,
            color = colorResource(id = R.color.red),
        )
        // Decorative only, so no content description; the padding nudges the icon down to line up
        // with the text.
        Image(
            painter = painterResource(id = R.drawable.ic_triangle_left),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 5.dp, top = 2.dp)
        )
    }
}
