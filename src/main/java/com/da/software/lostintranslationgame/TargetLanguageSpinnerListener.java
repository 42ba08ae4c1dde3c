/*
 * Spinner listener that records the chosen target language as a numeric code string in
 * ImpostazioniActivity's static targetLanguage. It also recolors the displayed item on each pick.
 */
package com.da.software.lostintranslationgame;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

class TargetLanguageSpinnerListener
  implements android.widget.AdapterView.OnItemSelectedListener
{
  final ImpostazioniActivity activity;
  final Spinner spinner;

  TargetLanguageSpinnerListener(ImpostazioniActivity impostazioniactivity, Spinner spinner1)
  {
    activity = impostazioniactivity;
    spinner = spinner1;
  }

  @Override
  public void onItemSelected(AdapterView adapterview, View view, int i, long l)
  {
    String s = null;
    ((TextView)spinner.getChildAt(0)).setTextColor(Color.WHITE);
    spinner.getChildAt(0).setBackgroundColor(Color.MAGENTA);
    s = spinner.getItemAtPosition(i).toString();
    // English maps to "0", Italian to "1", Spanish to "2" and French to "3". Any other label keeps
    // the previous code, and nothing is written to the database here.
    if(s != "") {
      if(s.equals("Italian") )
      {  ImpostazioniActivity.targetLanguage = "1";  }
      if(s.equals("English") )
      {  ImpostazioniActivity.targetLanguage = "0";  }
      if(s.equals("Spanish") )
      {  ImpostazioniActivity.targetLanguage = "2";  }
      if(s.equals("French") )
      {  ImpostazioniActivity.targetLanguage = "3";  }
    }
  }

  @Override
  public void onNothingSelected(AdapterView adapterview)
  {
  }
}
