package contracts

/**
 * A step of a multi-step form: the host's Continue button goes on through it, and it says whether
 * Continue is on.
 */
interface RewardsNumberListener {
    fun doContinue()

    /**
     * true turns the host's Continue button on; false turns it off.
     */
    fun setContinueEnabled(optIn: Boolean)
}
