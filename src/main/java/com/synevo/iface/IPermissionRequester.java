package com.synevo.iface;

import java.util.List;

/**
 * Receives the outcome of a runtime permission request.
 */
public interface IPermissionRequester {

    /**
     * Only the permissions granted in this request.
     */
    void onPermissionsGranted(int requestCode, List<String> permissions);

    /**
     * Only the permissions refused in this request.
     */
    void onPermissionsDenied(int requestCode, List<String> permissions);
}
