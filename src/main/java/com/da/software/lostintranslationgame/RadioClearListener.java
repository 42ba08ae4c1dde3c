/*
 * Unchecks the four given radio buttons whenever the view it is attached to is clicked, so none of
 * them stays selected.
 */
package com.da.software.lostintranslationgame;

import android.view.View;
import android.widget.RadioButton;

class RadioClearListener implements View.OnClickListener {
    final RadioButton firstRadio;
    final RadioButton secondRadio;
    final RadioButton thirdRadio;
    final RadioButton fourthRadio;
    final SceltaLingua language;

    RadioClearListener(SceltaLingua language, RadioButton firstRadio,RadioButton secondRadio,RadioButton thirdRadio,RadioButton fourthRadio){
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
        this.thirdRadio = thirdRadio;
        this.fourthRadio = fourthRadio;
        this.language = language;
    }

    @Override
    public void onClick(View v) {
        // Each button is set to false in turn, and one that is already unchecked stays unchecked,
        // so repeated clicks change nothing more.
        firstRadio.setChecked(false);
        secondRadio.setChecked(false);
        thirdRadio.setChecked(false);
        fourthRadio.setChecked(false);



    }
}
