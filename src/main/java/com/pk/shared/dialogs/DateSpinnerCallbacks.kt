/*
 * Single callback that DateSpinnerDialog.launch invokes with a confirmed date.
 */
package com.pk.shared.dialogs

import java.util.Date

interface DateSpinnerCallbacks {
    fun onDateSelected(date : Date)
}
