package com.pk.ui.fragment.contact_us

import android.webkit.ValueCallback

/**
 * A field of the contact form changed (0 new name, 1 rewards number, 2 and 3 new email, 4 date,
 * 5 comment): the submit button follows whether the form is now valid.
 */
internal class FieldChangeListener(private val fragment: ContactUsFormFragment, private val field: Int) : ValueCallback<String> {
    /**
     * validate(false) checks the form without marking field errors.
     */
    override fun onReceiveValue(value: String?) = fragment.setSubmitEnabled(fragment.validate(false))
}
