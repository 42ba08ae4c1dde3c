/*
 * On cancel of the menu's dialog, stops the download task and resets ID_Annuncio to 0 in the
 * Impostazioni table.
 */
package com.da.software.lostintranslationgame;

import android.content.DialogInterface;

class MenuCancelListener  implements DialogInterface.OnCancelListener {
    final MenuActivity menu;
    final DbDownloadTask task;

    MenuCancelListener(MenuActivity menuActivity, DbDownloadTask downloadTask) {
        menu = menuActivity;
        task = downloadTask;
    }

    public void onCancel(DialogInterface dialog) {
        // Passing true lets the task's running thread be interrupted, not just its pending result
        // dropped.
        task.cancel(true);
        MenuActivity.database.executeSql("UPDATE Impostazioni Set ID_Annuncio=" + 0);
    }
}
