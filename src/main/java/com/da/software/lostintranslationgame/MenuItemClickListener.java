/*
 * Dispatches taps on the main menu list by row position, using MenuActivity's static nickname,
 * livello and network flags as shared state. Row 0 opens the level dialog, 1 the match screen, 2
 * the match list, 3 the ranking, 4 the settings, and 5 exits. Rows 2 to 4 are refused with an
 * alert when the nickname marks offline mode.
 */
package com.da.software.lostintranslationgame;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final MenuActivity activity;


    MenuItemClickListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Each position has its own if, but the values are distinct, so one tap runs at most one
        // branch.
        if (position ==0) {
           activity.showLevelDialog();
        }

        if (position ==1 ) {

            final Intent intent = new Intent(activity, PartiteActivity.class);
            intent.putExtra("SNickname", MenuActivity.nickname );
            intent.putExtra("Livello", MenuActivity.livello );
            intent.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY );
            intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
            activity.overridePendingTransition(0, 0);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
        if (position ==2 ) {
            // Offline mode is signalled by "U OFFLINE" in the nickname, which is set after a
            // failed Facebook login or when PartiteActivity's connection checks fail.
            if ( MenuActivity.nickname.contains("U OFFLINE") ) {
            MenuActivity.notifier.showAlert("Attenzione!", "Nessuna connessione internet. E' possibile giocare soltanto in modalità 'allenamento'.", R.drawable.munch, false, null);
        }else{
                // The progress dialog is posted to the UI thread before the list activity is
                // started.
                activity.runOnUiThread(new ProgressDialogRunnable(this));

                final Intent intent = new Intent(activity, ListaPartiteActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("SNickname", MenuActivity.nickname );
                intent.putExtra("Livello", MenuActivity.livello );
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
            }

        }
        if (position ==3 ) {
            if ( MenuActivity.nickname.contains("U OFFLINE") ) {
                MenuActivity.notifier.showAlert("Warning!", "No internet connectio. You can only play in 'practice mode'.", R.drawable.munch, false, null);
            }else{
                // Both runnables go to the UI thread in this order: first the loading dialog, then
                // HideRankingTask.
                activity.runOnUiThread(new LoadingDialogRunnable(this));

                activity.runOnUiThread(new HideRankingTask(this));
                final Intent intent = new Intent(activity, ClassificaActivity.class);
                intent.putExtra("SNickname", MenuActivity.nickname  );
                intent.putExtra("Livello", MenuActivity.livello  );
                // The ranking always opens at page 0.
                intent.putExtra("pagina", 0 );
                activity.overridePendingTransition(0, 0);
                activity.startActivity(intent);
            }

        }
        if (position ==4 ) {
            if ( MenuActivity.nickname.contains("U OFFLINE") ) {
            	MenuActivity.notifier.showAlert("Warning!", "No internet connection. You can not change the settings.", R.drawable.munch, false, null);
            }else{
            final Intent intent = new Intent(activity, ImpostazioniActivity.class);
            intent.putExtra("SNickname", MenuActivity.nickname  );
            intent.putExtra("Livello", MenuActivity.livello  );
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
            }
        }
        if (position == 5) {
            activity.runOnUiThread(new LoadingDialogTask(this));

            // With neither a network nor wifi, the nickname is cleared and the whole process is
            // killed instead of the exit screen being opened.
            if (!MenuActivity.networkAvailable && !MenuActivity.wifiConnected) {
                MenuActivity.nickname = "";
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);

                activity.finish();
            } else {
                // Otherwise exit passes through SpotActivity with "Exit me" set and NO_HISTORY, so
                // that screen is not kept on the back stack, and the menu finishes.
                final Intent intent = new Intent(activity, SpotActivity.class);
                intent.putExtra("SNickname", MenuActivity.nickname);
                intent.putExtra("Livello", MenuActivity.livello);
                intent.putExtra("Exit me", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                activity.overridePendingTransition(0, 0);
                activity.startActivity(intent);
                activity.finish();
            }
        }

    }

}
