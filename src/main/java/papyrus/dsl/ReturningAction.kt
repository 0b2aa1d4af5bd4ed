/*
 * Stores a callback; invoking returns its result, or default when none is stored or it returns
 * null.
 */
package papyrus.dsl

class ReturningAction<T, K>(val default: K) {
    var action: ((T) -> K)? = null

    operator fun invoke(t: T): K {
        return action?.invoke(t) ?: default
    }

    operator fun invoke(action: (T) -> K) {
        this.action = action
    }
}
