/*
 * Defines an alert dialog that uses the download-fleet-app layout. Its Builder launches it by
 * starting DownloadFleetAppDialog as a PapyrusActivity with the supplied bundle and a false flag.
 */
package com.pk.shared.dialogs

import android.os.Bundle

import com.synevo.ui.activity.PapyrusActivity
import com.synevo.util.DialogCallbacks
import com.pk.R

class DownloadFleetAppDialog : AlertDialog() {

    override fun getLayoutID(): Int {
        return R.layout.dialog_download_fleet_app
    }

    class Builder : AlertDialog.Builder<DialogCallbacks>() {

        override fun launch(data: Bundle?) {
            PapyrusActivity.start(DownloadFleetAppDialog::class.java, data, false)
        }
    }
}
