/*
 * Builds a styled, indeterminate loading dialog with resource-based title and message, then shows
 * it and stores it in the progressDialog field of the activity reached through the given listener.
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;

class AnnouncementLoadingDialogTask
  implements Runnable
{
  final SfidaItemClickListener holder;

  AnnouncementLoadingDialogTask(SfidaItemClickListener sfidaClickListener)
  {
    holder=sfidaClickListener;
  }

  @Override
  public void run()
  {
    // Any exception while building or showing the dialog is printed and swallowed, so run ends
    // quietly, possibly without a visible dialog.
    try{
      // This replaces whatever dialog the field held before.
      this.holder.activity.progressDialog = new ProgressDialog(this.holder.activity, R.style.StyledDialog);
      this.holder.activity.progressDialog.setIndeterminate(true);
      String loadingTitle = this.holder.activity.context.getResources().getString(R.string.Dialog_Loading);
      this.holder.activity.progressDialog.setTitle(loadingTitle);
      String loadingMessage = this.holder.activity.context.getResources().getString(R.string.Dialog_Attendere);
      this.holder.activity.progressDialog.setMessage(loadingMessage);
      this.holder.activity.progressDialog.show();
    }
    catch(Exception e){e.printStackTrace();}

  }
}
