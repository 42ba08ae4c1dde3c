/*
 * Click handler that clears a choice spread over four radio buttons by unchecking each one, so
 * none stays checked.
 */
package com.da.software.lostintranslationgame;

import android.view.View;
import android.widget.RadioButton;

class LanguageRadioResetListener2 implements View.OnClickListener {
    final SceltaLingua lingua;
    final RadioButton radio1;
    final RadioButton radio2;
    final RadioButton radio3;
    final RadioButton radio4;

    LanguageRadioResetListener2(SceltaLingua s, RadioButton r1, RadioButton r2, RadioButton r3, RadioButton r4) {
        lingua = s;
        radio1 = r1;
        radio2 = r2;
        radio3 = r3;
        radio4 = r4;
    }

    /**
     * Each button is set directly, so this works whether or not the four share a RadioGroup.
     */
    public void onClick(View v) {
        radio1.setChecked(false);
        radio2.setChecked(false);
        radio3.setChecked(false);
        radio4.setChecked(false);
    }
}
