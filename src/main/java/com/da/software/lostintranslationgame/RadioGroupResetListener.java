/*
 * Unchecks four radio buttons when the attached view is clicked, so the user can clear a choice in
 * one tap.
 */
package com.da.software.lostintranslationgame;

import android.view.View;
import android.widget.RadioButton;

/**
 * Resettatore di radiogroup
 */
class RadioGroupResetListener implements android.view.View.OnClickListener {
    final SceltaLingua sceltaLingua;
    final RadioButton radioButton1;
    final RadioButton radioButton2;
    final RadioButton radioButton3;
    final RadioButton radioButton4;

    RadioGroupResetListener(SceltaLingua sceltaLingua, RadioButton radioButton1, RadioButton radioButton2, RadioButton radioButton3, RadioButton radioButton4) {
       this.sceltaLingua = sceltaLingua;
        this.radioButton1 = radioButton1;
        this.radioButton2 = radioButton2;
        this.radioButton3 = radioButton3;
        this.radioButton4 = radioButton4;
    }

    @Override
    public void onClick(final View view) {
        // Each button is cleared one by one, so the four need not share a RadioGroup; afterwards
        // none is checked, whatever was checked before.
        radioButton1.setChecked(false);
        radioButton2.setChecked(false);
        radioButton3.setChecked(false);
        radioButton4.setChecked(false);
    }

}
