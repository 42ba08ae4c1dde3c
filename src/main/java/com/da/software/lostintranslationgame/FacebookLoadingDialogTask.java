/*
 * Runnable that builds an indeterminate progress dialog, takes its title and message from string
 * resources, stores it in FacebookShareActivity's shared static progressDialog and shows it. Any
 * exception while building or showing it is printed and swallowed.
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;

class FacebookLoadingDialogTask
  implements Runnable
{
  final FacebookLoginCallback callback;
  FacebookLoadingDialogTask(FacebookLoginCallback callback)
  { this.callback=callback; }

  @Override
  public void run()
  {
      try {
        // Each run overwrites the static reference, so only the newest dialog stays reachable
        // through it.
        FacebookShareActivity.progressDialog = new ProgressDialog(callback.activity, R.style.StyledDialog);
        FacebookShareActivity.progressDialog.setIndeterminate(true);
        String loadingTitle = callback.activity.getResources().getString(R.string.Dialog_Loading);
        FacebookShareActivity.progressDialog.setTitle(loadingTitle);
        String loadingMessage = callback.activity.getResources().getString(R.string.Dialog_Attendere);
        FacebookShareActivity.progressDialog.setMessage(loadingMessage);
        FacebookShareActivity.progressDialog.show();
      }catch(Exception e){e.printStackTrace();}
  }
}
