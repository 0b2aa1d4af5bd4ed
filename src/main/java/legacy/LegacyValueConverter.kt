package legacy

/**
 * Turns a value of the previous version's preferences into this version's form. Both versions
 * keep these values as plain strings, so a value carries over as it is.
 */
class LegacyValueConverter {
    /**
     * Returns the same string unchanged.
     */
    fun convert(value: String): String = value
}
