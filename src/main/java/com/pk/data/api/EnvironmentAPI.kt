/*
 * Fetches the environment asynchronously and forwards each result or failure to the handler's
 * optional success and failure lambdas.
 */
package com.pk.data.api

import com.pk.data.model.EnvironmentResponse

fun getEnvironment(handler: ApiCallback<EnvironmentResponse>) {
    ApiClient2.service()
        .getEnvironment()
        .enqueue(ApiCallback<EnvironmentResponse>(null) {
            success { handler.onSuccess?.invoke(it) }
            failure { handler.onFailure?.invoke(it) }
        })
}
