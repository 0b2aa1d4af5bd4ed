/*
 * Stores a no-argument supplier; invoke() returns its result, or null when none is stored.
 */
package papyrus.dsl

class ReturningEmptyAction<T> {
    var action: (() -> T)? = null

    operator fun invoke(): T? {
        return action?.invoke()
    }

    operator fun invoke(action: () -> T) {
        this.action = action
    }
}
