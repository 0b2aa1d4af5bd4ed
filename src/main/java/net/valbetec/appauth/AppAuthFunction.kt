/*
 * Names three authentication actions (login, register and logout) with no attached behavior.
 */
package net.valbetec.appauth

enum class AppAuthFunction {
  LOGIN,
  REGISTER,
  LOGOUT
}
