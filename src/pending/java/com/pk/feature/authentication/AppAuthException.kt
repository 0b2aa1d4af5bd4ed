/*
 * Exception that carries a KTKeyStoreResult and uses the result's enum name as its message.
 */
package com.pk.feature.authentication

class AppAuthException : Exception {
    var result: KTKeyStoreResult?
    constructor(
        result: KTKeyStoreResult
    ) : super(result.name) {
        this.result = result
    }

    constructor(
        result: KTKeyStoreResult,
        throwable: Throwable
    ) : super(result.name, throwable) {
        this.result = result
    }
}
