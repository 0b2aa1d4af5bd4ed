package startup

import android.app.Application

/**
 * A part of the app that sets itself up when the application is created.
 */
interface AppInitializer {
    /**
     * Receives the Application once the application is created.
     */
    fun onAppCreated(application: Application)
}
