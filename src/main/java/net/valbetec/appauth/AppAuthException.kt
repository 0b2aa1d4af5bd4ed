/*
 * Exception that carries a KTKeyStoreResult, using its enum name as the message and optionally
 * wrapping a cause.
 */
package net.valbetec.appauth

class AppAuthException : Exception {
  var result: KTKeyStoreResult


  constructor(result: KTKeyStoreResult) : super(result.name) {

    this.result = result
  }

  constructor(result: KTKeyStoreResult, throwable: Throwable) : super(result.name, throwable) {
    this.result = result
  }
}
