/*
 * Sets the shared static difficulty to 1, then hands the same dialog and button to a new
 * ResumeTrainingDialogListener, so this path differs from that one only by the difficulty reset.
 */
package com.da.software.lostintranslationgame;

import android.content.DialogInterface;

class StartTrainingDialogListener implements DialogInterface.OnClickListener {
    final PartiteItemClickListener parent;

    StartTrainingDialogListener(PartiteItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        PartiteActivity.difficulty = 1;
        new ResumeTrainingDialogListener(parent).onClick(dialogInterface, i);
    }
}
