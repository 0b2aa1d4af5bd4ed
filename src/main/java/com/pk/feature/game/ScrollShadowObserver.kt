/*
 * Turns each change in the first item's scroll offset into an alpha for the fragment's toolbar
 * title and info icon, saving it on the fragment.
 */
package com.pk.feature.game

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow

// Fades the toolbar title and info icon in as the first item scrolls away.
internal suspend fun observeScrollShadow(
    listState: LazyListState,
    fragment: SweepstakesGameDetailsFragment,
    showShadow: MutableState<Boolean>
) {
    snapshotFlow { listState.firstVisibleItemScrollOffset }.collect {
        val scrollY = listState.firstVisibleItemScrollOffset
        val itemHeight = listState.layoutInfo.visibleItemsInfo.firstOrNull()?.size ?: 1
        var alpha = 1f
        if (listState.firstVisibleItemIndex > 0) {
            alpha = 1f
        } else {
            // Example: 150 px scrolled within a 300 px first item gives an alpha of 0.5.
            alpha = scrollY.toFloat() / itemHeight
        }
        if (alpha > 1f) {
            // Keeps the previous alpha when the offset exceeds the item height.
            alpha = fragment.navAlpha
        }
        fragment.navAlpha = alpha
        fragment.mToolbar?.titleView?.alpha = alpha
        fragment.infoIcon?.alpha = alpha

        showShadow.value = alpha == 1f
    }
}
