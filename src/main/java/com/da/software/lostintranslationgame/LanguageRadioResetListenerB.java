package com.da.software.lostintranslationgame;

import android.view.View;
import android.widget.RadioButton;

class LanguageRadioResetListenerB implements View.OnClickListener {
    final SceltaLingua outer;
    final RadioButton radio1;
    final RadioButton radio2;
    final RadioButton radio3;
    final RadioButton radio4;

    LanguageRadioResetListenerB(SceltaLingua scelta, RadioButton r1, RadioButton r2, RadioButton r3, RadioButton r4) {
        outer = scelta;
        radio1 = r1;
        radio2 = r2;
        radio3 = r3;
        radio4 = r4;
    }

    @Override
    public void onClick(View view) {

            radio1.setChecked(false);
            radio2.setChecked(false);
            radio3.setChecked(false);
            radio4.setChecked(false);
    }
}
