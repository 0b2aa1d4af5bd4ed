package com.pk.ui.view.toolbar

import android.view.View

/**
 * The toolbar's inbox button opens the inbox.
 */
class ToolbarLogoClickListener(private val toolbarLogo: ToolbarLogo) : View.OnClickListener {
    /**
     * Whatever view was clicked, the inbox opens.
     */
    override fun onClick(v: View) = toolbarLogo.openInbox()
}
