package g3

/**
 * Rates a new password by the rules it meets: at least 8 characters, a lowercase letter, an
 * uppercase letter, a number, and a symbol.
 */
class PasswordValidator {

    /**
     * A symbol is anything that is not a letter or a digit, spaces included; "Abcdefg1" scores 4.
     */
    private val rules = listOf<(String) -> Boolean>(
        { it.length >= 8 },
        { it.any(Char::isLowerCase) },
        { it.any(Char::isUpperCase) },
        { it.any(Char::isDigit) },
        { password -> password.any { !it.isLetterOrDigit() } }
    )

    /** How many rules [password] meets, 0 to 5. */
    fun score(password: String) = rules.count { it(password) }
}
