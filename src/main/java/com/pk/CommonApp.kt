package com.pk

import android.content.Context
import android.content.Intent
import com.google.firebase.FirebaseApp
import com.pk.global.MigrationInitializer
import com.pk.global.SalesForce
import com.pk.state.AppAuthStateHolder
import com.pk.ui.activity.OnBoardingActivity
import com.synevo.PapyrusApp

/**
 * The app's Application.
 */
class CommonApp : PapyrusApp() {

    override fun onCreate() {
        // PapyrusApp is set up first, so what follows can reach the application.
        super.onCreate()
        // Firebase is initialised before the migration and SalesForce steps.
        FirebaseApp.initializeApp(this)
        MigrationInitializer().onAppCreated(this)
        SalesForce.onAppCreated(this)
    }

    companion object {

        val context: Context
            get() = PapyrusApp.get()

        /**
         * Ends the session and goes back to the start, where a signed-out user is asked to sign in.
         */
        @JvmStatic
        fun logout() {
            // The auth state is cleared before the sign-in screen opens.
            AppAuthStateHolder.clear()
            showLogin()
        }

        /**
         * Shows the sign-in screen as the only activity of its task.
         */
        @JvmStatic
        fun showLogin() {
            val app = PapyrusApp.get()
            // NEW_TASK lets the application context start an activity. CLEAR_TASK drops the back
            // stack, so Back cannot return to signed-in screens.
            app.startActivity(Intent(app, OnBoardingActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
    }
}
