package com.pk.ui.view.toolbar

/**
 * The locations toolbar (place search, filter button, back) under the name the ui locations
 * screen uses for it.
 */
typealias CustomToolbarView = com.pk.shared.view.toolbar.ToolbarLocations
