/*
 * Picks a random opponent. It asks the server for up to ten recently active nicknames, parses the
 * reply as JSON, picks one at random, shows it in the nickname field and sends a challenge. Data
 * passes through static fields of RicercaAvversarioActivity: serverResponse is read after
 * runServerQuery, and opponentNickname is set before sendChallenge.
 */
package com.da.software.lostintranslationgame;

import android.widget.EditText;
import android.widget.ImageButton;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RandomOpponentSearchRunnable implements Runnable {
    final RicercaAvversarioActivity activity;

    RandomOpponentSearchRunnable(RicercaAvversarioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            RicercaAvversarioActivity.gameCount++;
            // Matches enabled users other than the player, or any nickname ending in '^', most
            // recent access first.
            String opponentSearch = "SELECT nickname FROM `litg_user` WHERE (abilitato = 1 AND nickname <> ?) OR nickname like '%^'  ORDER BY ultimoaccesso desc LIMIT 10";
            activity.runServerQuery(opponentSearch, RicercaAvversarioActivity.myNickname);
            // Strips the OK marker and wraps the bare array as {"record": [...]} so that
            // parseJsonArray can read it by key.
            RicercaAvversarioActivity.serverResponse = RicercaAvversarioActivity.serverResponse.replace("<p>OK</p>\n", "");
            RicercaAvversarioActivity.serverResponse = "{\"record\":" + RicercaAvversarioActivity.serverResponse + "}";
            try {
                DateJsonUtils funzioni = new DateJsonUtils();
                JSONArray records = funzioni.parseJsonArray(RicercaAvversarioActivity.serverResponse, "record");
                if (records.length() > 0) {
                    int numeroRecords = records.length() - 1;
                    int min = 0, max = numeroRecords;
                    Random random = new Random();
                    // With min 0, the bound is records.length(), so the index is uniform over all
                    // records; ten records give 0 to 9.
                    int nuovoIndirizzo = random.nextInt(max + min + 1) + min;
                    JSONObject jObject = records.getJSONObject(nuovoIndirizzo);
                    RicercaAvversarioActivity.opponentNickname = jObject.optString("nickname").toString();
                    EditText nicknameEdit = (EditText) activity.findViewById(R.id.edit_nickname);
                    nicknameEdit.setText(RicercaAvversarioActivity.opponentNickname);
                    ImageButton button = (ImageButton) activity.findViewById(R.id.button_cerca);
                    activity.sendChallenge();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception ignore) {
        }
    }
}
