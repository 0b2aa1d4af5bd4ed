/*
 * Lets the user pick a date on a DatePicker and returns it as the activity result. launch puts the
 * current, minimum and maximum dates into the Intent and registers a result handler. onDialogReady
 * reads those dates back and sets up the picker with this activity as its change listener.
 * onDateChanged keeps currentDate and the paymentDue label in step, and the positive button calls
 * finishWithResult, which returns currentDate under resultDate.
 */
package com.pk.ui.dialog

import android.view.View
import com.pk.shared.dialogs.DateSpinnerCallbacks
import papyrus.core.NavigatorProvider

import android.content.Intent
import android.widget.DatePicker
import com.kwiktrip.R
import com.synevo.ui.view.PapyrusTextView
import com.pk.util.DateFormats
import java.util.Calendar
import java.util.Date

class DateSpinnerDialog : DialogActivity(), DatePicker.OnDateChangedListener {

    @get:JvmName("datePickerView")
    private val datePicker: DatePicker by lazy { findViewById<DatePicker>(R.id.datePicker) }
    private val positiveView: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.button_positive) }
    private val titleView: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.label_title) }
    private val paymentDueView: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.paymentDue) }
    private lateinit var currentDate: Date

    override fun getLayoutID() = R.layout.dialog_date_spinner

    override fun onDateChanged(datePicker: DatePicker?, y1: Int, m1: Int, d1: Int) {

        val cal = Calendar.getInstance()
        // The listener arguments are ignored and the date is read back from the picker instead.
        // Calendar.getInstance starts at the current moment, so the resulting Date carries the
        // picked day with the current time of day.
        cal.set(getDatePicker().year, getDatePicker().month, getDatePicker().dayOfMonth)
        val selectedDate = cal.getTime()
        paymentDueView.text = DateFormats.shortDate.format(selectedDate )
        currentDate = cal.getTime()
    }

    override fun onDialogReady() {
        // This cast has no null check, so the currentDate extra must be present; minDate and
        // maxDate below are optional.
        currentDate = intent.getSerializableExtra("currentDate") as Date
        positiveView.setOnClickListener(DistanceFilterCallback(this))
        val currentCal = Calendar.getInstance()
        currentCal.setTime(getCurrentDate())
        getDatePicker().init(currentCal.get(Calendar.YEAR), currentCal.get(Calendar.MONTH), currentCal.get(Calendar.DAY_OF_MONTH), this)
        val minDate = intent.getSerializableExtra("minDate") as? Date
        minDate?.let { getDatePicker().setMinDate(it.getTime()) }
        val maxDate = intent.getSerializableExtra("maxDate") as? Date
        maxDate?.let { getDatePicker().setMaxDate(it.getTime()) }
    }

    fun finishWithResult() {
        // If the user never moves the picker, this returns the date the dialog opened with. The
        // result code is NONE, which is 0, and launch's handler ignores the code and reads only
        // resultDate.
        setResult(NONE, Intent().putExtra("resultDate", getCurrentDate()))
        dismiss()
    }

    fun getCurrentDate(): Date {
        return currentDate
    }

    fun getDatePicker() : DatePicker {
        return datePicker
    }

    /** The positive button returns the picked date. */
    class DistanceFilterCallback(private val dialog: DateSpinnerDialog) : View.OnClickListener {
        override fun onClick(v: View) = dialog.finishWithResult()
    }

    companion object {
        val NONE = 0

        /** Opens the picker on [date] within [minDate] and [maxDate]; the picked date goes to [callback]. */
        fun launch(date: Date, minDate: Date, maxDate: Date, callback: DateSpinnerCallbacks) {
            NavigatorProvider.navigator().putSerializable("currentDate", date)
                .putSerializable("minDate", minDate)
                .putSerializable("maxDate", maxDate)
                .onResult { _, data ->
                    (data?.getSerializableExtra("resultDate") as? Date)?.let { callback.onDateSelected(it) }
                }.start(DateSpinnerDialog::class)
        }
    }
}
