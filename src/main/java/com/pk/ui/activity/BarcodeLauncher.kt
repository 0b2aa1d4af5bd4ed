/*
 * A click handler that starts BarcodeActivity for a result and hands the returned intent's action,
 * when both exist, to the activity's onAction.
 */
package com.pk.ui.activity

import android.view.View
import com.synevo.ui.activity.PapyrusActivity

internal class BarcodeLauncher(val activity: CommonMainActivity) : (View) -> Unit {
        override fun invoke(view: View) {
            PapyrusActivity.startForResult(BarcodeActivity::class.java, null) { _, intent ->
                intent?.action?.let { action -> activity.onAction(action) }
            }
        }
    }
