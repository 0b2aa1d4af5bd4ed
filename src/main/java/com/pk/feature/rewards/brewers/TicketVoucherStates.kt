/*
 * Renders the ticket-voucher section of a rewards screen in Jetpack Compose. Two static
 * composables show a heading with a fixed message, while TicketVoucherWithItems and
 * RedeemedVoucherWithItems list BrewerVoucher entries through the shared VoucherCardItemView. The
 * two lists differ in their heading, their bottom button and the primary flag they pass to each
 * card. That flag decides whether the card's code button is enabled and whether it is drawn red or
 * charcoal. Tap callbacks pass down unchanged from the list composables into every card, so the
 * caller gets instruction taps and redeem events from each card.
 */
package com.pk.feature.rewards.brewers

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.OutlinedButton
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.LocalMinimumTouchTargetEnforcement
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.pk.shared.repository.games.BrewerVoucher
import com.pk.shared.theme.KTColors
import com.pk.shared.theme.KTTextStyles

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Fixed message with no inputs or callbacks; the layout matches TicketVoucherUsedAllVoucherState
 * and only the body text differs.
 */
@Composable
fun TicketVoucherEmptyState() {
    Column(
        modifier = Modifier.padding(horizontal = 0.dp, vertical = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = "Your Ticket Vouchers",
            color = KTColors.red,
            style = KTTextStyles.gameDashboardTitle2
        )

        // The chained padding adds 12dp above and then 16dp on each side, so the centered text
        // wraps inside the column width.
        Text(
            modifier = Modifier.padding(top = 12.dp).padding(horizontal = 16.dp),
            text = "It looks like you haven't earned any ticket vouchers yet. Keep earning more points to start collecting them!",
            textAlign = TextAlign.Center,
            style = KTTextStyles.smallBodyRegular
        )
    }
}

/**
 * Same heading and padding as the empty state; only the body text differs, telling the user every
 * voucher has been used.
 */
@Composable
fun TicketVoucherUsedAllVoucherState() {
    Column(
        modifier = Modifier.padding(horizontal = 0.dp, vertical = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = "Your Ticket Vouchers",
            color = KTColors.red,
            style = KTTextStyles.gameDashboardTitle2
        )

        Text(
            modifier = Modifier.padding(top = 12.dp).padding(horizontal = 16.dp),
            text = "It looks like you have used all your ticket vouchers. Keep earning more points to collect more!",
            textAlign = TextAlign.Center,
            style = KTTextStyles.smallBodyRegular
        )
    }
}

/**
 * Lists active vouchers with primary = true, so each card's code button is enabled and red, and
 * ends with a full-width red button wired to getYourTicketOnTapped. The two card callbacks go to
 * every card as they are.
 */
@Composable
fun TicketVoucherWithItems(
    vouchers : List<BrewerVoucher>,
    getYourTicketOnTapped: () -> Unit,
    instructionVoucherLinkTapped : () -> Unit,
    voucherRedeemedClicked : (GameVoucherMarkAsUsedModel) -> Unit,
) {
    Column(
        modifier = Modifier.padding(horizontal = 0.dp, vertical = 20.dp).fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            modifier = Modifier.padding(bottom = 16.dp),
            text = "Your Ticket Vouchers",
            color = KTColors.red,
            style = KTTextStyles.gameDashboardTitle2
        )

        // Cards render in list order; an empty list leaves only the heading and the button below.
        vouchers.forEach { info ->
            VoucherCardItemView(
                true,
                info,
                instructionsVoucherLinkClicked = instructionVoucherLinkTapped,
                voucherRedeemed = voucherRedeemedClicked
            )
        }

        Button(
            onClick = getYourTicketOnTapped,
            modifier = Modifier.fillMaxWidth(),
            colors = androidx.compose.material.ButtonDefaults.buttonColors(backgroundColor = KTColors.red, contentColor = KTColors.white)
        ) {
           // The button's label comes from TicketVoucherStatesSingletons.lambda_1, called with the
           // button's RowScope.
           TicketVoucherStatesSingletons.lambda_1(this)
        }
    }
}

/**
 * Counterpart of TicketVoucherWithItems for redeemed vouchers: a black heading, no bottom button,
 * and primary = false for every card, which disables the copy button and draws its border and text
 * in charcoal.
 */
@Composable
fun RedeemedVoucherWithItems(
    voucherInfo : List<BrewerVoucher>,
    instructionVoucherLinkTapped: () -> Unit,
    voucherRedeemedClicked : (GameVoucherMarkAsUsedModel) -> Unit,
) {
    Column(
        modifier = Modifier.padding(horizontal = 0.dp, vertical = 20.dp).fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            modifier = Modifier.padding(bottom = 16.dp),
            text = "Redeemed Vouchers",
            color = KTColors.shadeOfBlack,
            style = KTTextStyles.gameDashboardTitle2
        )

            voucherInfo.forEach { info ->
                VoucherCardItemView(
                    false,
                    info,
                    instructionsVoucherLinkClicked = instructionVoucherLinkTapped,
                    voucherRedeemed = voucherRedeemedClicked
                )
            }
    }
}

