/*
 * Lists three update levels: Required, Recommended and None.
 */
package com.pk.util

enum class AppUpdateType {
    Required,
    Recommended,
    None
}
