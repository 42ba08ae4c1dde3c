/*
 * Dispatches taps on the challenge menu by row position, reading nickname, level and type from
 * SfidaActivity's statics. Rows 0 and 1 start the opponent search for the classic and duel game
 * types. Row 2 shares an invitation text after taking a screenshot, row 3 opens the Facebook
 * invitation flow, and row 4 returns to the main menu.
 */
package com.da.software.lostintranslationgame;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class SfidaItemClickListener implements AdapterView.OnItemClickListener {
    final SfidaActivity activity;

    SfidaItemClickListener(SfidaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows 0 and 1 differ only in their loading runnable and in the TipoGame extra, "Classica"
        // or "Duello"; both finish this screen.
        if (position == 0) {
            activity.runOnUiThread(new LoadingDialogRunnable2(this));

            final Intent intent = new Intent(activity, RicercaAvversarioActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.putExtra("SNickname", SfidaActivity.nickname);
            intent.putExtra("Livello", SfidaActivity.level);
            intent.putExtra("Tipo", SfidaActivity.type);
            intent.putExtra("TipoGame", "Classica");
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
            activity.finish();
        } else if (position == 1) {
            activity.runOnUiThread(new AnnouncementLoadingDialogTask(this));
            final Intent intent = new Intent(activity, RicercaAvversarioActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.putExtra("SNickname", SfidaActivity.nickname);
            intent.putExtra("Livello", SfidaActivity.level);
            intent.putExtra("Tipo", SfidaActivity.type);
            intent.putExtra("TipoGame", "Duello");
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
            activity.finish();
        }


        // This chain uses plain if rather than else-if, but a position still matches at most one
        // branch.
        if (position == 2) {

            View view1 = activity.findViewById(R.id.sfida);
            ScreenshotHelper screenshotHelper = new ScreenshotHelper(view1, activity);
            String test = screenshotHelper.captureScreenshot();
            // The share dialog appears only when captureScreenshot returns a non-empty string, and
            // the player's nickname is appended to the invitation text.
            if (test.length() > 0) {
                AlertDialogHelper messageDialog = new AlertDialogHelper(activity);
                messageDialog
                        .shareText(
                        "Lost In Translation Game:",
                        activity.getResources().getString(R.string.Alert_vuoi_giocare)
                                + SfidaActivity.nickname
                                + ".\n Link: https://play.google.com/store/apps/details?id=com.da.software.lostintranslationgame");
            }
        }
        if (position == 3) {
            // The progress dialog is queued on the UI thread before the Facebook activity starts.
            activity.runOnUiThread(new ShowProgressDialogTask(this));
            final Intent intent = new Intent(activity, FacebookShareActivity.class);
            intent.putExtra("SNickname", SfidaActivity.nickname);
            intent.putExtra("Livello", SfidaActivity.level);
            // TipoRichiesta carries "invitofacebook". Unlike rows 0, 1 and 4, this row does not
            // finish the screen, so back returns here.
            intent.putExtra("TipoRichiesta", "invitofacebook");
            intent.putExtra("Tipo", SfidaActivity.type);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
        if (position == 4) {
            final Intent intent = new Intent(activity, MenuActivity.class);
            intent.putExtra("SNickname", SfidaActivity.nickname);
            intent.putExtra("Livello", SfidaActivity.level);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
            activity.finish();
        }
    }
}
