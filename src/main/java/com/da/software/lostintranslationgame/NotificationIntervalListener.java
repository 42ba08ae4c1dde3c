/*
 * Spinner listener that maps the chosen interval label to a code from 1 to 8 in
 * Impostazioni.notifiche. After that it stops and restarts LostInTranslationService. It also
 * recolors the displayed item, the spinner's first child, on every pick.
 */
package com.da.software.lostintranslationgame;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

 class NotificationIntervalListener
  implements android.widget.AdapterView.OnItemSelectedListener
{

  final ImpostazioniActivity activity;
  final Spinner spinner;

  NotificationIntervalListener(ImpostazioniActivity impostazioniactivity, Spinner spinner1)
  {
    this.activity = impostazioniactivity;
    this.spinner=spinner1;
  }

  @Override
  public void onItemSelected(AdapterView adapterview, View view, int i, long l)
  {
    String s = null;
    ((TextView)spinner.getChildAt(0)).setTextColor(Color.WHITE);
    spinner.getChildAt(0).setBackgroundColor(Color.MAGENTA);
    s = spinner.getItemAtPosition(i).toString();
    // This compares by reference with the empty literal. A label outside the eight listed runs no
    // update but still restarts the service.
    if(s != "")
    {
      String query="";
      // Codes rise with the interval, e.g. 30s stores 1, 5min stores 4 and 60min stores 8.
      if(s.equals("30s"))
      {
       query="UPDATE Impostazioni Set notifiche=1";
        ImpostazioniActivity.localDatabase.executeSql(query);
      }
      if(s.equals("1min"))
      {
        query="UPDATE Impostazioni Set notifiche=2";
        ImpostazioniActivity.localDatabase.executeSql(query);
      }
      if(s.equals("3min"))
      {
        query="UPDATE Impostazioni Set notifiche=3";
        ImpostazioniActivity.localDatabase.executeSql(query);
      }
      if(s.equals("5min"))
      {
        query="UPDATE Impostazioni Set notifiche=4";
        ImpostazioniActivity.localDatabase.executeSql(query);
      }
      if(s.equals("10min"))
      {
        query="UPDATE Impostazioni Set notifiche=5";
        ImpostazioniActivity.localDatabase.executeSql(query);
      }
      if(s.equals("15min"))
      {
        query="UPDATE Impostazioni Set notifiche=6";
        ImpostazioniActivity.localDatabase.executeSql(query);
      }
      if(s.equals("30min"))
      {
        query="UPDATE Impostazioni Set notifiche=7";
        ImpostazioniActivity.localDatabase.executeSql(query);
      }
      if(s.equals("60min"))
      {
        query="UPDATE Impostazioni Set notifiche=8";
        ImpostazioniActivity.localDatabase.executeSql(query);
      }

      // The service is stopped and then started on every selection; failures are printed and
      // swallowed.
      try{
        activity.stopService(new Intent(activity, LostInTranslationService.class));
        activity.startService(new Intent(activity, LostInTranslationService.class));
        }
        catch(Exception e){e.printStackTrace();}

    }
  }

  /**
   * Clearing the selection changes nothing.
   */
  @Override
  public void onNothingSelected(AdapterView adapterview)
  {
  }
}
