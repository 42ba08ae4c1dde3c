/*
 * Dialog button handler that closes the dialog, writes the installed version through
 * MainActivity.writeVersionFile, then starts a fresh MainActivity and finishes the current one.
 */
package com.da.software.lostintranslationgame;

import android.content.DialogInterface;
import android.content.Intent;

class RestartMainDialogListener implements DialogInterface.OnClickListener {
    final MainActivityAnimationEndListener owner;

    RestartMainDialogListener(MainActivityAnimationEndListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.mainActivity.writeVersionFile(MainActivity.installedVersion, owner.mainActivity);
        Intent intent = new Intent(owner.mainActivity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Transitions are disabled both before and after startActivity, so the relaunch shows no
        // animation.
        owner.mainActivity.overridePendingTransition(0, 0);
        owner.mainActivity.startActivity(intent);
        owner.mainActivity.overridePendingTransition(0, 0);
        // Finishing the old instance leaves only the newly started one.
        owner.mainActivity.finish();
    }
}
