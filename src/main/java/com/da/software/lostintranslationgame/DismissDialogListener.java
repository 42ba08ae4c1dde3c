/*
 * Dialog button handler that only closes the dialog it belongs to, and does nothing when the
 * dialog reference is null.
 */
package com.da.software.lostintranslationgame;

import android.content.DialogInterface;

class DismissDialogListener implements android.content.DialogInterface.OnClickListener {

    final ListaPartiteActivity listaActivity;

    DismissDialogListener(ListaPartiteActivity listaActivity) {
        this.listaActivity = listaActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {

        if (dialog != null) dialog.dismiss();
    }
}
