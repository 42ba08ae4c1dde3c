/*
 * Marks the game idle when a fade animation ends and picks the next step from the static
 * Game_Activity.animationName: play the countdown, load the next word, or end the round by
 * stopping the timer, syncing with the server and opening NewTabelloneActivity.
 */
package com.da.software.lostintranslationgame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;

import java.io.IOException;

class FadeAnimationEndListener extends AnimatorListenerAdapter {
    final Game_Activity activity;


    FadeAnimationEndListener(Game_Activity game_activity) {
        activity = game_activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // At most one branch below can match, since neither exact name "countdown" nor "tabellone"
        // contains "randomword".
        String animazione = Game_Activity.animationName;
        Game_Activity.idle = true;
        if (animazione.equals("countdown")) {
            try {
                activity.playCountdown();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (animazione.contains("randomword")) {
            Game_Activity.appContext = activity;
            activity.loadNextWord(Game_Activity.appContext);
        }
        if (animazione.equals("tabellone")) {
            // Cancelling drops the timer's remaining scheduled tasks, so none of them fire after
            // the board opens.
            Game_Activity.gameTimer.purge();
            Game_Activity.gameTimer.cancel();
            activity.syncWithServer();
            // Passes the player, level, game type and both ids to the board screen, which opens
            // without a transition while this activity finishes.
            Intent tabelloneIntent = new Intent(activity,
                    NewTabelloneActivity.class);
            tabelloneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            tabelloneIntent.putExtra("SNickname",
                    Game_Activity.nickname);
            tabelloneIntent.putExtra("Livello",
                    Game_Activity.levelLocal);
            tabelloneIntent.putExtra("TipoGame",
                    Game_Activity.gameType);
            tabelloneIntent.putExtra("id_partita",
                    Game_Activity.partitaId);
            tabelloneIntent.putExtra("id",
                    Game_Activity.matchId);
            tabelloneIntent.putExtra("aggiornarichieste", "true");
            activity.startActivity(tabelloneIntent);
            // Disabilitiamo l'animazione
            activity.overridePendingTransition(0, 0);
            activity.finish();
        }
    }
}
