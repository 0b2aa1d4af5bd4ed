package com.pk.ui.fragment.contact_us

import android.os.Bundle
import android.view.View
import com.kwiktrip.R
import com.pk.ui.fragment.BaseFragment

/**
 * First contact-us step: how to reach the store, and the way on to the message form.
 */
class ContactUsEntryFragment : BaseFragment() {

    override fun getLayoutRes(): Int = R.layout.fragment_contact_us_entry

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Does nothing if the host is not a ContactUsCallback.
        view.findViewById<View>(R.id.send_message).setOnClickListener { (activity as? ContactUsCallback)?.onContinue() }
    }
}
