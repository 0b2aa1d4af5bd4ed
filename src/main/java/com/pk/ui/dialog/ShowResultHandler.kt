package com.pk.ui.dialog

import android.content.Intent

/**
 * Any result passed to this handler throws, whatever the result code or intent.
 */
internal class ShowResultHandler(val builder: OptionSelectorDialog.Builder<*>) :
                                                            ((Int, Intent?) -> Unit) {
    override fun invoke(resultCode: Int, resultIntent: Intent?) {
        // No result is handled here; every invocation fails.
        throw NullPointerException()
    }

}
