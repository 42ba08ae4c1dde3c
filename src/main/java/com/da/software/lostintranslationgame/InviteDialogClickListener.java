/*
 * Handles a click on the invite dialog by closing it and then sharing an invitation text built
 * from a string resource, the player's nickname and the app's store link.
 */
package com.da.software.lostintranslationgame;

import android.content.DialogInterface;

class InviteDialogClickListener implements android.content.DialogInterface.OnClickListener {

    final ListaPartiteActivity listaActivity;

    InviteDialogClickListener(ListaPartiteActivity listaActivity) {
        this.listaActivity = listaActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Sharing runs even if dismissing failed, and any exception from building or sharing the
        // text is only printed, so the click cannot crash the activity.
        try {
            AlertDialogHelper test = new AlertDialogHelper(listaActivity);
            String messaggio = "Lost In Translation Game:";
            // Reads the static context and nickname of ListaPartiteActivity, so both must be set
            // before this click.
            test.shareText(messaggio, ListaPartiteActivity.context.getString(R.string.Alert_vuoi_giocare) + ListaPartiteActivity.nickname + ".\n Link: https://play.google.com/store/apps/details?id=com.da.software.lostintranslationgame");
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }
}
