package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;

class FacebookLoadingDialogTask
  implements Runnable
{
  final FacebookLoginCallback activity;
  FacebookLoadingDialogTask(FacebookLoginCallback gLoginCallback)
  { this.activity=gLoginCallback; }

  @Override
  public void run()
  {
      try {
        FacebookShareActivity.progressDialog = new ProgressDialog(activity.activity, R.style.StyledDialog);
        FacebookShareActivity.progressDialog.setIndeterminate(true);
        String loadingTitle = activity.activity.getResources().getString(R.string.Dialog_Loading);
        FacebookShareActivity.progressDialog.setTitle(loadingTitle);
        String loadingMessage = activity.activity.getResources().getString(R.string.Dialog_Attendere);
        FacebookShareActivity.progressDialog.setMessage(loadingMessage);
        FacebookShareActivity.progressDialog.show();
      }catch(Exception e){e.printStackTrace();}
  }
}
