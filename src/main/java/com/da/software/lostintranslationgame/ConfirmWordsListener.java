/*
 * Handles the confirm click on the word-choice screen. Once nine words are selected, it collects
 * the ids of the checked items in the activity's adapter and passes them to the activity's
 * syncMatch. For a rival nickname containing '^', it also sends a notification for both players
 * through FcmMessenger.
 */
package com.da.software.lostintranslationgame;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

class ConfirmWordsListener implements View.OnClickListener{
        final SceltaParoleActivity activity;
        final Button button;
        final String[] words;

        ConfirmWordsListener(SceltaParoleActivity sceltaParoleActivity, Button button, String[] words){
            this.activity= sceltaParoleActivity;
            this.button=button;
            this.words=words;
        }
        @Override
            public void onClick(View v) {
            //invia al server le parole selezionate
            if (SceltaParoleActivity.selectedCount<9) Toast.makeText(activity.getApplicationContext(), "You must select 9 words.", Toast.LENGTH_LONG).show();
            else {
                // Disabled before the sync so further clicks do nothing; nothing here enables it
                // again, even after a caught exception.
                button.setEnabled(false); //disable Button
                // words is an array shared with the caller and used as an out-parameter; index 0
                // is rebuilt from empty on each confirm.
                words[0] = "";

                StringBuffer responseText = new StringBuffer();

                ArrayList<WordItem> wordList = activity.adapter.items;
                for(int i=0;i<wordList.size();i++) {
                    WordItem singleWord = wordList.get(i);
                    if(singleWord.isSelected()){
                        responseText.append("\n" + singleWord.getWord());
                        // Each selected id is followed by a comma. For example, ids 4 and 7 give
                        // "4,7,", and syncMatch then receives ",4,7,", with a comma on both sides
                        // of every id.
                        words[0] = words[0] + singleWord.getId() + ",";
                    }
                }

                try {
                    activity.syncMatch("," + words[0]);
                    if (SceltaParoleActivity.rivalNickname.contains("^")) {
                        FcmMessenger messenger=new FcmMessenger(SceltaParoleActivity.context);
                        // Both nicknames are sent the same text, built against the rival's
                        // nickname with 1 as the last argument.
                        String message=messenger.buildNotificationText("accettata",SceltaParoleActivity.rivalNickname,1);
                        messenger.fetchNickname(SceltaParoleActivity.myNickname,  message);
                        messenger.fetchNickname(SceltaParoleActivity.rivalNickname, message);
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }
