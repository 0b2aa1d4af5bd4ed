/*
 * Checks each form field's validation by setting its text, calling validate(true), then comparing
 * the error flag and the hint colour. A few fields also check formatting, read-back values or
 * listeners. The fields are built directly on the application context, without an activity, some
 * with an empty attribute set. The check helper holds the rule that an invalid value sets hasError
 * and a red hint, while a valid one clears the error and uses the normal hint colour.
 */
package com.pk.ui

import android.os.Looper
import com.kwiktrip.R
import com.pk.ui.view.fields.BaseEditTextWithHint
import com.pk.ui.view.fields.CreatePasswordEditText
import com.pk.ui.view.fields.CurrencyEditText
import com.pk.ui.view.fields.DateEditText
import com.pk.ui.view.fields.EmailEditText
import com.pk.ui.view.fields.AccountNumberField
import com.pk.ui.view.fields.NameEditText
import com.pk.ui.view.fields.PhoneNumberEditText
import com.pk.ui.view.fields.PinField
import com.pk.ui.view.fields.RoutingNumberField
import com.pk.ui.view.fields.StateEditText
import com.pk.ui.view.fields.ZipCodeEditText
import com.synevo.util.Res
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * The form fields: each kind rejects a bad value, showing the error, and accepts a good one.
 */
@RunWith(RobolectricTestRunner::class)
class FieldsTest {

    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * An empty attribute set, for the fields whose constructors need one.
     */
    private val attributes get() = Robolectric.buildAttributeSet().build()

    private fun BaseEditTextWithHint.check(value: String): Boolean {
        editText.setText(value)
        val valid = validate(true)
        // Idles so posted work finishes before hasError and the hint colour are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(!valid, hasError)
        assertEquals(Res.color(if (valid) R.color.charcole else R.color.red), hint.currentTextColor)
        return valid
    }

    @Test
    fun emailFieldsTakeOnlyAddresses() {
        val field = EmailEditText(context, null)
        assertFalse(field.check("alex@"))
        assertTrue(field.check("alex@example.com"))
        // After setMatchEmail, only that address is accepted, compared without regard to letter
        // case.
        field.setMatchEmail("sam@example.com")
        assertFalse(field.check("alex@example.com"))
        assertTrue(field.check("SAM@example.com"))
    }

    @Test
    fun nameFieldsNeedAName() {
        val field = NameEditText(context, null)
        assertFalse(field.check(""))
        assertTrue(field.check("Alex"))
    }

    @Test
    fun zipFieldsTakeFiveOrNineDigits() {
        val field = ZipCodeEditText(context, null)
        assertFalse(field.check("5465"))
        assertTrue(field.check("54650"))
        // Nine digits are accepted in the 5-4 form with a hyphen.
        assertTrue(field.check("54650-1234"))
    }

    @Test
    fun pinsHaveFourDigitsAndNoLeadingZero() {
        val field = PinField(context, attributes)
        assertFalse(field.check("123"))
        // Four digits are not enough when the first one is 0.
        assertFalse(field.check("0123"))
        assertTrue(field.check("1234"))
    }

    @Test
    fun routingNumbersHaveNineDigits() {
        val field = RoutingNumberField(context, attributes)
        assertFalse(field.check("07500002"))
        assertTrue(field.check("075000022"))
    }

    @Test
    fun accountNumbersHaveAtLeastFiveDigits() {
        val field = AccountNumberField(context, attributes)
        assertFalse(field.check("1234"))
        assertTrue(field.check("12345678"))
    }

    @Test
    fun datesMustBeRealAndOldEnough() {
        val field = DateEditText(context, null)
        // Digits typed without slashes are formatted as MM/dd/yyyy, and getDate returns the same
        // date as yyyy-MM-dd.
        assertTrue(field.check("01022000"))
        assertEquals("01/02/2000", field.editText.text.toString())
        assertEquals("2000-01-02", field.getDate())
        // February 30 is rejected because it is not a real date.
        assertFalse(field.check("02/30/2000"))
        val tenYearsAgo = Calendar.getInstance().apply { add(Calendar.YEAR, -10) }.time
        // A birth date ten years back is rejected; the exact minimum age is not pinned here.
        assertFalse(field.check(SimpleDateFormat("MM/dd/yyyy").format(tenYearsAgo)))
    }

    @Test
    fun amountsAreTypedAsCentsAndReported() {
        val field = CurrencyEditText(context, attributes)
        val amounts = mutableListOf<Double>()
        field.changeListener = object : CurrencyEditText.AmountChangeListener {
            override fun onValueChanged(amount: Double) {
                amounts += amount
            }

            override fun onCleared() {
                amounts += -1.0
            }
        }
        assertFalse(field.check(""))
        // Digits are read as cents: 123456 shows as $1,234.56 and is reported as 1234.56.
        assertTrue(field.check("123456"))
        assertEquals("$1,234.56", field.getNumber())
        field.editText.setText("")
        // The first -1.0 comes from checking the empty string, and the last one from clearing the
        // text.
        assertEquals(listOf(-1.0, 1234.56, -1.0), amounts)
    }

    @Test
    fun phoneNumbersHaveTenDigits() {
        val field = PhoneNumberEditText(context, null)
        assertFalse(field.check("608555012"))
        assertTrue(field.check("6085550123"))
    }

    @Test
    fun newPasswordsShowTheirRequirementsAndStrength() {
        val field = CreatePasswordEditText(context, null)

        // Eight lowercase letters only: the field shows an error, the strength reads weak and the
        // bar is red.
        field.createPassword.editText.setText("abcdefgh")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(field.createPassword.hasError)
        assertEquals(Res.string(R.string.password_weak), field.strength.text.toString())
        assertEquals(Res.color(R.color.venetian_red), field.strength_step_indicator.mBarPaint.color)

        // With an uppercase letter and a digit there is no error and the strength reads strong;
        // the confirmation is still empty, so the passwords do not match.
        field.createPassword.editText.setText("Abcdefg1")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(field.createPassword.hasError)
        assertEquals(Res.string(R.string.password_strong), field.strength.text.toString())
        assertEquals(Res.color(R.color.green), field.strength_step_indicator.mBarPaint.color)
        assertFalse(field.passwordsMatch())

        field.verifyPassword.editText.setText("Abcdefg1")
        assertTrue(field.passwordsMatch())
    }

    @Test
    fun aClickSelectFieldTakesThePickedValue() {
        val field = StateEditText(context, null)
        // Before anything is picked the field is empty, so validation fails.
        assertFalse(field.validate(false))

        field.performClick()
        val picker = ShadowPopupMenu.getLatestPopupMenu()
        val wisconsin = (0 until picker.menu.size()).map { picker.menu.getItem(it) }.first { it.title == "WI" }
        // Calls the popup's item listener directly, as a tap on WI would.
        shadowOf(picker).onMenuItemClickListener.onMenuItemClick(wisconsin)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("WI", field.text)
        assertTrue(field.validate(true))
    }
}
