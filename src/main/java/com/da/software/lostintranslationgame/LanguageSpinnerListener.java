/*
 * Reacts to a choice in a language spinner by restyling the spinner's first child view as white
 * text on magenta, then storing a numeric code for the chosen language name in the static
 * ImpostazioniActivity.sourceLanguage field, which is state shared by all users of that class.
 */
package com.da.software.lostintranslationgame;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

class LanguageSpinnerListener implements
		AdapterView.OnItemSelectedListener {
	LanguageSpinnerListener(ImpostazioniActivity instance,
							Spinner spinner) {
		this.activity = instance;
		this.spinner = spinner;
	}

	final ImpostazioniActivity activity;
	final Spinner spinner;

	@Override
	public void onItemSelected(AdapterView<?> parent,
							   View view, int position, long id) {
		((TextView) spinner
				.getChildAt(0))
				.setTextColor(Color.WHITE);
		spinner.getChildAt(0).setBackgroundColor(
				Color.MAGENTA);
		String selLanguage = spinner
				.getItemAtPosition(position)
				.toString();
		if (selLanguage != "") {
			// English maps to "0", Italian to "1", Spanish to "2" and French to "3"; any other
			// name leaves the earlier code in place.
			if (selLanguage.equals("Italian")) {
				ImpostazioniActivity.sourceLanguage = "1";
			}
			if (selLanguage.equals("English")) {
				ImpostazioniActivity.sourceLanguage = "0";
			}
			if (selLanguage.equals("Spanish")) {
				ImpostazioniActivity.sourceLanguage = "2";
			}
			if (selLanguage.equals("French")) {
				ImpostazioniActivity.sourceLanguage = "3";
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
