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
        if (status != TextToSpeech.ERROR) {
            TranslationListAdapter.speech.setLanguage(Locale.ITALIAN);
        }
    }
}
