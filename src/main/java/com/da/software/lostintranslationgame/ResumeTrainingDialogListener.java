/*
 * Starts a training game against COMPUTER from a dialog button and finishes the PartiteActivity
 * held by the given PartiteItemClickListener. The nickname, level and chosen difficulty come from
 * PartiteActivity's static fields.
 */
package com.da.software.lostintranslationgame;

import android.content.DialogInterface;
import android.content.Intent;

class ResumeTrainingDialogListener implements DialogInterface.OnClickListener {
    final PartiteItemClickListener parent;

    ResumeTrainingDialogListener(PartiteItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The null check lets onClick be called directly, with no dialog to dismiss.
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        Intent intent = new Intent(parent.partiteActivity, Game_Activity.class);
        intent.putExtra("SNickname", PartiteActivity.nickname);
        intent.putExtra("aNickname", "COMPUTER");
        intent.putExtra("Livello", PartiteActivity.level);
        intent.putExtra("TipoGame", "Allenamento");
        intent.putExtra("StartLivello", PartiteActivity.difficulty);
        parent.partiteActivity.startActivity(intent);
        parent.partiteActivity.overridePendingTransition(0, 0);
        parent.partiteActivity.finish();
    }
}
