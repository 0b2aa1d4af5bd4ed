package validation

/**
 * A form field that checks its own value.
 */
interface Validatable {
    /**
     * Whether the value is acceptable; with [showErrors] the field shows what is wrong.
     */
    fun validate(showErrors: Boolean): Boolean = isValid()

    /** validate with the errors shown. */
    fun isValid(): Boolean
}
