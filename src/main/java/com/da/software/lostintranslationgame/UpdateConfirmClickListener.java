/*
 * Dismisses the dialog, then opens this app's Play Store page with an ACTION_VIEW intent started
 * from the mainActivity of the given MainActivityAnimationEndListener.
 */
package com.da.software.lostintranslationgame;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UpdateConfirmClickListener implements DialogInterface.OnClickListener {
    final MainActivityAnimationEndListener owner;

    UpdateConfirmClickListener(MainActivityAnimationEndListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.mainActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.da.software.lostintranslationgame")));
    }
}
