/*
 * Nav tab entry pairing a view id and icon resource with its title.
 */
package com.pk.shared.view.nav

import com.synevo.ui.tabs.ContentItem

abstract class NavContentItem(val viewId: Int, private val iconID: Int, title: String?) : ContentItem(title) {
    fun iconID(): Int = this.iconID
}
