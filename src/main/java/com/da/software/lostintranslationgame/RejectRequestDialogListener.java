/*
 * Handles the confirm button of a dialog that rejects a pending game request. It deletes the
 * waiting match locally, notifies the other player through FcmMessenger, records a 'rifiutata'
 * request on the server, and deletes the waiting game there. It then restarts ListaPartiteActivity
 * with the intent that started it.
 */
package com.da.software.lostintranslationgame;

import android.content.DialogInterface;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutionException;

class RejectRequestDialogListener implements android.content.DialogInterface.OnClickListener {

    final ListaPartiteActivity listaActivity;

    RejectRequestDialogListener(ListaPartiteActivity listaActivity) {
        this.listaActivity = listaActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        String query = "DELETE FROM Partite WHERE nickname1 = ? AND nickname2 = ? AND stato = 'attesa'";
        // Only rows still in state 'attesa' with this exact nickname1/nickname2 order are removed.
        ListaPartiteActivity.db.executeSql(query, listaActivity.nickname1, listaActivity.nickname2);

        SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());

        // Today's date as an eight-digit yyyyMMdd int, which is concatenated into the VALUES
        // clause instead of being bound.
        int currentDate = Integer.parseInt(newDateFormat.format(cal.getTime()).toString());

        ServerRequestTask rinuncia = new ServerRequestTask(listaActivity);
        String op1 = "INSERT INTO `litg_richieste` (nickname1,nickname2,id_partita,round,stato,user,data)";
        String op2 = " VALUES (?,?,?" +
                        ",1,'rifiutata',?," + currentDate + ")";
        String send_gcm_nickname = listaActivity.nickname2;

        // The recipient is whichever player is not the current user: nickname2, unless that is the
        // user, in which case nickname1.
        if (send_gcm_nickname.equals(ListaPartiteActivity.nickname)) {
            send_gcm_nickname = listaActivity.nickname1;
        }

        FcmMessenger message = new FcmMessenger(ListaPartiteActivity.context);
        // The text carries the current user's nickname. The id 1 has no effect because the
        // rifiutata case does not use id_partita.
        message.fetchNickname(send_gcm_nickname, message.buildNotificationText("rifiutata", ListaPartiteActivity.nickname, 1));

        try {
            // The four ? placeholders take nickname1, nickname2, matchid and the user, in that
            // order, and round is fixed at 1. A failure is only printed, and the delete below
            // still runs.
            rinuncia.sendQuery(op1 + op2, listaActivity.nickname1, listaActivity.nickname2, listaActivity.matchid, ListaPartiteActivity.nickname);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        String op3 = "DELETE FROM `litg_games` WHERE nickname1 = ? AND nickname2 = ? AND stato = 'attesa' ";
        try {
            rinuncia.sendQuery(op3, listaActivity.nickname1, listaActivity.nickname2);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Reuses the intent that started this activity and adds NO_HISTORY, so the restarted list
        // is not kept in the back stack once the user leaves it.
        Intent main = listaActivity.getIntent();
        main.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        listaActivity.finish();
        main.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY );
        main.putExtra("SNickname", ListaPartiteActivity.nickname);
        main.putExtra("Livello", ListaPartiteActivity.level);
        listaActivity.startActivity(main);
        listaActivity.overridePendingTransition(0, 0);
        listaActivity.finish();
        dialog.dismiss();
    }
}
