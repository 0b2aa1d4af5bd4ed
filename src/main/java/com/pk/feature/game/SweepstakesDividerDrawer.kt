/*
 * A stateless draw callback that matches drawWithContent's lambda type, so one shared instance can
 * serve every use.
 */
package com.pk.feature.game

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import com.pk.shared.theme.KTColors

// Draws the content, then a divider line along its bottom edge.
internal object SweepstakesDividerDrawer : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) {
        // Content is drawn first so the divider paints on top of it.
        scope.drawContent()
        scope.drawLine(
            color = KTColors.DCDCDC_0d7,
            start = Offset(0f, scope.size.height),
            end = Offset(scope.size.width, scope.size.height),
            strokeWidth = 2f
        )
    }
}
