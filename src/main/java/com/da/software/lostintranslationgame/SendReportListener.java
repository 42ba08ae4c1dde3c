/*
 * Click handler on SegnalaActivity that reports a word to the server. When all three static
 * connectivity flags are set, it shows a progress dialog, reads the English and Italian fields,
 * and inserts them with a timestamp and the nickname into litg_segnalazioni through
 * ServerRequestTask, then shows a thank-you alert or an error toast. Without a connection it
 * switches to an offline player and opens MenuActivity.
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;

class SendReportListener implements View.OnClickListener {
    final SegnalaActivity holder;

    SendReportListener(SegnalaActivity activity) {
        this.holder=activity;
    }

    @Override
    public void onClick(View v) {
        // All three flags must be true; any false one takes the offline branch.
        if (SegnalaActivity.hasInternet && SegnalaActivity.hasConnection && SegnalaActivity.isReachable) {
            try {
                SegnalaActivity.progressDialog = new ProgressDialog(holder, R.style.StyledDialog);
                SegnalaActivity.progressDialog.setIndeterminate(true);
                SegnalaActivity.progressDialog.setTitle("Reporting sending");
                SegnalaActivity.progressDialog.setMessage("Wait...");
                SegnalaActivity.progressDialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            EditText ign = (EditText) holder.findViewById(R.id.eEng);
            EditText igi = (EditText) holder.findViewById(R.id.eIta);
            String eng = ign.getText().toString();
            String ita = igi.getText().toString();
            // The English text must have at least two characters, so empty or single-letter input
            // only shows a warning.
            if (eng.length() > 1) {
                // Timestamp like yyyyMMddHHmm, twelve digits with a 24-hour hour.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
                Calendar c = Calendar.getInstance();
                java.util.Date d = new java.util.Date();
                c.setTime(d);
                String sdata = formatter.format(c.getTime()).toString();
                ServerRequestTask srt = new ServerRequestTask(holder);
                String sql = "INSERT INTO `litg_segnalazioni` (data,eng,ita,user) VALUES (?,?,?,?)";
                String result = null;
                try {
                    // Values fill the four placeholders in order; String.valueOf turns a null
                    // nickname into "null".
                    result = srt.sendQuery(sql, sdata, eng, ita, String.valueOf(SegnalaActivity.nickname));
                } catch (ExecutionException ex) {
                    ex.printStackTrace();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                // A null result, from a caught exception or no reply, or a reply lacking ">OK<"
                // counts as failure.
                if (result == null || result.indexOf(">OK<") < 0) {
                    if (SegnalaActivity.progressDialog != null) //stop wheel
                        SegnalaActivity.progressDialog.hide();

                    SegnalaActivity.showToast("No server connection.", holder, 20, 20, true);
                } else {
                    if (SegnalaActivity.progressDialog != null) //stop wheel
                        SegnalaActivity.progressDialog.hide();
                    AlertDialogHelper ac = new AlertDialogHelper(holder);
                    ac.showAlert("Notice:", "Incorrect word sent. Your contribution is important to improve this app. Thank you.",R.drawable.questionmark,false,null);
                }
            } else {
                if (SegnalaActivity.progressDialog != null) //stop wheel
                    SegnalaActivity.progressDialog.hide();

				AlertDialogHelper ac=new AlertDialogHelper(holder);
				ac.showAlert("Warning!", "Enter a valid English word." ,R.drawable.munch,false,null);
            }
        } else {
            SegnalaActivity.showToast("No internet connection.", SegnalaActivity.context, 20, 20, true);
            // The offline fallback overwrites the shared static nickname and level before passing
            // them to MenuActivity.
            SegnalaActivity.nickname = "U OFFLINE";
            SegnalaActivity.level = 1;
            Intent i;
            i = new Intent(holder, MenuActivity.class);
            i.putExtra("SNickname", SegnalaActivity.nickname);
            i.putExtra("Livello", SegnalaActivity.level);
            i.setFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
            holder.startActivity(i);
            holder.overridePendingTransition(0, 0);

            // Finishing closes the report screen after MenuActivity starts.
            holder.finish();
        }
    }
}
