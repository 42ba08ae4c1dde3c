/*
 * Checks a nickname typed on the settings screen, then renames the player on the game server. Only
 * after the server answers OK does it also rename the player in the local database and the shared
 * static nickname. All server steps go in sequence through one ServerRequestTask, and every
 * outcome except an unchanged name ends in an alert.
 */
package com.da.software.lostintranslationgame;

import android.view.View;
import android.widget.EditText;

import java.util.concurrent.ExecutionException;

/**
 * "bAggiorna" of the settings screen: changes the player's nickname on the server and in the local settings.
 */
class NicknameChangeListener implements View.OnClickListener {
    final ImpostazioniActivity activity;
    final EditText nicknameEdit;

    NicknameChangeListener(ImpostazioniActivity activity, EditText editText) {
        this.activity = activity;
        this.nicknameEdit = editText;
    }

    @Override
    public void onClick(View v) {
        String oldNickname = ImpostazioniActivity.nickname;
        // Accented vowels become plain capitals before upper-casing, so "jòe" turns into "JOE",
        // which is 3 characters and passes the length rule.
        String newNickname = nicknameEdit.getText().toString().replace("à", "A").replace("ò", "O").replace("ì", "I")
                .replace("ù", "U").replace("è", "E").replace("é", "E").toUpperCase();
        // Only the first failing rule sets the warning; "ab cd" is 5 long, so it gets past the
        // length rules and fails on the space.
        String warning = null;
        if (newNickname.length() == 0) warning = "The nickname can not be empty!";
        else if (newNickname.length() < 3) warning = "Invalid nickname less than 3 characters!";
        else if (newNickname.length() > 12) warning = "The nickname can not be longer than 12 characters.";
        else if (newNickname.equals("COMPUTER")) warning = "The nickname already exists!.";
        else if (newNickname.contains(" ")) warning = "The nickname can not contain a space character!";
        else if (newNickname.contains("^")) warning = "The nickname can not contain ^!";
        else if (newNickname.contains("'")) warning = "The nickname can not contain the character '!";
        // A fresh helper is stored before any return, and every alert below uses it.
        ImpostazioniActivity.alertDialog = new AlertDialogHelper(activity);
        if (warning != null) {
            ImpostazioniActivity.alertDialog.showAlert("Warning!", warning, R.drawable.munch, true, nicknameEdit);
            return;
        }
        // An unchanged name stops here, with no server call and no alert.
        if (newNickname.equals(oldNickname)) return;
        ServerRequestTask task = new ServerRequestTask(activity);
        String response = null;
        try {
            response = task.sendQuery("SELECT nickname FROM `litg_user` where nickname = ?", newNickname);
            // The name counts as free when the reply has the OK marker but not the name itself; a
            // reply with both leads to the "already exists" warning.
            if (response != null && response.indexOf("<p>OK</p>") >= 0 && response.indexOf(newNickname) == -1) {
                // From here response holds the user-row update's reply, which alone decides the
                // success check; later replies are ignored.
                response = task.sendQuery("UPDATE `litg_user` set nickname = ? WHERE nickname = ?", newNickname, oldNickname);
                task.sendQuery("UPDATE `litg_games` set nickname1 = ? WHERE nickname1 = ?", newNickname, oldNickname);
                task.sendQuery("UPDATE `litg_games` set nickname2 = ? WHERE nickname2 = ?", newNickname, oldNickname);
                task.sendQuery("UPDATE `litg_richieste` set nickname1 = ? WHERE nickname1 = ?", newNickname, oldNickname);
                task.sendQuery("UPDATE `litg_richieste` set nickname2 = ? WHERE nickname2 = ?", newNickname, oldNickname);
                task.sendQuery("UPDATE `litg_richieste` set user = ? WHERE user = ?", newNickname, oldNickname);
                task.sendQuery("UPDATE `litg_msg` set nickname1 = ? WHERE nickname1 = ?", newNickname, oldNickname);
                task.sendQuery("UPDATE `litg_msg` set nickname2 = ? WHERE nickname2 = ?", newNickname, oldNickname);
                task.sendQuery("UPDATE `litg_msg` set user = ? WHERE user = ?", newNickname, oldNickname);
            } else if (response != null && response.indexOf("<p>OK</p>") >= 0) {
                ImpostazioniActivity.alertDialog.showAlert("Warning!", "The nickname already exists!", R.drawable.munch, true, nicknameEdit);
                return;
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // This is also reached when an exception left response null, so nothing local is changed.
        if (response == null || response.indexOf("OK") == -1) {
            ImpostazioniActivity.alertDialog.showAlert("Warning!", "No server connection.", R.drawable.munch, false, null);
            return;
        }
        // Local rows are renamed only after the server accepted, so a failed server step leaves
        // the local name as it was.
        ImpostazioniActivity.localDatabase.executeSql("UPDATE Impostazioni Set nickname=?", newNickname);
        ImpostazioniActivity.localDatabase.executeSql("UPDATE Partite Set nickname1=? WHERE nickname1=?", newNickname, oldNickname);
        ImpostazioniActivity.localDatabase.executeSql("UPDATE Partite Set nickname2=? WHERE nickname2=?", newNickname, oldNickname);
        ImpostazioniActivity.nickname = newNickname;
        ImpostazioniActivity.alertDialog.showAlert("OK", "Nickname updated.", R.drawable.questionmark, false, null);
    }
}
