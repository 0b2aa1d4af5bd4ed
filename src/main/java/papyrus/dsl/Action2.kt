/*
 * Two-argument form of the same store-then-run pattern; running with nothing stored does nothing.
 */
package papyrus.dsl

class Action2<T, K> {
    var action: ((T, K) -> Unit)? = null

    operator fun invoke(t: T, k: K) {
        action?.invoke(t, k)
    }

    operator fun invoke(action: (T, K) -> Unit) {
        this.action = action
    }
}
