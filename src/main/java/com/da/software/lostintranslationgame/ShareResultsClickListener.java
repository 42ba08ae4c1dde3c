/*
 * Click handler that takes a screenshot of TabelloneActivity's results layout and passes the image
 * path, a caption and the store link to AlertDialogHelper.shareImage. When any of the three static
 * connectivity flags is false, it shows a toast instead.
 */
package com.da.software.lostintranslationgame;

import android.view.View;

import java.io.File;

class ShareResultsClickListener implements android.view.View.OnClickListener {

    final TabelloneActivity tabelloneActivity;

    ShareResultsClickListener(TabelloneActivity tabelloneActivity) {
        this.tabelloneActivity = tabelloneActivity;
    }

    @Override
    public void onClick(View v) {
        if (TabelloneActivity.isServerReachable && TabelloneActivity.networkAvailable && TabelloneActivity.hasConnection) {
            View contenitore = tabelloneActivity.findViewById(R.id.layoutrisultati);
            // Requests a redraw of the layout's drawable state just before capture.
            contenitore.refreshDrawableState();
            ScreenshotHelper screenShot = new ScreenshotHelper(contenitore, tabelloneActivity);
            String fileName = screenShot.captureScreenshot();
            // An empty path means no image file was produced, and nothing is shared in that case.
            if (fileName.length() > 0) {
                File imgFile = new File(fileName);
                AlertDialogHelper dialogHelper = new AlertDialogHelper(tabelloneActivity);
                dialogHelper.shareImage(fileName, "Lost In Translation Game:", "https://play.google.com/store/apps/details?id=com.da.software.lostintranslationgame");
            }
        } else {
            TabelloneActivity.showToast("Nessuna connessione internet.", tabelloneActivity, 20, 20, true);
        }
    }
}
