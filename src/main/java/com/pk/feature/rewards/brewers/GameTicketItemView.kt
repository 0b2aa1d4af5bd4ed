/*
 * Renders two list-row variants for a game-ticket reward: one with a redeem button, and one
 * stating how many more points are needed. A preview stacks both variants. Both rows share one
 * structure: a 67dp thumbnail with weight 0.17 on the left, and a text column with weight 0.82
 * holding the title, a middle line, and an optional red ending-soon banner. The views keep no
 * state of their own: callers pass every value in, and only the redeem row sends anything back,
 * through onTap.
 */
package com.pk.feature.rewards.brewers

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.pk.R
import com.pk.shared.extension.toNumber
import com.pk.shared.theme.KTColors
import com.pk.shared.theme.KTTextStyles

/**
 * All display state comes in as parameters. endingSoon alone decides whether the banner is drawn,
 * and daysLeftBeforeEnding is read only inside that banner, so its value has no effect when
 * endingSoon is false.
 */
@Composable
fun GameTicketRedeemPointsItemView(title: String, endingSoon: Boolean, imageUrl: String?, daysLeftBeforeEnding: Long, onTap: () -> Unit) {
    Row() {
        // A null or empty imageUrl falls back to the bundled drawable, and any other string goes
        // to Coil's AsyncImage to load. Both branches use the same modifier chain, so the
        // thumbnail takes the same space either way.
        if (imageUrl.isNullOrEmpty()) { Image(painter = painterResource(id = R.drawable.promo_image_dashboard_game_ticket), contentDescription = "", modifier = Modifier
            .padding(top = 0.dp)
            .weight(0.17f)
            .size(67.dp)) }
        else{ AsyncImage(model = imageUrl, contentDescription =  "", modifier = Modifier
            .padding(top = 0.dp)
            .weight(0.17f)
            .size(67.dp))
        }

        // The weight is shared with the thumbnail's 0.17 in the parent Row, so this column gets
        // 0.82 / 0.99 of the row width, about 83%.
        Column(
            modifier = Modifier
                .weight(0.82f)
                .padding(horizontal = 16.dp)) {
            Text(text = title, color = KTColors.nero, style = KTTextStyles.gameDashboardTitle2)
            Row(modifier = Modifier
                    .padding(top = 4.dp, bottom = 4.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically) {
                // fillMaxWidth together with Arrangement.End pushes the button to the right edge
                // of the column. The fixed 44dp height sets the height of this line no matter how
                // tall the button's content is.
                Row(modifier = Modifier
                    .padding(start = 0.dp)
                    .fillMaxWidth()
                    .height(44.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically) {
                    // The click goes straight to the caller's onTap, and this composable does
                    // nothing else on tap.
                    Button(
                        onClick = onTap,
                        shape = RoundedCornerShape(6.dp),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = KTColors.navyBlue,
                            contentColor = Color.White
                        )
                    ) {
                        Text(text = "Redeem Your Ticket", maxLines = 1)
                    }


                }
            }
            // The banner is drawn only when endingSoon is true. The day count is inserted as
            // given, so a value of 3 renders as "Ending Soon: 3 Days Left".
            if (endingSoon) {
                Row(modifier = Modifier
                    .clip(shape = RoundedCornerShape(4.dp))
                    .background(KTColors.lightSmoke)
                    .padding(horizontal = 8.dp, vertical = 12.dp)
                    .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically) {
                    Text(text = "Ending Soon: $daysLeftBeforeEnding Days Left",
                        color = KTColors.red,
                        style = KTTextStyles.secondaryButton)

                }
            }
        }
    }



}

/**
 * This has the same layout as the redeem row but takes no callback and draws no button, so nothing
 * in it reacts to taps. The middle line shows the point shortfall instead.
 */
@Composable
fun GameTicketMorePointsNeededItemView(title: String, pointsNeeded: Int, endingSoon: Boolean, imageUrl: String?, daysLeftBeforeEnding: Long) {
    Row() {
        if (imageUrl.isNullOrEmpty()) { Image(painter = painterResource(id = R.drawable.promo_image_dashboard_game_ticket), contentDescription = "", modifier = Modifier
            .padding(top = 0.dp)
            .weight(0.17f)
            .size(67.dp)) }
        else{ AsyncImage(model = imageUrl, contentDescription =  "", modifier = Modifier
            .padding(top = 0.dp)
            .weight(0.17f)
            .size(67.dp))
        }
        Column(
            modifier = Modifier
                .weight(0.82f)
                .padding(horizontal = 16.dp)) {
            Text(text = title, color = KTColors.nero, style = KTTextStyles.gameDashboardTitle2)
            Row(modifier = Modifier
                    .padding(top = 4.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically) {
                // The count and its label sit side by side, and the label's 4dp start padding
                // keeps them apart.
                Row(modifier = Modifier
                    .padding(start = 0.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically) {
                    // The shared toNumber extension turns pointsNeeded into text, which is styled
                    // darker than the grey label that follows it.
                    Text(text = pointsNeeded.toNumber(), color = KTColors.darkCharcoal, style = KTTextStyles.gameDashboardTitle3)
                    Text(text = "more points needed", color = KTColors.neutral50, style = KTTextStyles.gameDashboardTitle4, modifier = Modifier.padding(start = 4.dp))

                }
            }
            // This banner matches the one in the redeem row: it appears only when endingSoon is
            // true and shows daysLeftBeforeEnding as passed.
            if (endingSoon) {
                Row(modifier = Modifier
                    .clip(shape = RoundedCornerShape(4.dp))
                    .background(KTColors.lightSmoke)
                    .padding(horizontal = 8.dp, vertical = 12.dp)
                    .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically) {
                    Text(text = "Ending Soon: $daysLeftBeforeEnding Days Left",
                        color = KTColors.red,
                        style = KTTextStyles.secondaryButton)

                }
            }
        }
    }
}

/**
 * This preview stacks both variants for the IDE preview pane, and its empty imageUrl strings
 * exercise the fallback-drawable branch.
 */
@Preview(showBackground = true)
@Composable
fun Preview() {
    Column(modifier = Modifier
        .padding(horizontal = 16.dp, vertical = 16.dp)) {
        Text(text = "More Points Needed View")
        Box(modifier = Modifier.padding(8.dp))
        // With endingSoon = false no banner is drawn, so daysLeftBeforeEnding = 0 is never shown.
        GameTicketMorePointsNeededItemView(title = "2024 Brewers Single Game Ticket", pointsNeeded = 0, endingSoon = false, imageUrl = "", daysLeftBeforeEnding = 0)
        Divider(modifier = Modifier.padding(vertical = 16.dp), thickness = 2.dp)

        Text(text = "Redeem Points View")
        Box(modifier = Modifier.padding(8.dp))
        // The positional arguments after the named title map in order to endingSoon = true,
        // imageUrl = "" and daysLeftBeforeEnding = 1, so this variant shows the banner.
        GameTicketRedeemPointsItemView(title =  "2024 Brewers Single Game Ticket", true, "", 1, onTap = {})
    }
}
