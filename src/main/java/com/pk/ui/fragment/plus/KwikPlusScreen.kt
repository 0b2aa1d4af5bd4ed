/*
 * Names the four rewards-plus screens, and the ordinals index KwikPlusFragment.screens, so the
 * order matters.
 */
package com.pk.ui.fragment.plus

enum class KwikPlusScreen {

    APPLY, ACCOUNTS, CREDIT, DEBIT
}
