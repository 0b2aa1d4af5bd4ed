/*
 * Holds one optional callback: invoking with a lambda stores it, and invoking with a value runs it
 * if set.
 */
package papyrus.dsl

class Action<T> {
    var action: ((T) -> Unit)? = null
    var lastValue: T? = null

    operator fun invoke(t: T) {
        action?.invoke(t)
    }

    operator fun invoke(action: (T) -> Unit) {
        this.action = action
    }
}
