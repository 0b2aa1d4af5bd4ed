/*
 * newInstance puts the start date, optional bounds and listener into plain fields of a
 * PickerFragment. onCreateDialog turns them into a DatePickerDialog, whose result and cancel go to
 * the listener. The fields are not stored in arguments, so retainInstance is what keeps them
 * across configuration changes.
 */
package com.pk.ui.fragment

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.widget.DatePicker
import java.util.Calendar
import java.util.Date

/**
 * The platform date picker, shown as a DialogFragment on the activity's fragment manager.
 */
object DatePickers {

    interface DatePickerListener {
        fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int)

        fun onCancel()
    }

    /** A picker opened on [initial], limited to [min] and [max] when they are given. */
    @JvmStatic
    fun newInstance(initial: Date, min: Date?, max: Date?, listener: DatePickerListener): DialogFragment =
        PickerFragment().also {
            it.initial = initial
            it.min = min
            it.max = max
            it.listener = listener
            // Without retaining, a recreated fragment would come back with its defaults: the
            // current date, no limits and no listener.
            it.retainInstance = true
        }

    class PickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
        var initial = Date()
        var min: Date? = null
        var max: Date? = null
        var listener: DatePickerListener? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Calendar splits initial into fields in the default time zone. Its months start at 0,
            // as DatePickerDialog expects.
            val cal = Calendar.getInstance().apply { time = initial }
            return DatePickerDialog(activity, this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).apply {
                min?.let { datePicker.minDate = it.time }
                max?.let { datePicker.maxDate = it.time }
            }
        }

        override fun onDestroyView() {
            // For a retained fragment, clearing the dismiss message stops the teardown of its
            // dialog on recreation from dismissing the fragment itself.
            if (retainInstance) dialog?.setDismissMessage(null)
            super.onDestroyView()
        }

        /**
         * The month is passed on unchanged and still starts at 0, so March arrives as 2.
         */
        override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
            listener?.onDateSet(view, year, month, dayOfMonth)
        }

        override fun onCancel(dialog: DialogInterface) {
            super.onCancel(dialog)
            // Only a cancel, such as back or a tap outside, is reported here; other dismissals are
            // not.
            listener?.onCancel()
        }
    }
}
