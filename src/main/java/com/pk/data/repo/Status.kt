/*
 * Three states a data load can report: succeeded, failed, or still loading.
 */
package com.pk.data.repo

enum class Status {
    SUCCESSFUL,
    ERROR,
    LOADING
}
