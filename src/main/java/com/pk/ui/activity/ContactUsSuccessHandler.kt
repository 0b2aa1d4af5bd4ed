/*
 * After a successful submit, posts ContactUsUiTask with STATE_NONE on the UI executor and logs the
 * submit with the selected category label, which may be null.
 */
package com.pk.ui.activity

import papyrus.util.PapyrusExecutor
import com.pk.data.model.SuccessResponse
import com.pk.util.Analytics

internal class ContactUsSuccessHandler(private val activity: ContactUsActivity) : (SuccessResponse?) -> Unit {

    override fun invoke(successResponse: SuccessResponse?)
    {
        PapyrusExecutor.ui(ContactUsUiTask(activity, ContactUsActivity.STATE_NONE))

        Analytics.logContactUsSubmit(activity.selectedCategory?.label)
    }
}
