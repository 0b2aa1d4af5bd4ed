package com.pk.data.api

import com.kwiktrip.R
import com.synevo.util.Res
import java.io.IOException

/**
 * An IOException whose message is always the localized no-internet string.
 */
class NoConnectivityException : IOException() {

    override val message: String
        get() = Res.string(R.string.no_internet)

}
