/*
 * Shares the results board to Facebook. It first checks three connectivity flags on
 * NewTabelloneActivity, then shows a loading indicator on the UI thread. ScreenshotHelper captures
 * the layoutrisultati view to a file, and FacebookShareActivity is started with the file name and
 * player details as extras. An empty file name, or any exception, is reported to the user as a
 * permission problem.
 */
package com.da.software.lostintranslationgame;

import android.content.Intent;
import android.view.View;

class NewTabelloneFacebookShareClickListener implements View.OnClickListener {
    final NewTabelloneActivity activity;

    NewTabelloneFacebookShareClickListener(NewTabelloneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            // All three flags must be true; otherwise the progress dialog, if one exists, is
            // hidden so it does not stay on screen after the toast.
            if (!NewTabelloneActivity.reachable || !NewTabelloneActivity.hasNetwork || !NewTabelloneActivity.hasInternet) {
                NewTabelloneActivity.showToast("No internet connection.", activity, 20, 20, true);
                if (NewTabelloneActivity.progressDialog != null) {
                    NewTabelloneActivity.progressDialog.hide();
                }
                return;
            }
            activity.runOnUiThread(new ShowTabelloneLoadingTask(this));
            View layout = activity.findViewById(R.id.layoutrisultati);
            ScreenshotHelper screenshotHelper = new ScreenshotHelper(layout, activity);
            String fileName = screenshotHelper.captureScreenshot();
            // captureScreenshot reports failure with an empty name, which falls through to the
            // "Permission not granted. Try again." toast.
            if (fileName.length() > 0) {
                Intent intent = new Intent(activity, FacebookShareActivity.class);
                intent.putExtra("SNickname", NewTabelloneActivity.nickname);
                intent.putExtra("Livello", NewTabelloneActivity.level1);
                intent.putExtra("TipoGame", NewTabelloneActivity.gameType);
                intent.putExtra("TipoRichiesta", "Foto");
                // The "id" extra carries the user language value.
                intent.putExtra("id", NewTabelloneActivity.userLanguage);
                intent.putExtra("nomefile", fileName);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
                return;
            }
            NewTabelloneActivity.showToast("Permission not granted. Try again.", activity, 20, 20, true);
        } catch (Exception e) {
            NewTabelloneActivity.showToast("Permission not granted.", activity, 20, 20, true);
        }
    }
}
