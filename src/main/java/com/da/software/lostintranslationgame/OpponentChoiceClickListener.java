/*
 * Dialog click handler that copies the chosen recent nickname into the search field of the owning
 * task's parent activity.
 */
package com.da.software.lostintranslationgame;

import android.content.DialogInterface;

class OpponentChoiceClickListener implements DialogInterface.OnClickListener {
    final RecentOpponentsTask owner;

    OpponentChoiceClickListener(RecentOpponentsTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the clicked item's index, so the dialog's items must follow recentNicknames
        // order.
        owner.parent.searchText.setText(RicercaAvversarioActivity.recentNicknames[which]);
    }
}
