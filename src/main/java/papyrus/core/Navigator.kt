package papyrus.core

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.synevo.PapyrusApp
import com.synevo.iface.IResultCallback
import com.synevo.ui.activity.PapyrusActivity
import com.synevo.ui.fragment.PapyrusFragment
import java.io.Serializable
import kotlin.reflect.KClass

/**
 * One navigation from the activity in the foreground: collect extras and an optional result
 * callback, then start an activity, or show a PapyrusFragment as new content of the current
 * screen.
 */
class Navigator internal constructor() {

    /**
     * Copied into the started intent, or into the fragment's arguments.
     */
    val extras = Bundle()
    private var resultCallback: ((Int, Intent?) -> Unit)? = null

    /**
     * Any value a Bundle can hold; other types throw IllegalArgumentException.
     */
    fun putExtra(key: String, value: Any?) = apply { extras.putAll(bundleOf(key to value)) }

    fun putSerializable(key: String, value: Serializable?) = apply { extras.putSerializable(key, value) }

    fun putAll(bundle: Bundle?) = apply { bundle?.let { extras.putAll(it) } }

    /**
     * Replaces rather than merges: earlier extras are dropped, and a null bundle leaves none.
     */
    fun setExtras(bundle: Bundle?) = apply {
        extras.clear()
        putAll(bundle)
    }

    /**
     * The started activity's result goes to [callback]; it needs a PapyrusActivity in front.
     */
    fun onResult(callback: (resultCode: Int, data: Intent?) -> Unit) = apply { resultCallback = callback }

    fun start(target: KClass<*>) = start(target.java)

    /** The `papyrus { }` forms: the extra that [pair] names, the result callback, the screen. */
    fun params(pair: () -> Pair<String, Any?>) = pair().let { (key, value) -> putExtra(key, value) }

    fun forResult(callback: (resultCode: Int, data: Intent?) -> Unit) = onResult(callback)

    inline fun <reified T : android.app.Activity> showActivity() = start(T::class)

    fun start(target: Class<*>) {
        val activity = PapyrusApp.currentActivity()
        // A PapyrusFragment is never started as an activity. It is built through its no-argument
        // constructor and pushed onto the current activity's back stack, which must then be a
        // PapyrusActivity. The result callback is not used on this path.
        if (PapyrusFragment::class.java.isAssignableFrom(target)) {
            val fragment = target.getDeclaredConstructor().newInstance() as PapyrusFragment
            // A copy, so later puts on this navigator do not reach the fragment.
            fragment.arguments = Bundle(extras)
            (activity as PapyrusActivity).addContentToBackstack(fragment)
        } else {
            // With no activity in front, the application context builds the intent.
            start(Intent(activity ?: PapyrusApp.get(), target))
        }
    }

    fun start(intent: Intent) {
        if (!extras.isEmpty) intent.putExtras(extras)
        val activity = PapyrusApp.currentActivity()
        val callback = resultCallback
        // The callback only takes effect with a PapyrusActivity in front; otherwise the activity
        // starts without it. Starting from the application context needs FLAG_ACTIVITY_NEW_TASK,
        // since there is no task to join.
        when {
            callback != null && activity is PapyrusActivity ->
                activity.startActivityForResult(intent, IResultCallback { code, data -> callback(code, data) })
            activity != null -> activity.startActivity(intent)
            else -> PapyrusApp.get().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
