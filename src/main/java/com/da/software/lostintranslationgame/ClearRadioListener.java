/*
 * Click handler that unchecks the four radio buttons it was given on SceltaLingua.
 */
package com.da.software.lostintranslationgame;

import android.view.View;
import android.widget.RadioButton;

class ClearRadioListener implements View.OnClickListener {
    final SceltaLingua activity;
    final RadioButton radio1;
    final RadioButton radio2;
    final RadioButton radio4;
    final RadioButton radio3;

    /**
     * The buttons are stored in argument order as radio1 to radio4, and onClick clears all of
     * them.
     */
    ClearRadioListener(SceltaLingua activity, RadioButton radioButton, RadioButton radioButton1, RadioButton radioButton2, RadioButton radioButton3) {
        this.activity = activity;

        radio1 = radioButton;
        radio2 = radioButton1;
        radio3 = radioButton2;
        radio4 = radioButton3;
    }

    @Override
    public void onClick(View v) {
        radio1.setChecked(false);
        radio2.setChecked(false);
        radio3.setChecked(false);
        radio4.setChecked(false);
    }
}
