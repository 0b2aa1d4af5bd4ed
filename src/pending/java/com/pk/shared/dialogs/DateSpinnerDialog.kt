/*
 * Lets the user pick a date in a DatePicker activity and hands it back through an activity result.
 * launch sends the current, minimum and maximum dates as serializable extras and registers a
 * result handler. configureLayout reads those extras, sets up the picker and its limits, and
 * stores the starting value in currentDate. onDateChanged keeps currentDate and the header in step
 * with the picker, and the positive button returns currentDate as resultDate with RESULT_OK.
 */
package com.pk.shared.dialogs

import android.app.Activity
import android.content.Intent
import android.widget.DatePicker

import com.synevo.ui.view.PapyrusTextView
import com.pk.R
import com.pk.shared.util.DateTimeHelperUtil

import java.util.Calendar
import java.util.Date

import papyrus.core.Papyrus

class DateSpinnerDialog() : DialogActivity(), DatePicker.OnDateChangedListener {

    companion object {
        fun launch(date: Date, minDate: Date, maxDate: Date, callback: DateSpinnerCallbacks) {
            Papyrus.navigate().putSerializable("currentDate", date)
                    .putSerializable("minDate", minDate)
                    .putSerializable("maxDate", maxDate)
                    .onResult { resultCode, data ->
                        val date = data?.getSerializableExtra("resultDate") as? Date
                        // Cancelling also sends resultDate, but only a RESULT_OK result that
                        // carries a Date reaches the callback.
                        if (resultCode == Activity.RESULT_OK && date != null) callback.onDateSelected(date)
                    }.start(DateSpinnerDialog::class)
        }
    }

    val titleView: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.label_title) }
    val positive: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.button_positive) }
    private val paymentDue: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.paymentDue) }
    private val datePicker: DatePicker by lazy { findViewById<DatePicker>(R.id.datePicker) }
    lateinit var currentDate: Date

    override fun configureLayout() {
        super.configureLayout()
        // A missing currentDate extra makes this cast throw, because the target type is not
        // nullable.
        currentDate = intent.getSerializableExtra("currentDate") as Date
        positive.setOnClickListener { setResult(Activity.RESULT_OK, Intent().putExtra("resultDate", currentDate)); finish() }
        val calendar = Calendar.getInstance()
        calendar.time = currentDate
        // Calendar.MONTH is zero-based, which is what DatePicker.init expects, so March passes
        // through as 2.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this)
        (intent.getSerializableExtra("minDate") as? Date)?.let {
            datePicker.minDate = it.time
        }
        (intent.getSerializableExtra("maxDate") as? Date)?.let {
            datePicker.maxDate = it.time
        }
    }

    private fun setHeaderTime(date: Date) {
        paymentDue.text = DateTimeHelperUtil.getFormattedDateMMMdyyyy(date)
    }

    override fun onCancel() {
        setResult(Activity.RESULT_CANCELED, Intent().putExtra("resultDate", currentDate))
        handleBackPress()
    }

    override fun onDateChanged(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val cal = Calendar.getInstance()
        // Calendar.getInstance keeps the current time of day, so the stored date carries the clock
        // time of the change rather than midnight.
        cal.set(datePicker.year, datePicker.month, datePicker.dayOfMonth)
        setHeaderTime(cal.time)
        currentDate = cal.time
    }

    override fun getLayoutID(): Int {
        return R.layout.dialog_date_spinner
    }
}
