package com.pk.global

import android.app.Activity
import android.app.Application
import com.synevo.PapyrusApp

/**
 * The application and the activity in the foreground, for code that has no context of its own.
 */
object AppGlobals {

    /**
     * Read on each access, never cached here.
     */
    val app: Application
        get() = PapyrusApp.get()

    /**
     * Nullable: callers must handle there being no activity.
     */
    val currentActivity: Activity?
        get() = PapyrusApp.currentActivity()
}
