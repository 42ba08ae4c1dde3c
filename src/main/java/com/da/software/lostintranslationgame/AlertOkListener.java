/*
 * Closes a dialog, optionally shows the soft keyboard again for a given text field, and then
 * records the confirmation in a static flag on AlertDialogHelper.
 */
package com.da.software.lostintranslationgame;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class AlertOkListener implements DialogInterface.OnClickListener {
    final AlertDialogHelper alertHelper;
    final boolean showKeyboard;
    final EditText input;

    AlertOkListener(AlertDialogHelper helper, boolean showKeyboard, EditText et) {
        alertHelper = helper;
        this.showKeyboard = showKeyboard;
        input = et;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        //riapre la tastiera
        if (showKeyboard) {
            // The input method service comes from AlertDialogHelper's static application context,
            // not from the dialog. Flags 0 request the keyboard for the stored EditText.
            InputMethodManager imm = (InputMethodManager) AlertDialogHelper.appContext.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(input, 0);
        }
        // The flag is a static field, so the confirmation is read through AlertDialogHelper and
        // not through this listener instance.
        AlertDialogHelper.confirmed = true;
    }
}
