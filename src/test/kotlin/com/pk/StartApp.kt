package com.pk

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListPopupWindow
import android.widget.TextView
import backend.BackendServer
import device.AndroidKeyStoreProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowListPopupWindow
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * The start command (see README, "Start the app"), not a test: starts the app's launcher activity
 * as a user does, with the backend stand-in on a free loopback port and the device's keystore
 * provider, then reads steps from standard input:
 *   tap <text or id> | type <id> <text> | scroll [up] | back | open <uri> | signin <email> <password> | quit
 * After each step it lets the app settle, prints the shown screen's texts and writes a PNG of it.
 * The activities the app starts are started from the manifest, as Android would; intents that no
 * activity of the app takes go to the browser, whose sign-in page `signin` fills in and which `back` closes.
 * System properties: shots (PNG folder, default target/start-app), activity (a class to start
 * instead of the launcher).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    /**
     * A started activity's place on the stack; request is what started it, and starter is the
     * activity that gets its result.
     */
    private class Frame(val controller: ActivityController<out Activity>, val starter: Activity?, val request: IntentForResult?) {
        val activity: Activity get() = controller.get()
        var resumed = false
        var started = false

        /**
         * Covering an activity that is not resumed does nothing, so covering twice is harmless.
         */
        fun cover() { if (resumed) controller.windowFocusChanged(false).pause().stop(); resumed = false }
        /**
         * Only an activity that got past create and is not finishing is brought back. One that
         * finished in onCreate stays unstarted.
         */
        fun uncover() { if (!resumed && started && !activity.isFinishing) controller.restart().resume().windowFocusChanged(true); resumed = started }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val stack = mutableListOf<Frame>()
    private val shots = File(System.getProperty("shots", "target/start-app")).apply { mkdirs() }
    private var shot = 0
    private var browser: Uri? = null
    /**
     * How many toasts are already printed, so each step prints only new ones.
     */
    private var toasts = 0

    @Test
    fun run() {
        AndroidKeyStoreProvider.install()
        val server = BackendServer.start(0)
        // commit, not apply, so the URLs are on disk before the first activity reads them.
        app.getSharedPreferences("server_settings", 0).edit()
            .putString("api_server_url", server.baseUrl())
            .putString("identity_server_url", server.baseUrl())
            .commit()
        val start = System.getProperty("activity")?.let { Intent().setClassName(app, it) }
            ?: app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("the manifest names no launcher activity")
        println("backend stand-in at ${server.baseUrl()}")
        // Request code -1 means no result goes back, since close delivers only for codes >= 0.
        launch(IntentForResult(start, -1), null)
        show("start", 800)
        val input = System.`in`.bufferedReader()
        while (true) {
            // The prompt appears only in a terminal; piped steps are echoed instead, so the log
            // shows each step.
            if (System.console() != null) print("> ")
            val line = input.readLine()?.trim() ?: break
            if (line.isEmpty() || line.startsWith("#")) continue
            if (System.console() == null) println("> $line")
            // At most two parts: "type email a b" gives verb "type" and rest "email a b". A lone
            // verb gets an empty rest.
            val (verb, rest) = line.split(Regex("\\s+"), 2).let { it[0] to it.getOrElse(1) { "" } }
            try {
                when (verb) {
                    "tap" -> tap(rest)
                    "type" -> rest.split(Regex("\\s+"), 2).let { type(it[0], it.getOrElse(1) { "" }) }
                    "scroll" -> scroll(rest == "up")
                    "back" -> back()
                    "open" -> deliver(Intent(Intent.ACTION_VIEW, Uri.parse(rest)).addCategory(Intent.CATEGORY_BROWSABLE))
                    "signin" -> rest.split(Regex("\\s+"), 2).let { signIn(it[0], it.getOrElse(1) { "" }) }
                    "quit" -> break
                    else -> { println("steps: tap <text or id> | type <id> <text> | scroll [up] | back | open <uri> | signin <email> <password> | quit"); continue }
                }
            } catch (e: Exception) {
                // A failed step prints its message, and the screen is still settled and shown
                // below.
                println("! ${e.message}")
            }
            show(verb, if (verb == "type") 2500 else 800)
        }
        server.stop()
    }

    // Steps

    private fun tap(target: String) {
        val view = find(target) { true } ?: throw IllegalArgumentException("nothing shown is called $target")
        var v: View? = view
        // Walks up to the first clickable ancestor, stopping at a list's direct child, so a tap on
        // a row's text reaches the row.
        while (v != null && !v.isClickable && v.parent !is AbsListView) v = v.parent as? View
        // A list's row that takes no clicks itself is clicked through the list, by its position.
        val list = v?.parent as? AbsListView
        if (v != null && list != null && !v.isClickable) list.getPositionForView(v).let { list.performItemClick(v, it, list.getItemIdAtPosition(it)) }
        else (v ?: view).performClick()
    }

    private fun type(id: String, text: String) {
        // Only views with an id, since fields are named by id.
        val view = find(id) { it.id != View.NO_ID } ?: throw IllegalArgumentException("no field $id")
        // An id that names a container selects its first text field, the id that fieldId prints.
        val field = view as? EditText ?: all(view).filterIsInstance<EditText>().firstOrNull()
            ?: throw IllegalArgumentException("$id is no text field")
        field.requestFocus()
        field.setText(text)
    }

    /** A swipe across most of the top screen's largest scrolling view that can move that way. */
    private fun scroll(up: Boolean) {
        // The roots come top first, so a dialog's or drop-down's scroller wins over the
        // activity's, even if smaller.
        val view = roots().firstNotNullOfOrNull { root -> shown(root).filter { it.canScrollVertically(if (up) -1 else 1) }.maxByOrNull { it.width * it.height } }
            ?: throw IllegalStateException("nothing shown scrolls ${if (up) "up" else "down"}")
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // The finger moves from 85% to 15% of the height for down, the reverse for up. A 1000 px
        // view at y 100 swipes from 950 to 250.
        val (from, to) = listOf(at[1] + view.height * 0.85f, at[1] + view.height * 0.15f).let { if (up) it.reversed() else it }
        val t = SystemClock.uptimeMillis()
        // Every event shares the down time t and the view's horizontal centre.
        fun send(action: Int, ms: Long, y: Float) =
            MotionEvent.obtain(t, t + ms, action, at[0] + view.width / 2f, y, 0).run { view.rootView.dispatchTouchEvent(this); recycle() }
        send(MotionEvent.ACTION_DOWN, 0, from)
        (1..10).forEach { send(MotionEvent.ACTION_MOVE, it * 20L, from + (to - from) * it / 10) }
        // The finger rests before it lifts, so the list does not fling on.
        send(MotionEvent.ACTION_MOVE, 400, to)
        // UP comes at the same time and place as the last move, so no velocity is left over.
        send(MotionEvent.ACTION_UP, 400, to)
    }

    private fun back() {
        val dialog = dialogs().lastOrNull()
        val popup = popup()
        when {
            // The browser closes first; the activity it covered resumes.
            browser != null -> { browser = null; stack.lastOrNull()?.uncover() }
            // The pop-up closes before the dialog, since it can be anchored inside one.
            popup != null -> popup.dismiss()
            dialog != null -> dialog.onBackPressed()
            else -> stack.lastOrNull()?.activity?.onBackPressed()
        }
    }

    /** The browser's part of the sign-in: the page gets the credentials, and its redirect goes to the app. */
    private fun signIn(email: String, password: String) {
        val page = browser ?: throw IllegalStateException("no sign-in page is open")
        val url = page.buildUpon().appendQueryParameter("username", email).appendQueryParameter("password", password).build()
        val connection = URL(url.toString()).openConnection() as HttpURLConnection
        // The redirect is read from Location rather than followed; it is delivered to the app
        // below.
        connection.instanceFollowRedirects = false
        val location = connection.getHeaderField("Location")
        connection.disconnect()
        browser = null
        deliver(Intent(Intent.ACTION_VIEW, Uri.parse(location ?: throw IllegalStateException("the page gave no redirect")))
            .addCategory(Intent.CATEGORY_BROWSABLE))
    }

    /** An intent from outside the app (a link, the browser's redirect). */
    private fun deliver(intent: Intent) {
        launch(IntentForResult(intent, -1), null)
    }

    // The activity stack

    /** Starts [request] as the activity manager would: from the manifest, with its launch mode and flags. */
    private fun launch(request: IntentForResult, starter: Activity?) {
        val intent = request.intent
        val info: ActivityInfo? = app.packageManager.resolveActivity(intent, 0)?.activityInfo
        // An intent that resolves to no activity of this package leaves the stack as it is. An
        // http(s) view opens the browser over the top activity; anything else is only printed.
        if (info == null || info.packageName != app.packageName) {
            if (intent.action == Intent.ACTION_VIEW && intent.data?.scheme?.startsWith("http") == true) { browser = intent.data; stack.lastOrNull()?.cover() }
            else println("  [outside the app] ${intent.action ?: ""} ${intent.data ?: intent.component ?: ""}")
            return
        }
        val flags = intent.flags
        // CLEAR_TASK closes every frame without delivering results.
        if (flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) while (stack.isNotEmpty()) close(stack.last(), false)
        val existing = stack.indexOfLast { it.activity.javaClass.name == info.name }
        // Reused when CLEAR_TOP or singleTask finds any earlier frame of the class. Reused for
        // SINGLE_TOP or singleTop only when that frame is on top.
        val reuse = existing >= 0 && (flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK ||
            (existing == stack.lastIndex && (flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP)))
        if (reuse) {
            // The frames above the reused one close without results.
            while (stack.lastIndex > existing) close(stack.last(), false)
            val frame = stack[existing]
            // Every launch mode but standard keeps the instance and gets onNewIntent. Standard
            // with CLEAR_TOP is closed and made anew below.
            val singleTop = flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0 || info.launchMode != ActivityInfo.LAUNCH_MULTIPLE
            if (singleTop) {
                frame.controller.newIntent(intent)
                frame.uncover()
                return
            }
            close(frame, false)
        }
        stack.lastOrNull()?.cover()
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.name) as Class<Activity>
        // The class is set explicitly so an implicit intent builds the activity that resolved.
        val controller = Robolectric.buildActivity(cls, Intent(intent).setClassName(app, info.name))
        val frame = Frame(controller, starter, request)
        // Added before create so that settle can find and close it if it finishes in onCreate.
        stack.add(frame)
        controller.create()
        // An activity that finishes in onCreate is never started or resumed.
        if (!controller.get().isFinishing) {
            controller.start().postCreate(null).resume().visible().windowFocusChanged(true)
            frame.started = true
            frame.resumed = true
        }
    }

    private fun close(frame: Frame, deliverResult: Boolean) {
        // Taken before removal: index equal to the new size means the frame was on top.
        val index = stack.indexOf(frame)
        stack.remove(frame)
        if (!frame.activity.isFinishing) frame.activity.finish()
        frame.cover()
        val below = stack.lastOrNull()
        val request = frame.request
        // The result goes back only for a request code >= 0 and only while the starter is still on
        // the stack.
        if (deliverResult && request != null && request.requestCode >= 0 && frame.starter != null && stack.any { it.activity === frame.starter }) {
            val result = shadowOf(frame.activity)
            shadowOf(frame.starter).receiveResult(request.intent, result.resultCode, result.resultIntent)
        }
        // Only the result path resumes the frame below. Closings inside launch leave the top to
        // the activity being started.
        if (deliverResult && index == stack.size) below?.uncover()
        // Destroyed last, after its result was read.
        frame.controller.destroy()
    }

    /** Runs the app until it is quiet: the main looper idles with the clock following real time,
     * started activities start (what one step started, in the order it was started), finished ones
     * close, and the screen stops changing for [quietMs] (at most 15 s). */
    private fun settle(quietMs: Long) {
        val end = System.currentTimeMillis() + 15_000
        var quiet = System.currentTimeMillis()
        var last = ""
        var tick = System.currentTimeMillis()
        while (System.currentTimeMillis() < end) {
            val now = System.currentTimeMillis()
            // The looper clock advances by the real time since the last pass, so posted delays run
            // at wall-clock pace.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - tick))
            tick = now
            var busy = false
            while (true) {
                // Robolectric hands back the most recent start first.
                val started = generateSequence { nextStarted() }.toList().reversed()
                if (started.isEmpty()) break
                busy = true
                // The whole batch is credited to the activity on top before any of it starts.
                val starter = stack.lastOrNull()?.activity
                started.forEach { launch(it, starter) }
                // Lets the new activities' posted work run before looking for further starts.
                shadowOf(Looper.getMainLooper()).idle()
            }
            // At most one finishing frame, the topmost, closes per pass.
            stack.lastOrNull { it.activity.isFinishing }?.let { busy = true; close(it, true) }
            // The activity names are part of the fingerprint, so a change of activity with the
            // same texts still counts as a change.
            val now2 = screen().joinToString("\n") + stack.joinToString { it.activity.javaClass.name }
            if (busy || now2 != last) { last = now2; quiet = System.currentTimeMillis() }
            else if (System.currentTimeMillis() - quiet > quietMs) return
            Thread.sleep(20)
        }
    }

    private val instrumentation get() = Shadow.extract<ShadowInstrumentation>(ShadowInstrumentation.getInstrumentation())

    private fun nextStarted(): IntentForResult? {
        // The private accessor gives the IntentForResult with its request code. The same start is
        // then also taken off the application's queue.
        val method = ShadowInstrumentation::class.java.getDeclaredMethod("getNextStartedActivityForResult").apply { isAccessible = true }
        return (method.invoke(instrumentation) as IntentForResult?)?.also { shadowOf(app).nextStartedActivity }
    }

    // What is shown

    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    /** The shown list pop-up (a pop-up menu, a text field's suggestions, a spinner's list) anchored on the top screen. */
    private fun popup(): ListPopupWindow? = ShadowListPopupWindow.getLatestListPopupWindow()?.takeIf { it.isShowing && it.anchorView?.rootView in windows() }

    private fun dropDown(): View? = popup()?.listView?.rootView

    /** The top screen's windows, the top one first: the dialogs, the top activity. */
    private fun windows(): List<View> = dialogs().reversed().mapNotNull { it.window?.decorView } + listOfNotNull(stack.lastOrNull()?.activity?.window?.decorView)

    /** The windows a step can reach, the top one first: the drop-down, the dialogs, the top activity. */
    private fun roots(): List<View> = listOfNotNull(dropDown()) + windows()

    /** The views that a tap or a field step can reach: the drop-down's or top dialog's first, else the top activity's. */
    private fun find(target: String, accept: (View) -> Boolean): View? {
        // A leading # is dropped for the id match; text matches use the target as typed.
        val name = target.removePrefix("#")
        for (root in roots()) {
            val views = shown(root).filter(accept)
            // Match order within each root: id name, then exact text or description (case first,
            // then any case), then text containing the target. Only then does the next root count.
            views.firstOrNull { idName(it) == name }?.let { return it }
            for (anyCase in listOf(false, true))
                views.firstOrNull { (it as? TextView)?.text?.toString()?.trim().equals(target, anyCase) || it.contentDescription?.toString().equals(target, anyCase) }?.let { return it }
            views.firstOrNull { (it as? TextView)?.text?.toString()?.contains(target, true) == true }?.let { return it }
        }
        return null
    }

    private fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /** The views a user sees: shown ones, less those under a later sibling whose background covers them. */
    private fun shown(view: View): List<View> {
        // A view with no visible area is skipped with all its children.
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return emptyList()
        val group = view as? ViewGroup ?: return listOf(view)
        val kids = (0 until group.childCount).map { group.getChildAt(it) }.filter { it.isShown }
        // A child is dropped with its subtree when a later sibling, drawn above it, covers its
        // bounds.
        return listOf(view) + kids.filterIndexed { i, k -> kids.drop(i + 1).none { covers(it, k) } }.flatMap { shown(it) }
    }

    /**
     * Any background counts as covering except a fully transparent ColorDrawable. Bounds are
     * compared in the parent's coordinates.
     */
    private fun covers(top: View, under: View): Boolean =
        top.background.let { it != null && (it as? ColorDrawable)?.alpha != 0 } &&
            top.left <= under.left && top.top <= under.top && top.right >= under.right && top.bottom >= under.bottom

    private fun idName(view: View): String? =
        if (view.id == View.NO_ID) null else runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull()

    private fun texts(root: View): List<String> = shown(root).mapNotNull { v ->
        when {
            // An empty field prints its hint.
            v is EditText -> "[#${fieldId(v)}: ${v.text.ifEmpty { v.hint ?: "" }}]"
            v is CompoundButton -> "[#${idName(v)} ${if (v.isChecked) "on" else "off"}] ${v.text ?: ""}".trim()
            v is TextView -> v.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }
            // A clickable leaf with an id but no text prints as its id, so it can still be tapped.
            v.isClickable && v.id != View.NO_ID && v !is ViewGroup -> "[#${idName(v)}]"
            else -> null
        }
    }

    /** The id `type` takes for a field: that of the outermost view (up to 3 levels) holding only this text field. */
    private fun fieldId(field: EditText): String? {
        var id = idName(field)
        var v = field.parent as? View
        repeat(3) {
            // Climbs while the ancestor holds only this field, keeping the outermost id found. A
            // field inside #email in a two-field form prints as email.
            if (v == null || all(v!!).count { it is EditText } > 1) return id
            idName(v!!)?.let { id = it }
            v = v!!.parent as? View
        }
        return id
    }

    private fun screen(): List<String> {
        val top = stack.lastOrNull() ?: return listOf("(the app is closed)")
        return listOf("== ${top.activity.javaClass.simpleName} ==") + texts(top.activity.window.decorView) +
            dialogs().flatMap { d -> listOf("-- dialog --") + (d.window?.decorView?.let(::texts) ?: emptyList()) } +
            (dropDown()?.let { listOf("-- drop-down --") + texts(it) } ?: emptyList())
    }

    private fun show(step: String, quietMs: Long) {
        settle(quietMs)
        screen().forEach { println("  $it") }
        // Several toasts in one step print only the latest one's text.
        if (ShadowToast.shownToastCount() > toasts) { toasts = ShadowToast.shownToastCount(); println("  [toast] ${ShadowToast.getTextOfLatestToast()}") }
        // The browser's URL is printed without its query.
        browser?.let { println("  [browser] ${it.buildUpon().clearQuery().build()}") }
        val top = stack.lastOrNull() ?: return
        val decor = top.activity.window.decorView
        // A window not yet laid out gets no PNG.
        if (decor.width == 0 || decor.height == 0) return
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // A translucent activity shows the ones beneath it.
        val from = stack.indexOfLast { !translucent(it.activity) }.coerceAtLeast(0)
        stack.drop(from).forEach { it.activity.window.decorView.draw(canvas) }
        dialogs().mapNotNull { it.window?.decorView }.forEach { v ->
            canvas.drawColor(0x99000000.toInt())
            canvas.save()
            canvas.translate((bitmap.width - v.width) / 2f, (bitmap.height - v.height) / 2f)
            v.draw(canvas)
            canvas.restore()
        }
        dropDown()?.let { v ->
            val at = IntArray(2).also { v.getLocationOnScreen(it) }
            canvas.save()
            // The drop-down is drawn at its place on the screen.
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            v.draw(canvas)
            canvas.restore()
        }
        // The two-digit counter keeps the files in step order, for example
        // 03-tap-MainActivity.png.
        val file = File(shots, "%02d-%s-%s.png".format(shot++, step, top.activity.javaClass.simpleName))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  (screen: $file)")
    }

    private fun translucent(activity: Activity): Boolean =
        activity.theme.obtainStyledAttributes(intArrayOf(android.R.attr.windowIsTranslucent)).run { getBoolean(0, false).also { recycle() } }
}
