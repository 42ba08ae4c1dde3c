/*
 * Handles a reload click by showing a loading dialog, flipping the activity's opponent flag, and
 * relaunching the same activity with its current state written into the intent extras. The detail
 * screen is rebuilt showing the other side's view.
 */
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
	         	// Failures while creating or showing the dialog are only printed, so the reload
	         	// still goes ahead.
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
			activity.avversario = !activity.avversario;
			// The toggled flag is sent as the text "true" or "false" rather than as a boolean
			// extra.
			String sopponent="false";
			if (activity.avversario)
				sopponent = "true";

			// Reuses the intent that started this activity, so any extras not overwritten below
			// carry over unchanged.
			Intent i = (activity.getIntent());
			// close the current screen
			activity.finish();
			// start next one

			i.putExtra("SNickname", activity.nickname);
			i.putExtra("Livello", activity.livello);
			i.putExtra("parole", activity.parole);
			i.putExtra("risultato", activity.risultato);
			i.putExtra("id", activity.id);
			i.putExtra("id_partita", activity.id_partita);
			i.putExtra("tipogame", activity.tipogame);
			i.putExtra("parole2", activity.parole2);
			i.putExtra("risultato2", activity.risultato2);
			i.putExtra("avversario", sopponent);
			// Starting the updated intent recreates the screen with the flipped flag.
			activity.startActivity(i);
			// no transition animation
			activity.overridePendingTransition(0, 0);
			activity.finish();
	}

   
	
   
}
