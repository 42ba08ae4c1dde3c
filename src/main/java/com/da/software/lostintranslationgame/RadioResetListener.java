/*
 * Click listener that clears a set of four radio buttons by unchecking each one.
 */
package com.da.software.lostintranslationgame;

import android.view.View;
import android.widget.RadioButton;

class RadioResetListener implements android.view.View.OnClickListener {
	final SceltaLingua lingua;
	final RadioButton rbtn1;
	final RadioButton rbtn2;
	final RadioButton rbtn3;
	final RadioButton rbtn4;
	RadioResetListener(SceltaLingua lingua, RadioButton rbtn1, RadioButton rbtn2,RadioButton rbtn3,RadioButton rbtn4) {
		this.lingua = lingua;
		this.rbtn1 = rbtn1;
		this.rbtn2 = rbtn2;
		this.rbtn3 = rbtn3;
		this.rbtn4 = rbtn4;
	}
	@Override
	public void onClick(View v) {
		// The clicked view v is never checked, so any view given this listener resets all four
		// buttons.
		rbtn1.setChecked(false);
		rbtn2.setChecked(false);
		rbtn3.setChecked(false);
		rbtn4.setChecked(false);
	}
}
