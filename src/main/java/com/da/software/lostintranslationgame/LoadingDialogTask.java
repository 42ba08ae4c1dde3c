/*
 * Runnable that creates an indeterminate loading dialog for the click listener's activity, stores
 * it in that activity's loadingDialog field and shows it. Exceptions are printed and swallowed.
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;

class LoadingDialogTask
  implements Runnable
{
  final MenuItemClickListener holder;
  LoadingDialogTask(MenuItemClickListener menuItemClickListener)
  {holder=menuItemClickListener;}

  @Override
  public void run()
  {
    try {
      holder.activity.loadingDialog = new ProgressDialog(holder.activity, R.style.StyledDialog);
      holder.activity.loadingDialog.setIndeterminate(true);
      // The strings come from MenuActivity's static appContext rather than from the holder's
      // activity, so that static must already be set.
      String loadingTitle = MenuActivity.appContext.getResources().getString(R.string.Dialog_Loading);
      holder.activity.loadingDialog.setTitle(loadingTitle);
      String loadingMessage = MenuActivity.appContext.getResources().getString(R.string.Dialog_Attendere);
      holder.activity.loadingDialog.setMessage(loadingMessage);
      holder.activity.loadingDialog.show();
    }catch(Exception e){e.printStackTrace();}
  }
}
