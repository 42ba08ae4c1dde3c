/*
 * Handles a dialog button press by asking the system for both external storage write and read
 * permissions on behalf of the screenshot helper's shared activity.
 */
package com.da.software.lostintranslationgame;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class StoragePermissionRequestListener implements DialogInterface.OnClickListener {
    final ScreenshotHelper owner;

    StoragePermissionRequestListener(ScreenshotHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Request code 1 returns in the activity's onRequestPermissionsResult callback to identify
        // this request; which button was pressed is ignored.
        ActivityCompat.requestPermissions(ScreenshotHelper.activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }
}
