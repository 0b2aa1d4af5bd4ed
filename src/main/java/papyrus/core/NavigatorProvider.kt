package papyrus.core

import com.synevo.PapyrusApp

/**
 * Hands out navigators, which start from the activity in the foreground.
 */
object NavigatorProvider {

    /**
     * A new navigator each call, so extras and callbacks never carry over from one navigation to
     * the next.
     */
    @JvmStatic
    fun navigator() = Navigator()

    /**
     * Whether an activity is there to navigate from.
     */
    @JvmStatic
    fun isReady() = PapyrusApp.currentActivity() != null
}
