/*
 * Records every compacted match id in Eliminate and deletes those matches from Partite. It then
 * switches the button to the empty-trash icon and restarts ListaPartiteActivity.
 */
package com.da.software.lostintranslationgame;

import android.view.View;
import android.widget.ImageButton;

class TrashButtonListener implements View.OnClickListener {
    final ListaPartiteActivity activity;
    final ImageButton button;

    TrashButtonListener(ListaPartiteActivity activity, ImageButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // le partite compattate (concluse o scadute) vengono eliminate dalla lista
        ListaPartiteActivity.db.executeSql("INSERT INTO Eliminate (id_partita) SELECT DISTINCT id_partita FROM Partite WHERE compatta = 1");
        // The INSERT must come first, because the DELETE takes its ids from Eliminate, including
        // ids recorded by earlier clicks.
        ListaPartiteActivity.db.executeSql("DELETE FROM Partite WHERE id_partita in (SELECT id_partita FROM Eliminate)");
        button.setImageResource(R.drawable.trashempity);
        ListaPartiteActivity.restartActivity(activity);
    }
}
