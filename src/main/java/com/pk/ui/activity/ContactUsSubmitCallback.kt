/*
 * Registers handlers on a submit response: success goes to ContactUsSuccessHandler and errors go
 * to ContactUsErrorHandler, both bound to the same activity.
 */
package com.pk.ui.activity

import com.pk.data.api.ApiCallback
import com.pk.data.model.SuccessResponse

internal class ContactUsSubmitCallback(private val activity: ContactUsActivity) :
    (ApiCallback<SuccessResponse>) -> Unit {

    override fun invoke(callback: ApiCallback<SuccessResponse>)
    {
        callback.onSuccess(ContactUsSuccessHandler(activity))
        callback.onError(ContactUsErrorHandler(activity))
    }
}
