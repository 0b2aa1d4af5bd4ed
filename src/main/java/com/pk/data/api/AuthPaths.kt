package com.pk.data.api

/**
 * Path prefixes of the calls made before sign-in, which go without a token: the version check,
 * card validation and registration, and the store locator.
 */
object AuthPaths {
    /**
     * An entry that ends in "/" matches only paths below it. The register entry does not end in
     * one.
     */
    val paths = listOf(
        "/v2/environment/",
        "/v2/kwikrewards/register",
        "/v2/stores/",
        "/v2/location/"
    )
}
