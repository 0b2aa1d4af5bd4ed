/*
 * Launches the app's dialog activities from the intents that their builders or callers create,
 * then checks results and callbacks. The alert tests catch the intent the builder starts and build
 * a new AlertDialog activity from it for each click. The callbacks set on the builder must
 * therefore reach every instance made from the same intent. Each click is followed by idling the
 * main looper, so posted work runs before the assertions.
 */
package com.pk.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.kwiktrip.R
import com.pk.data.model.Amenity
import com.pk.ui.dialog.AlertDialog
import com.pk.ui.dialog.OptionSelectorDialog
import com.synevo.util.DialogCallbacks
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The dialogs, shown as their callers start them.
 */
@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    @Test
    fun aSelectorDialogReturnsTheChosenOption() {
        // The options go in as a parcelable list; the dialog returns the one picked under
        // selectedOption.
        val intent = Intent(RuntimeEnvironment.getApplication(), OptionSelectorDialog::class.java)
            .putExtra("title", "Amenities")
            .putParcelableArrayListExtra("options", arrayListOf(Amenity("Car wash", 1), Amenity("Showers", 2)))
        val dialog = Robolectric.buildActivity(OptionSelectorDialog::class.java, intent).setup().get()
        val options = dialog.findViewById<RecyclerView>(R.id.alert_options)
        // Measuring and laying out the list by hand makes the RecyclerView bind its rows, so a
        // view holder exists for position 1, the second option.
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        options.layout(0, 0, 1080, 1920)

        options.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val chosen = shadowOf(dialog).resultIntent.getParcelableExtra<Amenity>("selectedOption")
        assertEquals("Showers", chosen!!.title)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).resultCode)
        assertTrue(dialog.isFinishing)
    }

    @Test
    fun anAlertsButtonsReachItsCallbacks() {
        val heard = mutableListOf<String>()
        // Set up with a mix of property assignments and setter calls; launch starts the dialog as
        // an activity, which is read back below.
        AlertDialog.AlertDialogBuilder().apply {
            setTitle("Remove card?")
            positiveRes = R.string.yes
            setNegativeRes(R.string.no)
            callbacks = object : DialogCallbacks() {
                override fun onPositive() {
                    heard += "positive"
                }

                override fun onNegative() {
                    heard += "negative"
                }
            }
        }.launch()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

        for (button in listOf(R.id.button_positive, R.id.button_negative)) {
            // A new dialog is built for each button from the same intent; each one reports its
            // callback, so heard ends with positive and then negative, in click order.
            val dialog = Robolectric.buildActivity(AlertDialog::class.java, intent).setup().get()
            assertEquals("Remove card?", dialog.findViewById<TextView>(R.id.label_title).text.toString())
            assertEquals("Yes", dialog.findViewById<TextView>(R.id.button_positive).text.toString())
            dialog.findViewById<View>(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(dialog.isFinishing)
        }
        assertEquals(listOf("positive", "negative"), heard)
    }

    @Test
    fun aOneButtonAlertConfirmsAndATapOutsideCancels() {
        val heard = mutableListOf<String>()
        // With only a positive label, the dialog hides button_positive and puts the label on
        // button_negative, whose click still calls onPositive.
        AlertDialog.AlertDialogBuilder().setTitle("Saved").setPositive("Okay").setCallback(object : DialogCallbacks() {
            override fun onPositive() {
                heard += "positive"
            }

            override fun onCancel() {
                heard += "cancel"
            }
        }).show()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

        val dialog = Robolectric.buildActivity(AlertDialog::class.java, intent).setup().get()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.button_positive).visibility)
        dialog.findViewById<TextView>(R.id.button_negative).apply { assertEquals("Okay", text.toString()) }.performClick()
        // A second instance from the same intent is tapped on its root, which counts as a tap
        // outside and calls onCancel.
        Robolectric.buildActivity(AlertDialog::class.java, intent).setup().get().findViewById<View>(R.id.dialog_root).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("positive", "cancel"), heard)
    }
}
