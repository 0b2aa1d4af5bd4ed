package com.pk.ui.dialog

/**
 * A screen that takes the date a date dialog returns (see LaunchResultHandler).
 */
interface DialogStateListener
