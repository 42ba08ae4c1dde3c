/*
 * Reads every nickname from the local Avversari table into the shared
 * RicercaAvversarioActivity.recentNicknames array, upper-cased, and shows them in an orange picker
 * dialog whose choice goes to OpponentChoiceClickListener. With no rows it hides any progress
 * dialog and shows a warning instead. It runs on the UI thread, started by
 * RecentOpponentsClickListener.
 */
package com.da.software.lostintranslationgame;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

class RecentOpponentsTask implements Runnable {
    final RecentOpponentsClickListener parent;


    RecentOpponentsTask(RecentOpponentsClickListener recentOpponentsClickListener) {
        parent = recentOpponentsClickListener;
    }

    public void run() {
        Cursor cursoreAvversari;

        // i survives the loop and ends equal to the row count, so it decides below whether the
        // list or the warning is shown.
        int i = 0;
        cursoreAvversari = RicercaAvversarioActivity.database.query("Select nickname FROM Avversari");
        if (cursoreAvversari.moveToFirst()) {
            int totaleRighe = cursoreAvversari.getCount();
            // The array grows by one slot per row: with 3 rows it becomes length 1, 2, then 3,
            // each time copying the earlier names, so entries left over from a previous, longer
            // list are dropped.
            for (i = 0; i < totaleRighe; i++) {
                // resize the list to i + 1 entries, keeping what fits
                String[] nuovi = new String[i + 1];
                if (RicercaAvversarioActivity.recentNicknames != null) {
                    System.arraycopy(RicercaAvversarioActivity.recentNicknames, 0, nuovi, 0,
                            Math.min(RicercaAvversarioActivity.recentNicknames.length, nuovi.length));
                }
                RicercaAvversarioActivity.recentNicknames = nuovi;
                RicercaAvversarioActivity.recentNicknames[i] = cursoreAvversari.getString(0).toUpperCase();
                cursoreAvversari.moveToNext();
            }
        }
        cursoreAvversari.close();
        if (i > 0) {
            // Any exception while building or styling the dialog is printed and skipped, and the
            // keyboard step after it still runs.
            try {

                AlertDialog.Builder builder = new AlertDialog.Builder(parent.activity);


                builder.setTitle("Select opponent:");

                builder.setItems(RicercaAvversarioActivity.recentNicknames,new OpponentChoiceClickListener(RecentOpponentsTask.this));

                AlertDialog alert = builder.create();
                alert.show();
                alert.getWindow().setBackgroundDrawableResource(android.R.color.holo_orange_dark);
                // The title view is found by the platform identifier android:id/alertTitle so it
                // can be recolored.
                TextView alertTitle = (TextView) alert.findViewById(alert.getContext().getResources().getIdentifier("android:id/alertTitle", null, null));
                alertTitle.setTextColor(RicercaAvversarioActivity.appContext.getResources().getColor(R.color.white));
                alertTitle.setBackgroundColor(RicercaAvversarioActivity.appContext.getResources().getColor(android.R.color.holo_orange_dark));
                ListView alertitems = alert.getListView();
                ColorDrawable divcolor = new ColorDrawable(Color.WHITE);
                alertitems.setDivider(divcolor);
                alertitems.setDividerHeight(2);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Brings the soft keyboard back for the search field, which the click listener hid.
            if (parent.activity.getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) parent.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(parent.searchText, InputMethodManager.SHOW_IMPLICIT);
            }
        } else {
            if (RicercaAvversarioActivity.progressDialog != null)
                RicercaAvversarioActivity.progressDialog.hide();
            RicercaAvversarioActivity.warningDialog.showAlert("Warning!", "It was not found any recent opponent!", R.drawable.munch, false, null);
        }

    }
}
