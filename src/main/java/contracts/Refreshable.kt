package contracts

/**
 * A screen whose data can be loaded again on request.
 */
interface Refreshable {
    /**
     * Loads the screen's data again each time a refresh is asked for.
     */
    fun load()
}
