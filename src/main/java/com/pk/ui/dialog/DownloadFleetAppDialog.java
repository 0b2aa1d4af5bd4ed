/*
 * Gives the AlertDialog base the fleet-app download layout, and its Launcher starts this activity
 * with the caller's extras through PapyrusActivity.start.
 */
package com.pk.ui.dialog;

import android.os.Bundle;

import com.kwiktrip.R;
import com.synevo.ui.activity.PapyrusActivity;
import com.synevo.util.DialogCallbacks;

public class DownloadFleetAppDialog extends AlertDialog {

    @Override
    public int getLayoutID() {
        return R.layout.dialog_download_fleet_app;
    }

    public static class Launcher extends AlertDialog.AlertDialogBuilder {

        @Override
        public void start(final Bundle extras) {
            PapyrusActivity.start(DownloadFleetAppDialog.class, extras, false);
        }
    }
}
