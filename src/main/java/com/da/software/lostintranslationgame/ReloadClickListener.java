package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

class ReloadClickListener implements View.OnClickListener
{
	final DettaglioParoleActivity activity;

	ReloadClickListener(DettaglioParoleActivity activity)
	  {
	    this.activity = activity;
	  }

	@Override
	public void onClick(View v) {
		try
	       {
	         	final ProgressDialog Dialog = new ProgressDialog(activity,R.style.StyledDialog);
	    	       Dialog.setIndeterminate(true);
	    	       //Set the title text of the dialog
	    	       Dialog.setTitle(activity.getResources().getString(R.string.Dialog_Loading));
	    	       Dialog.setMessage(activity.getResources().getString(R.string.Dialog_Attendere));
	    	       //Display the progress dialog
	    	       Dialog.show();
	       }
	       catch(Exception e)
	       {
	        e.printStackTrace();  
	       }
			 // toggle the opponent view
			activity.hasOpponent = !activity.hasOpponent;
			String sopponent="false";
			if (activity.hasOpponent)
				sopponent = "true";

			Intent i = (activity.getIntent());
			// close the current screen
			activity.finish();
			// start next one

			i.putExtra("SNickname", activity.nickname);
			i.putExtra("Livello", activity.level);
			i.putExtra("parole", activity.words);
			i.putExtra("risultato", activity.results);
			i.putExtra("id", activity.userId);
			i.putExtra("id_partita", activity.matchId);
			i.putExtra("tipogame", activity.gameType);
			i.putExtra("parole2", activity.opponentWords);
			i.putExtra("risultato2", activity.opponentResults);
			i.putExtra("avversario", sopponent);
			activity.startActivity(i);
			// no transition animation
			activity.overridePendingTransition(0, 0);
			activity.finish();
	}

   
	
   
}
