/*
 * Builds each list row with a word, its translation and a time, and attaches speak and check
 * buttons bound to that row's position. A single TextToSpeech engine is shared statically by all
 * adapters; it is created on the first getView call. Its language follows the static languageCode
 * passed in as scelta: 10 or 12 selects Italian, 1 or 2 English, 20 or 21 Spanish, and any other
 * code leaves the language as it was.
 */
package com.da.software.lostintranslationgame;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Locale;

public class TranslationListAdapter extends ArrayAdapter<String> {
	final Activity activity;
	final String[] words;
	private final String[] tempos;
	private final String[] translations;
	private boolean largeText = false;
	/**
	 * Static, so the most recently constructed adapter sets the code for every adapter; the
	 * default is 20.
	 */
	static int languageCode = 20;
	static TextToSpeech speech;
	private int pendingIndex = 0;
	public TranslationListAdapter(Activity activity, String[] words, String[] translations, String[] tempos,boolean largeText,int scelta) {
		super(activity, R.layout.list_single, words);
		this.activity = activity;
		this.words = words;
		this.translations = translations;
		this.tempos = tempos;
		this.largeText = largeText;	
		TranslationListAdapter.languageCode = scelta;	
	}	

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		// A new row is inflated on every call instead of reusing the view passed in.
		view = inflater.inflate(R.layout.list_txt, null, true);
		int textSize = 14;
		if(largeText)
			textSize = 30;
		// Text is filled only when all three arrays have an entry at this position; otherwise the
		// row keeps its layout text but still gets working buttons.
		if (words[position] != null && translations[position] != null && tempos[position] != null)	{
			TextView eng = (TextView) view.findViewById(R.id.eng);	
			
			eng.setText(words[position]);
			eng.setTextSize(textSize);
		    Typeface myTypeface = Typeface.createFromAsset(activity.getAssets(), "impact.ttf");
		    eng.setTypeface(myTypeface);
		    eng.setTextColor(Color.WHITE);
			TextView ita = (TextView) view.findViewById(R.id.ita);
			ita.setText(translations[position]);
			ita.setTextSize(textSize);
		    ita.setTypeface(myTypeface);
		    ita.setTextColor(Color.WHITE);
		    String tempoMsg = "-";
		    // When this test passes, the time gets an s suffix, so 12 becomes 12s; otherwise it
		    // shows -.
		    if(tempos[position] != "-")
		    	tempoMsg = tempos[position] + "s";
			TextView tempo = (TextView) view.findViewById(R.id.tempo);			
			tempo.setText(tempoMsg);
			tempo.setTextSize(textSize);
		    tempo.setTypeface(myTypeface);
		    tempo.setTextColor(Color.WHITE);	    		
		}
	    // Created at most once; its initialisation callback is handled by TtsInitListener, which
	    // is given this adapter.
	    if (speech == null) speech = new TextToSpeech(activity.getApplicationContext(),new TtsInitListener(this));
	    if(languageCode == 10 || languageCode == 12)
		{
	    	speech.setLanguage(Locale.ITALIAN);	    	
		}
	    if(languageCode == 1 || languageCode == 2)
		{
	    	speech.setLanguage(Locale.ENGLISH);	    	
		}
	    if(languageCode == 20 || languageCode == 21)
		{
	        Locale spanish = new Locale("spa", "ESP");
	    	speech.setLanguage(spanish);	    	
		}
        // Finding widgets on the layout
	    ImageButton imageButton = (ImageButton) view.findViewById(R.id.bspeech);
        // Both listeners receive the row position, so they act on that row's entries.
        imageButton.setOnClickListener(new SpeakButtonListener(this,position));
        Button mButton = (Button) view.findViewById(R.id.bcheck);
	    mButton.setOnClickListener(new TranslateClickListener(this,position));
	    	    
	    return view;
	};

}
