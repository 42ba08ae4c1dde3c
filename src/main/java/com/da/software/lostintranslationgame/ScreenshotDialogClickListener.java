/*
 * Positive-button handler for the permission alert that ScreenshotHelper.captureScreenshot shows.
 * Tapping it starts the storage-permission request through requestStoragePermission.
 */
package com.da.software.lostintranslationgame;

import android.content.DialogInterface;

class ScreenshotDialogClickListener implements DialogInterface.OnClickListener {
    final ScreenshotHelper owner;

    ScreenshotDialogClickListener(ScreenshotHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.requestStoragePermission();
    }
}
