package papyrus.core.network

import com.synevo.PapyrusApp

/**
 * Whether the device has a network connection now.
 */
object NetworkState {
    /**
     * Asked again on every call; this object keeps no state.
     */
    fun isConnected() = PapyrusApp.isNetworkConnected()
}
