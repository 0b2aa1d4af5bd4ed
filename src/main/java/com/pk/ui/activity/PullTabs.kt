/*
 * Names three ordered tab positions, with no data or behavior attached.
 */
package com.pk.ui.activity

enum class PullTabs { FIRST, SECOND, THIRD }
