/*
 * Stores a no-argument callback; invoke() runs it, or does nothing if unset.
 */
package papyrus.dsl

class EmptyAction {
    var action: (() -> Unit)? = null

    operator fun invoke() {
        action?.invoke()
    }

    operator fun invoke(action: () -> Unit) {
        this.action = action
    }
}
