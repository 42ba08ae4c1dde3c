/*
 * Click handler that takes a screenshot of TabelloneActivity's results layout and opens
 * FacebookShareActivity with it. It reads the activity's static connection flags, nickname, level,
 * game type and game id, so those must be set before a click. Without connectivity it shows a
 * toast instead.
 */
package com.da.software.lostintranslationgame;

import android.content.Intent;
import android.view.View;

class FacebookShareClickListener implements android.view.View.OnClickListener {

    final TabelloneActivity tabelloneActivity;

    FacebookShareClickListener(TabelloneActivity tabelloneActivity) {
        this.tabelloneActivity = tabelloneActivity;
    }

    @Override
    public void onClick(View v) {
        if (TabelloneActivity.isServerReachable && TabelloneActivity.networkAvailable && TabelloneActivity.hasConnection) {
            View contenitore = tabelloneActivity.findViewById(R.id.layoutrisultati);
            ScreenshotHelper screenShot = new ScreenshotHelper(contenitore, tabelloneActivity);

            String fileName = screenShot.captureScreenshot();
            // An empty file name is treated as a failed capture, and then the share screen is not
            // opened.
            if (fileName.length() > 0) {

                Intent sharing = new Intent(tabelloneActivity, FacebookShareActivity.class);
                sharing.putExtra("SNickname", TabelloneActivity.nickname);
                sharing.putExtra("Livello", TabelloneActivity.level);
                sharing.putExtra("TipoGame", TabelloneActivity.gameType);
                // The request type "Foto" goes along with the image path in "nomefile".
                sharing.putExtra("TipoRichiesta", "Foto");
                sharing.putExtra("id", TabelloneActivity.gameId);
                sharing.putExtra("nomefile", fileName);
                tabelloneActivity.startActivity(sharing);
                // Zero animation resource ids suppress the transition animation.
                tabelloneActivity.overridePendingTransition(0, 0);
            }
        } else
            TabelloneActivity.showToast("Nessuna connessione internet.", tabelloneActivity, 20, 20, true);
    }
}
