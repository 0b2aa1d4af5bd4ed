/*
 * Routes an incoming deep link URI to an app screen once the user's session has been checked.
 * onCreate shows a layout and records a push-launch event if one is present. After a short delay
 * on the main thread, it sends logged-out users to the splash screen, refreshes the account first
 * when online, or dispatches straight away when offline. Dispatch looks up a handler in
 * deeplinkHandlers and then closes the router's task stack. Refresh errors open account creation
 * or onboarding instead.
 */
package com.pk.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.kwiktrip.R
import com.synevo.PapyrusApp
import com.pk.data.model.User
import com.pk.data.repo.Resource
import com.pk.data.repo.Status
import com.pk.data.repo.UserRepository
import com.pk.extension.observe
import com.pk.state.AppAuthStateHolder
import com.pk.util.Analytics
import com.safedk.android.utils.Logger
import papyrus.util.PapyrusExecutor
import kotlin.reflect.KClass

abstract class CommonDeeplinkRouter : AppCompatActivity() {
    @JvmField
    val deeplinkHandlers = HashMap<String, (Uri) -> Unit>()

    init {
        deeplinkHandlers[""] = {
            this.startActivityLogged(
                intentFor(MainActivity::class)
            )
        }

        deeplinkHandlers["coupons"] = {
            this.startActivityLogged(
                intentFor(MainActivity::class).apply { putExtra("SCREEN_SELECTION", 1) }
            )
        }

        // Starts a two-activity stack so BarcodeActivity opens on top of MainActivity and Back
        // lands on the main screen; this route does not go through the logging wrapper.
        deeplinkHandlers["barcode"] = {
            this.startActivities(arrayOf(
                intentFor(MainActivity::class),
                intentFor(BarcodeActivity::class)
            ))
        }

        // Each MainActivity route sets SCREEN_SELECTION, and most also set a START_ACTION; "more",
        // "settings" and "scratch_game" share selection 3 and differ only in the action they pass.
        deeplinkHandlers["sweepstakes"] = {
            this.startActivityLogged(
                intentFor(MainActivity::class).apply {
                    putExtra("SCREEN_SELECTION", 0)
                    putExtra("START_ACTION", "SWEEPSTAKES_TAB")
                }
            )
        }

        deeplinkHandlers["specials"] = {
            this.startActivityLogged(
                intentFor(MainActivity::class).apply {
                    putExtra("SCREEN_SELECTION", 3)
                    putExtra("START_ACTION", "SPECIALS")
                }
            )
        }

        deeplinkHandlers["more"] = {
            this.startActivityLogged(
                intentFor(MainActivity::class).apply {
                    putExtra("SCREEN_SELECTION", 3)
                }
            )
        }

        deeplinkHandlers["settings"] = {
            this.startActivityLogged(
                intentFor(MainActivity::class).apply {
                    putExtra("SCREEN_SELECTION", 3)
                    putExtra("START_ACTION", "SETTINGS")
                }
            )
        }

        deeplinkHandlers["scratch_game"] = {
            this.startActivityLogged(
                intentFor(MainActivity::class).apply {
                    putExtra("SCREEN_SELECTION", 3)
                    putExtra("START_ACTION", "SCRATCH_GAME")
                }
            )
        }

        deeplinkHandlers["inbox"] = {
            this.startActivityLogged(
                intentFor(MainActivity::class).apply {
                    putExtra("SCREEN_SELECTION", HOME)
                    putExtra("START_ACTION", "INBOX")
                }
            )
        }

        deeplinkHandlers["https"] = {
            this.startActivityLogged(
                intentFor(MainActivity::class).apply {
                    putExtra("SCREEN_SELECTION", HOME)
                    putExtra("START_ACTION", "INBOX")
                }
            )
        }
    }

    fun intentFor(clazz: KClass<out Activity>) = Intent(this, clazz.java)

    /**
     * On the JVM this extension and intentFor above both take a single KClass, so JvmName gives it
     * a distinct method name to avoid a signature clash.
     */
    @JvmName("intentForClass")
    fun KClass<out Activity>.intentFor() = intentFor(this)

    /**
     * Logs the call before the null check, so a null intent is still logged but starts nothing.
     */
    private fun startActivityLogged(intent: Intent?) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
        if (intent == null) {
            return
        }
        startActivity(intent)
    }

    private fun startActivityLogged(intent: Intent?, options: Bundle?) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;Landroid/os/Bundle;)V")
        if (intent == null) {
            return
        }
        startActivity(intent, options)
    }

    /**
     * Any status other than SUCCESSFUL or ERROR is ignored, as is a success without data or an
     * error without details, so the router keeps showing its layout until a usable result arrives.
     */
    private val accountObserver = AccountObserver@{ res: Resource<User> ->
        when (res.status) {
            Status.SUCCESSFUL -> {
                res.data ?: return@AccountObserver
                dispatchDeeplink(this)
            }
            Status.ERROR -> {
                val error = res.error ?: return@AccountObserver

                // Error code 422 opens account creation with backToLogin set to true and a null
                // email; any other error code opens onboarding.
                if (error.code == 422) {
                    val bundle = Bundle().apply {
                        putBoolean("backToLogin", true)
                        putString("email", null)
                    }

                    startActivityLogged(
                        intentFor(CreateAccountActivity::class).putExtras(bundle)
                    )
                } else {
                    startActivityLogged(
                        intentFor(OnBoardingActivity::class)
                    )
                }
            }
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deeplink)

        // analytics only
        intent.getStringExtra("pushPayloadAnalytics")?.let { analytics ->
            Analytics.trackLaunchFromPushMessage(
                message = analytics
            )
        }

        // Auth and network checks run after a 100 ms delay, so onCreate returns and the layout is
        // shown before routing; on the main thread, where LiveData and activity calls belong.
        PapyrusExecutor.ui(100L) {
            // Logged-in users who are online get their account refreshed first and are routed only
            // from accountObserver; offline users are routed immediately without a refresh.
            if (AppAuthStateHolder.isLoggedIn()) {
                if (PapyrusApp.isNetworkConnected()) {
                    UserRepository.instance.refresh().observe(accountObserver)
                } else {
                    dispatchDeeplink(this)
                }
            } else {
                // The splash screen starts without animation, and finishAffinity plus
                // overridePendingTransition(0, 0) removes this router without an exit animation,
                // so the hand-off is not visible. The deep link is never dispatched on this path.
                this.startActivityLogged(
                    intentFor(SplashActivity::class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                )

                finishAffinity()
                overridePendingTransition(0, 0)
            }
        }
    }

    private fun dispatchDeeplink(ctx: CommonDeeplinkRouter) {
        // For example, a URI whose host is "coupons" starts MainActivity with SCREEN_SELECTION 1.
        // A host with no matching entry starts nothing.
        ctx.intent.data?.let { data ->
            deeplinkHandlers[data.host ?: data.toString()]?.invoke(data)
        }

        // Runs whether or not a handler matched, finishing this router and the activities below it
        // in the task that share its affinity.
        finishAffinity()
    }

    companion object {
        /**
         * The SCREEN_SELECTION value passed by the "inbox" and "https" routes.
         */
        private const val HOME = 0
    }
}
