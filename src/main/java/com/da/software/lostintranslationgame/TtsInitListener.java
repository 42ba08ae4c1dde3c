/*
 * Once the text-to-speech engine finishes init, sets the shared speech engine's language from the
 * adapter's static languageCode. Codes 1 and 2 give English, codes 20 and 21 give a Spanish
 * locale, and any other code gives Italian.
 */
package com.da.software.lostintranslationgame;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

class TtsInitListener  implements TextToSpeech.OnInitListener {
    final TranslationListAdapter owner;

    TtsInitListener(TranslationListAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void onInit(int status) {
        // When init reports ERROR, no language is set.
        if (status != TextToSpeech.ERROR) {
            // la lingua scelta dall'adattatore prima che il motore fosse pronto (italiano per le altre coppie)
            Locale language = Locale.ITALIAN;
            if (TranslationListAdapter.languageCode == 1 || TranslationListAdapter.languageCode == 2) language = Locale.ENGLISH;
            // The two code pairs do not overlap, so at most one of these checks replaces the
            // Italian default.
            if (TranslationListAdapter.languageCode == 20 || TranslationListAdapter.languageCode == 21) language = new Locale("spa", "ESP");
            TranslationListAdapter.speech.setLanguage(language);
        }
    }
}
