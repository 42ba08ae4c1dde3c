package com.da.software.lostintranslationgame;

import android.speech.tts.TextToSpeech;
import android.view.View;

class SpeakButtonListener implements View.OnClickListener {
    final TranslationListAdapter adapter;
    final int position;

    SpeakButtonListener(TranslationListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Speaks the word at this row's position through the adapter's shared static TextToSpeech;
        // QUEUE_FLUSH cuts off any speech still playing.
        TranslationListAdapter.speech.speak(adapter.words[position], TextToSpeech.QUEUE_FLUSH, null);
    }
}
