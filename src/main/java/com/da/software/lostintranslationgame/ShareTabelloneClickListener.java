/*
 * Click handler that shares a screenshot of NewTabelloneActivity's results layout through
 * AlertDialogHelper, using the three static connectivity flags of that activity as a gate. Unlike
 * the TabelloneActivity version, it shows a toast on a failed capture too.
 */
package com.da.software.lostintranslationgame;

import android.view.View;

class ShareTabelloneClickListener implements android.view.View.OnClickListener {

    final NewTabelloneActivity newTabelloneActivity;

    ShareTabelloneClickListener(NewTabelloneActivity newTabelloneActivity) {
        this.newTabelloneActivity = newTabelloneActivity;
    }

    @Override
    public void onClick(View v) {
        if (NewTabelloneActivity.reachable && NewTabelloneActivity.hasNetwork && NewTabelloneActivity.hasInternet) {

            View contenitore = newTabelloneActivity.findViewById(R.id.layoutrisultati);
            contenitore.refreshDrawableState();

            ScreenshotHelper screenShot = new ScreenshotHelper(contenitore, newTabelloneActivity);

            String fileName = screenShot.captureScreenshot();

            if (fileName.length() > 0) {
                AlertDialogHelper dialogHelper = new AlertDialogHelper(newTabelloneActivity);
                dialogHelper.shareImage(fileName, "Lost In Translation Game:", "https://play.google.com/store/apps/details?id=com.da.software.lostintranslationgame");
            } else {
                NewTabelloneActivity.showToast("Permission not granted. Try again.", newTabelloneActivity, 20, 20, true);
            }
        } else {
            NewTabelloneActivity.showToast("No internet connection.", newTabelloneActivity, 20, 20, true);
            // Hides any static progress dialog left showing, such as one created by
            // ShowTabelloneLoadingTask, so it does not stay on screen after the connectivity
            // failure.
            if (NewTabelloneActivity.progressDialog != null) NewTabelloneActivity.progressDialog.hide();
        }
    }
}
