/*
 * Opens the web translator in a browser for the word at this listener's list position. Source and
 * target languages are chosen from the adapter's static language code, and the activity that
 * starts the browser is taken from the adapter.
 */
package com.da.software.lostintranslationgame;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class TranslateClickListener implements View.OnClickListener{
    final TranslationListAdapter adapter;
    final int position;

    TranslateClickListener(TranslationListAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        String da = "fr";
        String verso = "it";
        // Defaults are fr to it. The codes map as follows: 10 it→en, 1 en→it, 2 en→es, 20 es→en,
        // 21 es→it, 12 it→es, 13 it→fr, 23 es→fr, 3 en→fr, 31 fr→it, 32 fr→es, 30 fr→en. Any other
        // code gives es→en.
        int languageCode = TranslationListAdapter.languageCode;

        if (languageCode == 10) {
            da = "it";
            verso = "en";
        } else if (languageCode == 1) {
            da = "en";
        } else if (languageCode == 2) {
            da = "en";
            verso = "es";
        }else if (languageCode == 20) {
            da = "es";
            verso = "en";
        }else if (languageCode == 21) {
            da = "es";
        }else if (languageCode == 12) {
            da = "it";
            verso = "es";
        }else if (languageCode == 13) {
            da = "it";
            verso = "fr";
        }else if (languageCode == 23) {
            da = "es";
            verso = "fr";
        }
        else if (languageCode==3) {
            da = "en";
            verso = "fr";
        }else if (languageCode==31) {
            da = "fr";
            verso = "it";
        }else if (languageCode==32) {
            verso = "es";
        }
        else if (languageCode==30) {
            verso = "en";}
        else {
            da = "es";
            verso = "en";
        }

        if (da.equals("") || verso.equals("")) {da="es";verso="en";};
        // The fragment has the form source/target/word: for code 12 and the word casa it is
        // it/es/casa.
        String autohint = da+"/"+verso+"/" + this.adapter.words[this.position];
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://translate.google.it/#"+autohint));
        // FLAG_ACTIVITY_NEW_TASK opens the browser as its own task.
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.adapter.activity.startActivity(browserIntent);
        this.adapter.activity.overridePendingTransition(0, 0);
    }
}
