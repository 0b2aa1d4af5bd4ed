package loading

/**
 * A screen that loads its content, and reloads it when the user's cards and account change.
 */
interface Loadable {
    fun load()

    /**
     * Starts watching the user's cards and account, so the content reloads when they change.
     */
    fun observeCardsAndUser()
}
