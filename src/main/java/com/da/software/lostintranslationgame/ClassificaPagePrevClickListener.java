/*
 * Handles a tap on the previous-page button of the paged ClassificaActivity screen. On page 0 it
 * only hides the button; otherwise it shows a loading dialog, moves the shared static page counter
 * back by one, and sets both buttons' visibility. It then relaunches ClassificaActivity with the
 * nickname, level and new page as extras.
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

class ClassificaPagePrevClickListener  implements View.OnClickListener {
    final ClassificaActivity activity;
    final Button previous;
    final Button next;

    ClassificaPagePrevClickListener(ClassificaActivity a, Button p, Button n) {
        activity = a;
        previous = p;
        next = n;
    }

    public void onClick(View v) {
        // On page 0 the check is 0 - 1 < 0, so nothing is reloaded and the counter never goes
        // below 0.
        if ((ClassificaActivity.page - 1) < 0) {
            previous.setVisibility(View.INVISIBLE);
            return;
        }
        try {
            final ProgressDialog dialog = new ProgressDialog(activity, R.style.StyledDialog);
            dialog.setIndeterminate(true);
            dialog.setTitle(activity.getResources().getString(R.string.Dialog_Loading));
            dialog.setMessage(activity.getResources().getString(R.string.Dialog_Attendere));
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // From page 2 the counter becomes 1 and the button stays visible; from page 1 it becomes 0
        // and the button is hidden.
        ClassificaActivity.page--;
        if (ClassificaActivity.page <= 0) previous.setVisibility(View.INVISIBLE);
        else previous.setVisibility(android.view.View.VISIBLE);
        next.setVisibility(android.view.View.VISIBLE);
        Intent intent = new Intent(activity.getBaseContext(), ClassificaActivity.class);
        // With NO_HISTORY the relaunched screen is not kept on the back stack, so paging does not
        // pile up copies of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("SNickname", ClassificaActivity.nickname);
        intent.putExtra("Livello", ClassificaActivity.level);
        intent.putExtra("pagina", ClassificaActivity.page);
        activity.startActivity(intent);
        // Passing 0 for both animations makes the reload appear in place.
        activity.overridePendingTransition(0, 0);
    }
}