/**
 * Card for one voucher with a title, code button, date line, instructions button and
 * mark-as-redeemed row. The ExperimentalMaterialApi opt-in covers the use of
 * LocalMinimumTouchTargetEnforcement below.
 */
@OptIn(androidx.compose.material.ExperimentalMaterialApi::class)
@Composable
fun VoucherCardItemView(
    primary : Boolean,
    voucherInfo : BrewerVoucher,
    instructionsVoucherLinkClicked : () -> Unit,
    voucherRedeemed : (GameVoucherMarkAsUsedModel) -> Unit
){
    val clipboardManager  = LocalClipboardManager.current
    // The clipboard, scope and snackbar state are used only by being passed to
    // VoucherCardCopyClick.
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // Seeded from voucherInfo.isUsed on first composition only. The same state object goes to both
    // the row click handler and the checkbox content, so both read and change one value.
    val isChecked = remember { mutableStateOf(voucherInfo.isUsed) }

    Card (modifier = Modifier.padding(bottom = 16.dp), elevation = 6.dp) {
        Column(
            modifier = Modifier.background(color = KTColors.lightSmoke)
                .padding(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // The title is fixed text and does not come from voucherInfo.
            Text(
                modifier = Modifier.padding(bottom = 12.dp),
                textAlign = TextAlign.Center,
                text = "2024 Brewers\u2122 Single Game One (1x) Ticket Voucher",
                style = KTTextStyles.bodyBold
            )

            // With enabled = primary, clicks are ignored on redeemed cards. When enabled, each
            // click builds the handler with VoucherCardCopyClick and invokes it at once.
            OutlinedButton(
                onClick = {
                    VoucherCardCopyClick(primary, clipboardManager, voucherInfo, scope, snackbarHostState)()
                },
                modifier = Modifier.padding(bottom = 12.dp).fillMaxWidth(),
                enabled = primary,
                border = BorderStroke(1.dp, if (primary) KTColors.red else KTColors.darkCharcoal),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = if (primary) KTColors.red else KTColors.darkCharcoal
                )
            ) {
                // VoucherCardCodeContent returns a content function that takes a RowScope; it is
                // applied to the button's scope here.
                VoucherCardCodeContent(voucherInfo, primary)(this)
            }

            // Formats redeemedDate with a fixed US pattern, whatever the device locale, so month 3
            // and day 5 print as 03/05 followed by the four-digit year.
            Text(
                modifier = Modifier.padding(start = 30.dp, end = 30.dp),
                text = "Code created on ${SimpleDateFormat("MM/dd/yyyy", Locale.US).format(voucherInfo.redeemedDate)}",
                textAlign = TextAlign.Center,
                style = KTTextStyles.captionRegular
            )

            // Turning enforcement off stops Material from enlarging the button to the minimum
            // touch size, which keeps the instructions link compact.
            CompositionLocalProvider(LocalMinimumTouchTargetEnforcement provides false) {
                // The trailing lambda only forwards to instructionsVoucherLinkClicked, and the
                // returned composable is invoked immediately.
                VoucherCardInstructionsButton {
                    instructionsVoucherLinkClicked()
                }()
            }

            // Checkbox
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
                modifier = Modifier.clickable {
                    // The whole row, label included, runs the same redeem handler as the checkbox,
                    // built from the same state, callback and voucher.
                    VoucherCardRedeemClick(isChecked, voucherRedeemed, voucherInfo)()
                }
            ) {
                CompositionLocalProvider(LocalMinimumTouchTargetEnforcement provides false) {
                    // Enforcement is also off here, so the checkbox content is not padded out to
                    // the minimum touch size.
                    VoucherCardCheckboxContent(isChecked, voucherRedeemed, voucherInfo)()
                }

                Text(
                    modifier = Modifier.padding(start = 8.dp),
                    text = "Mark Voucher as Redeemed",
                    style = KTTextStyles.smallBodyRegular
                )
            }

        }}
}
/**
 * Design-time preview only: renders both lists with the same voucher and no-op callbacks at 325dp
 * width.
 */
@Preview(showBackground = true, widthDp = 325)
@Composable
fun PreviewVouchers(){
    Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top) {
        // Uses the current time, so the preview's date line shows the day it is rendered.
        val date = Calendar.getInstance().time

        // A one-element list, so each section below shows exactly one card built from the same
        // voucher.
        val voucherList = listOf(BrewerVoucher(11111, "", false, date, "",  "",1L,  false, ""))

        // Vouchers
        TicketVoucherWithItems(
            voucherList,
            getYourTicketOnTapped = {},
            instructionVoucherLinkTapped = {},
            voucherRedeemedClicked = {}
        )

        // Redeemed Vouchers
        RedeemedVoucherWithItems(
            voucherList,
            instructionVoucherLinkTapped = {},
            voucherRedeemedClicked = {}
        )
    }
}
