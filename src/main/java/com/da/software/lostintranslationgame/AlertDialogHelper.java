/*
 * Builds and styles a one-button alert dialog and launches share choosers for text or an image
 * file, all through a Context held in a static field. showAlert creates the dialog with an OK
 * button handled by AlertOkListener, shows it, and then recolors its message, title, divider,
 * title panel and button. Because appContext is static, every helper instance uses the context
 * passed to the most recently constructed one.
 */
package com.da.software.lostintranslationgame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class AlertDialogHelper {
    /**
     * Shared by all instances and by both share methods; each constructor call replaces it.
     */
    static Context appContext;
    /**
     * Static flag returned by showAlert and cleared each time showAlert starts.
     */
    static boolean confirmed=false;

    public AlertDialogHelper(Context context) {
        appContext=context;
    }
    /**
     * Returns the static confirmed flag, so an exception caught below yields false because the
     * flag was cleared on entry. The showKeyboard and et arguments go only to the OK listener.
     */
    public boolean showAlert(final String title, final String message, final int drawable, final boolean showKeyboard,final EditText et){
        confirmed=false;
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(appContext);

            alert.setTitle(title);
            alert.setMessage(message);
            alert.setCancelable(true);
            alert.setIcon(drawable);
            confirmed=false;
            alert.setPositiveButton("OK",
                    new AlertOkListener(this,showKeyboard,et));

            final AlertDialog dialog = alert.create();

            // Only below API 23 is the window typed as a system alert; newer levels keep the
            // default window type.
            if (Build.VERSION.SDK_INT < 23) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }

            // The styling below must follow this call, because a dialog's views are installed when
            // it is first shown, and lookups on an unshown dialog find nothing.
            dialog.show();
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.holo_orange_dark);

            TextView mTextView = (TextView) dialog.findViewById(android.R.id.message);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setTextColor(Color.WHITE);
            mTextView.setBackgroundColor(ContextCompat.getColor(appContext,android.R.color.holo_orange_dark));

            // Looks up the framework title id by its fully qualified name; the title panel lookup
            // further down uses the name, type, package form instead.
            int resID = dialog.getContext().getResources()
                    .getIdentifier("android:id/alertTitle", null, null);

            TextView titleView = (TextView) dialog.findViewById(resID);
            titleView.setTextColor(appContext.getResources().getColor(R.color.white)); // change title text color
            titleView.setBackgroundColor(appContext.getResources().getColor(android.R.color.holo_orange_dark)); //title Background

            //color the title divider bar
            resID = dialog.getContext().getResources()
                    .getIdentifier("android:id/titleDivider", null, null);

            View mDividerView = dialog.findViewById(resID);
            // The lookup can yield no view, in which case the divider is left as it is.
            if (mDividerView != null) {
                mDividerView.setBackgroundColor(Color.RED);
            }

            //title area background color
            int titlePanelId = dialog.getContext().getResources()
                    .getIdentifier("topPanel", "id", "android");

            LinearLayout mLinearLayout = (LinearLayout) dialog.findViewById(titlePanelId);
            if (mLinearLayout!=null) mLinearLayout.setBackgroundColor( appContext.getResources().getColor(android.R.color.holo_orange_dark));

            //positive button style
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setGravity(Gravity.CENTER);

            if (positiveButton!=null) {
                positiveButton.setTextColor(Color.WHITE);
                positiveButton.setBackgroundColor(ContextCompat.getColor(appContext,R.color.brown));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return confirmed;
    }

    /**
     * Sends subject and text through a system chooser whose title is the subject.
     */
    public void shareText(String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        appContext.startActivity(Intent.createChooser(intent, subject));
    }

    public void shareImage(String file, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
        appContext.startActivity(Intent.createChooser(intent, subject));
    }

}
