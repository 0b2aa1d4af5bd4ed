package com.pk.data.repo

import com.pk.data.model.Error

/**
 * A repository's load: its status, and the data or the error it ended with.
 */
data class Resource<T>(
    val status: Status = Status.SUCCESSFUL,
    val data: T? = null,
    val error: Error? = null
) {
    /**
     * The defaults make Resource(data = x) a success, and Resource(Status.LOADING) a load with no
     * data.
     */
    val responseType: Status
        get() = status

    fun isLoading() = status == Status.LOADING

    /**
     * hasError below returns null for any status but ERROR, even when error is set.
     */
    fun isSuccess() = status == Status.SUCCESSFUL

    /** The error of a failed load, else null. */
    fun hasError(): Error? = if (status == Status.ERROR) error else null
}
