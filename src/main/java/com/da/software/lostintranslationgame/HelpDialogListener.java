/*
 * Returns from the help screen to the menu when any dialog button is pressed, passing
 * HelpActivity's static nickname and level along as extras.
 */
package com.da.software.lostintranslationgame;

import android.content.DialogInterface;
import android.content.Intent;

class HelpDialogListener implements DialogInterface.OnClickListener {
	final HelpActivity a;
	HelpDialogListener(HelpActivity a) {
		this.a = a;
	}
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        Intent intent = new Intent(a, MenuActivity.class);
    	intent.putExtra("SNickname",HelpActivity.nickname);
    	intent.putExtra("Livello",HelpActivity.level);
        a.startActivity(intent); 
        // Passing zero for both animations switches to the menu with no transition.
        a.overridePendingTransition(0, 0);
        a.finish();
        dialog.dismiss();
    }
}
