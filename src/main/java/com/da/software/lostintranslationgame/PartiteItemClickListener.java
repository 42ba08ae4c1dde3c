/*
 * Routes taps on the PartiteActivity game-mode list by position: 0 practice, 1 random opponent, 2
 * friend search, 3 help, 4 main menu. The two online positions refuse to start when the nickname
 * marks offline mode. Practice reads the highest reached level from the local Impostazioni table.
 * Above level 1 it shows a styled yes/no dialog whose listeners choose between resuming and
 * restarting; otherwise it starts Game_Activity at level 1. Each navigation passes nickname and
 * level as extras and finishes the menu with no transition animation.
 */
package com.da.software.lostintranslationgame;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

class PartiteItemClickListener implements AdapterView.OnItemClickListener {
    final PartiteActivity partiteActivity;

    PartiteItemClickListener(PartiteActivity activity) {
        partiteActivity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // The offline check comes first, so SfidaActivity never opens without a connection; the
        // alert returns before any navigation.
        if (position == 2) {
            if (partiteActivity.nickname.contains("U OFFLINE")) {
                partiteActivity.dialog.showAlert("Warning!", "No internet connection. You can play only in 'Practice mode'.", R.drawable.munch, false, null);
                return;
            }
            Intent gameintent = new Intent(partiteActivity, SfidaActivity.class);
            gameintent.putExtra("SNickname", partiteActivity.nickname);
            gameintent.putExtra("Livello", partiteActivity.level);
            // The Tipo extra is the only difference from position 1, which sends
            // Avversario_Casuale and also adds FLAG_ACTIVITY_NO_HISTORY.
            gameintent.putExtra("Tipo", "Ricerca_Amico");
            partiteActivity.startActivity(gameintent);
            partiteActivity.overridePendingTransition(0, 0);
            partiteActivity.finish();
        }
        if (position == 1) {
            if (partiteActivity.nickname.contains("U OFFLINE")) {
                partiteActivity.dialog.showAlert("Warning!", "No internet connection. You can play only in 'Practice mode'.", R.drawable.munch, false, null);
                return;
            }

            Intent gameintent = new Intent(partiteActivity, SfidaActivity.class);
            // NO_HISTORY keeps SfidaActivity out of the back stack once the user leaves it.
            gameintent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            gameintent.putExtra("SNickname", partiteActivity.nickname);
            gameintent.putExtra("Livello", partiteActivity.level);
            gameintent.putExtra("Tipo", "Avversario_Casuale");
            partiteActivity.startActivity(gameintent);
            partiteActivity.overridePendingTransition(0, 0);
            partiteActivity.finish();
        }

        if (position == 0) {
            final AlertDialog eliminadialog;
            // This array holds the ID and Record_Livello columns. If the query fails it stays as
            // two nulls, and the previous static difficulty is kept.
            String[] Impostazioni = new String[2];
            // The dialog builder and the styling below read the context from this static field, so
            // it must be set first.
            PartiteActivity.context = partiteActivity;
            try {
                String sql = "select ID,Record_Livello from Impostazioni ";
                try {
                    Impostazioni = partiteActivity.database.queryStrings(sql, 2);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if ((Impostazioni[1] != null) && (Impostazioni[1] != null)) {
                    // Integer.parseInt throws on non-numeric text; the outer catch then prints the
                    // error, and nothing is shown or started.
                    PartiteActivity.difficulty = Integer.parseInt(Impostazioni[1]);
                }
                // Example: a Record_Livello of 4 asks whether to start from level 4, while a
                // Record_Livello of 1 skips the dialog and starts practice at level 1.
                if (PartiteActivity.difficulty > 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PartiteActivity.context);
                    builder.setTitle("Start level:");
                    builder.setMessage(partiteActivity.getString(R.string.Alert_Ultimo_Livello) + PartiteActivity.difficulty + ")? ");
                    builder.setCancelable(true);
                    builder.setIcon(R.drawable.pesi);
                    // NO is handled by StartTrainingDialogListener and YES by
                    // ResumeTrainingDialogListener; each receives this listener.
                    builder.setNegativeButton("NO", new StartTrainingDialogListener(this));

                    builder.setPositiveButton(PartiteActivity.context.getString(R.string.Alert_Yes), new ResumeTrainingDialogListener(this));
                    eliminadialog = builder.create();
// Controllo se e' precedente a Marshmallow
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        eliminadialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    }

                    // The styling follows show() because findViewById and getButton find the
                    // dialog's views only after it has been set up by showing it.
                    eliminadialog.show();

                    int colore_1 = android.R.color.holo_orange_dark;
                    eliminadialog.getWindow().setBackgroundDrawableResource(colore_1);

                    TextView messageTextView = (TextView) eliminadialog.findViewById(android.R.id.message);
                    messageTextView.setGravity(Gravity.CENTER);
                    messageTextView.setTextColor(Color.WHITE);
                    messageTextView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(PartiteActivity.context, colore_1));

                    // The title and divider views are looked up by their framework resource names
                    // at run time; getIdentifier returns 0 when a name does not exist.
                    int alertTitleId = eliminadialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
                    TextView alertTitleTextView = (TextView) eliminadialog.findViewById(alertTitleId);
                    alertTitleTextView.setTextColor(PartiteActivity.context.getResources().getColor(R.color.white));
                    alertTitleTextView.setBackgroundColor(PartiteActivity.context.getResources().getColor(colore_1));
                    int titleDividerId = eliminadialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    View titleDividerView = eliminadialog.findViewById(titleDividerId);

                    // The divider, button panel and top panel may be absent, so each is coloured
                    // only when it is found.
                    if (titleDividerView != null) {
                        titleDividerView.setBackgroundColor(Color.RED);
                    }
                    @SuppressLint("ResourceType") View buttonPanel = eliminadialog.findViewById(partiteActivity.getResources().getIdentifier("buttonPanel", "id", "android"));

                    if (buttonPanel != null) {
                        buttonPanel.setBackgroundColor(PartiteActivity.context.getResources().getColor(colore_1));
                    }
                    @SuppressLint("ResourceType") View topPanel = eliminadialog.findViewById(partiteActivity.getResources().getIdentifier("topPanel", "id", "android"));
                    if (topPanel != null) {
                        topPanel.setBackgroundColor(PartiteActivity.context.getResources().getColor(colore_1));
                    }
                    Button button = eliminadialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    button.setGravity(Gravity.CENTER);
                    if (button != null) {
                        button.setTextColor(Color.GREEN);
                        button.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(PartiteActivity.context, R.color.orangelight));
                        partiteActivity.setViewMargins(button, PartiteActivity.margin, 0, 0, 0);
                    }

                    Button button_neg = eliminadialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    button_neg.setGravity(Gravity.CENTER);
                    if (button_neg != null) {
                        button_neg.setTextColor(Color.RED);
                        button_neg.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(PartiteActivity.context, R.color.brown));
                        partiteActivity.setViewMargins(button_neg, PartiteActivity.margin, 0, 0, 0);
                    }
                    // On short screens the dialog is resized to 80% of the width and 40% of the
                    // height; for example, a 720x800 screen gives a 576x320 pixel dialog.
                    if ((PartiteActivity.screenHeight < 900)) {
                        eliminadialog.getWindow().setLayout((int) (PartiteActivity.screenWidth * 0.8), (int) (PartiteActivity.screenHeight * 0.4));
                    }

                } else {

                    // With no higher level recorded, practice starts Game_Activity against
                    // COMPUTER at level 1. TipoGame is Allenamento, the same value
                    // Game_Activity.gameType is compared against on exit.
                    Intent gameintent = new Intent(partiteActivity, Game_Activity.class);
                    PartiteActivity.difficulty = 1;
                    gameintent.putExtra("SNickname", partiteActivity.nickname);
                    gameintent.putExtra("aNickname", "COMPUTER");
                    gameintent.putExtra("Livello", partiteActivity.level);
                    gameintent.putExtra("TipoGame", "Allenamento");
                    gameintent.putExtra("StartLivello", PartiteActivity.difficulty);
                    partiteActivity.startActivity(gameintent);
                    partiteActivity.overridePendingTransition(0, 0);
                    partiteActivity.finish();
                }

            } catch (Exception e) {
                // Any failure in the practice branch, including in the dialog styling, is printed
                // and leaves the user on the menu.
                e.printStackTrace();
            }

        }

        // Positions 3 and 4 need no connection and open help or the main menu directly.
        if (position == 3) {
            Intent gameintent = new Intent(partiteActivity, HelpActivity.class);
            gameintent.putExtra("SNickname", partiteActivity.nickname);
            gameintent.putExtra("Livello", partiteActivity.level);
            gameintent.putExtra("Help", "help1");
            partiteActivity.startActivity(gameintent);
            partiteActivity.overridePendingTransition(0, 0);
            partiteActivity.finish();
        }
        if (position == 4) {
            Intent gameintent = new Intent(partiteActivity, MenuActivity.class);
            gameintent.putExtra("SNickname", partiteActivity.nickname);
            gameintent.putExtra("Livello", partiteActivity.level);
            partiteActivity.startActivity(gameintent);
            partiteActivity.overridePendingTransition(0, 0);
            partiteActivity.finish();
        }
    }
}
