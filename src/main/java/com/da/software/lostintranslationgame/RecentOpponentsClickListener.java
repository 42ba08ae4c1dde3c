/*
 * Handles taps on the recent-opponents button: hides the keyboard if a view has focus, then runs
 * RecentOpponentsTask to show the opponent list.
 */
package com.da.software.lostintranslationgame;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

class RecentOpponentsClickListener implements View.OnClickListener {
    final RicercaAvversarioActivity activity;
    final Button button;
    final EditText searchText;


    RecentOpponentsClickListener(RicercaAvversarioActivity ricercaAvversarioActivity, Button searchBtn, EditText searchEditText) {
        activity = ricercaAvversarioActivity;
        button = searchBtn;
        searchText = searchEditText;
    }

    @Override
    public void onClick(View v) {
        // disabilitiamo il tasto, onde evitare clicks
        // multipli
        button.setEnabled(false);
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // onClick already runs on the UI thread, so runOnUiThread executes the task at once; the
        // button therefore stays disabled for the whole task and is re-enabled only after it
        // returns.
        activity.runOnUiThread(new RecentOpponentsTask(RecentOpponentsClickListener.this));
        // riabilitiamo il tasto
        button.setEnabled(true);
    }
}
