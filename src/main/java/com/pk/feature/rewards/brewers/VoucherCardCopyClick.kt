/*
 * A click handler for primary vouchers only: it puts the voucher code on the clipboard, then shows
 * a confirmation snackbar. Clicks on non-primary vouchers do nothing.
 */
package com.pk.feature.rewards.brewers

import androidx.compose.material.SnackbarHostState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

import com.pk.shared.repository.games.BrewerVoucher

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class VoucherCardCopyClick(
    private val primary: Boolean,
    private val clipBoardManager: ClipboardManager,
    private val voucherInfo: BrewerVoucher,
    private val coroutineScope: CoroutineScope,
    private val snackBarHostState: SnackbarHostState,
) : () -> Unit {
    override fun invoke() {
        if (primary) {
            clipBoardManager.setText(AnnotatedString(voucherInfo.code))

            // Display snack bar once the code has been copied to clipboard
            coroutineScope.launch {
                // showSnackbar is a suspend function, so it runs in a coroutine launched from the
                // supplied scope rather than directly in the click callback.
                snackBarHostState.showSnackbar("Code has been copied to the clipboard.")
            }
        }
    }
}
