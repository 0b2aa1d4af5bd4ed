package com.pk.feature.locations

/**
 * Key names shared across location screens; the string value equals the constant name.
 */
const val FILTER_AMENITIES = "FILTER_AMENITIES"
const val SHOW_LIST_VIEW = "SHOW_LIST_VIEW"
