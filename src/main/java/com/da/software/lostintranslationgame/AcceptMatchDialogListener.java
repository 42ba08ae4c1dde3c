/*
 * Accepts a match invitation. The local waiting match between the activity's two nicknames is
 * marked in progress, and FcmMessenger notifies the opponent. Two server queries go through
 * ServerRequestTask: one records an 'accettata' request and one sets the server game to 'incorso'.
 * The list activity is then relaunched with its own intent to refresh it. Nicknames and match id
 * come from the ListaPartiteActivity instance; the database, context, own nickname and level come
 * from its static fields.
 */
package com.da.software.lostintranslationgame;

import android.content.DialogInterface;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;

class AcceptMatchDialogListener implements DialogInterface.OnClickListener {
    final ListaPartiteActivity activity;

    AcceptMatchDialogListener(ListaPartiteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // sincronizzataserver=0 flags the local row as not yet uploaded, and the stato = 'attesa'
        // filter means a repeated accept matches no row.
        String acceptSql = "UPDATE Partite set stato = 'incorso',sincronizzataserver=0 WHERE nickname1 = ? AND nickname2 = ? AND stato = 'attesa' ";
        ListaPartiteActivity.db.executeSql(acceptSql, activity.nickname1, activity.nickname2);
        ServerRequestTask serverRequestTask = new ServerRequestTask(activity);
        // The current date is formatted as yyyyMMdd and parsed to an int, so it is concatenated
        // into the SQL as an eight-digit number; round is fixed at 1.
        String onlineSql = "INSERT INTO `litg_richieste` (nickname1,nickname2,id_partita,round,stato,user,data) VALUES (?,?,?,1,'accettata',?," + Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime()).toString()) + ")";
        // The notification target is whichever of the two nicknames is not the current user.
        String targetNickname = activity.nickname2.equals(ListaPartiteActivity.nickname) ? activity.nickname1 : activity.nickname2;
        FcmMessenger fcmMessenger = new FcmMessenger(ListaPartiteActivity.context);
        String notificationMessage = fcmMessenger.buildNotificationText("accettata", ListaPartiteActivity.nickname, 1);
        fcmMessenger.fetchNickname(targetNickname, notificationMessage);
        // An ExecutionException or InterruptedException from either server query is only printed,
        // so the second query and the refresh below still run.
        try {
            serverRequestTask.sendQuery(onlineSql, activity.nickname1, activity.nickname2, activity.matchid, ListaPartiteActivity.nickname);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String activateSql = "UPDATE `litg_games` set stato = 'incorso' WHERE nickname1 = ? AND nickname2 = ? AND stato = 'attesa'";
        try {
            serverRequestTask.sendQuery(activateSql, activity.nickname1, activity.nickname2);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Reusing the activity's own intent with refreshed SNickname and Livello extras restarts
        // the list, and overridePendingTransition(0, 0) suppresses the transition animation.
        Intent intent = activity.getIntent();
        activity.finish();
        intent.putExtra("SNickname", ListaPartiteActivity.nickname);
        intent.putExtra("Livello", ListaPartiteActivity.level);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        activity.finish();
        dialog.dismiss();
    }
}
