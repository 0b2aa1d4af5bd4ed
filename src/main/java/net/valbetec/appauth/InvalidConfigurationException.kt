/*
 * Exception for configuration problems, carrying a reason message and optionally a cause.
 */
package net.valbetec.appauth

class InvalidConfigurationException : Exception {
  constructor(reason:String): super(reason)

  constructor(reason:String, cause:Throwable) : super(reason, cause)
}
