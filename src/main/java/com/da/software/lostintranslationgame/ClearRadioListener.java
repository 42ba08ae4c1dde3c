package com.da.software.lostintranslationgame;

import android.view.View;
import android.widget.RadioButton;

class ClearRadioListener implements View.OnClickListener {
    final SceltaLingua activity;
    final RadioButton rb_Diff;
    final RadioButton rb_Easy;
    final RadioButton rb_Hard;
    final RadioButton rb_normal;

    ClearRadioListener(SceltaLingua activity, RadioButton radioButton, RadioButton radioButton1, RadioButton radioButton2, RadioButton radioButton3) {
        this.activity = activity;

        rb_Diff = radioButton;
        rb_Easy = radioButton1;
        rb_normal = radioButton2;
        rb_Hard = radioButton3;
    }

    @Override
    public void onClick(View v) {
        rb_Diff.setChecked(false);
        rb_Easy.setChecked(false);
        rb_normal.setChecked(false);
        rb_Hard.setChecked(false);
    }
}
