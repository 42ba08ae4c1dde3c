/*
 * Saves a PNG of a view to external storage and handles the storage permission this needs. The
 * constructor stores the view and activity in static fields, so the most recent helper replaces
 * them for every instance. captureScreenshot returns the saved file's path, or an empty string
 * when permission is missing or saving fails. Without permission it shows a styled alert whose OK
 * button leads to requestStoragePermission through ScreenshotDialogClickListener. Resource strings
 * are read through NewTabelloneActivity.appContext, which captureScreenshot sets from the
 * activity.
 */
package com.da.software.lostintranslationgame;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ScreenshotHelper {
	public static View screenshotView ; 
	public static Activity activity ;
	public ScreenshotHelper(View screen, Activity act){
		screenshotView = screen;
		activity = act;
	}

    /**
     * Fourteen-digit yyyyMMddHHmmss text of the current time, used as the file-name suffix; two
     * captures in the same second share one name.
     */
    public static String getTimestamp(){ 
    	Calendar cal= Calendar.getInstance();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss"); 
		return sdf.format(cal.getTime()); 
    }

	/**
	 * True only when the app holds WRITE_EXTERNAL_STORAGE.
	 */
	private boolean hasWritePermission() {
		return activity.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * If Android asks for a rationale, this shows an explanation alert and a dialog whose OK goes
	 * to StoragePermissionRequestListener. Otherwise it requests write and read permission
	 * directly. The write permission is checked right away afterwards, not after the user has
	 * answered.
	 */
	final void requestStoragePermission(){
		if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE))
		{
	        String titolo = NewTabelloneActivity.appContext.getResources().getString(R.string.Alert_Permessi);
	        String messaggio = NewTabelloneActivity.appContext.getResources().getString(R.string.Alert_Android5);
			AlertDialogHelper dialogHelper = new AlertDialogHelper(activity);
			dialogHelper.showAlert(titolo,messaggio,R.drawable.munch, false, null);
			
			String com_para = NewTabelloneActivity.appContext.getString(R.string.Alert_vuoi_giocare);
			new AlertDialog.Builder(activity).setTitle("Authorization:").setMessage(com_para).setPositiveButton("OK", 
		            new StoragePermissionRequestListener(this)).show();
		} else {
			// Request code 1 identifies this request in the activity's permission-result callback.
			ActivityCompat.requestPermissions(ScreenshotHelper.activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
		}
		if(!hasWritePermission()) {
	        String titolo = NewTabelloneActivity.appContext.getResources().getString(R.string.Alert_Permessi);
	        String messaggio = "You can not share the results of matches or the screens of Lost In Translation Game without first ensuring the write permissions to the application.";
			AlertDialogHelper dialogHelper = new AlertDialogHelper(activity);
			dialogHelper.showAlert(titolo,messaggio,R.drawable.munch, false, null);
		}
	}


	@SuppressLint({ "ApplySharedPref", "SimpleDateFormat", "InlinedApi" })
	@SuppressWarnings("deprecation")
	public String captureScreenshot() {
		String rit = "" ;
		try {

			// Set here because later string and colour lookups in this method read it.
			NewTabelloneActivity.appContext = activity.getBaseContext();
			if (hasWritePermission() ){
				// Turning on the drawing cache lets getDrawingCache return a bitmap of what the
				// view currently shows.
				screenshotView.setDrawingCacheEnabled(true);
				Bitmap screen = screenshotView.getDrawingCache();
				String folder = "/data/data/"+NewTabelloneActivity.appContext.getPackageName();
				String sFileNameOnDevice = folder+"/lintg_screenshot.png";
				String nomefile = getTimestamp() ;
				// Gives a file such as <external storage>/litg/lintg_screenshot<timestamp>.png.
				String path = Environment.getExternalStorageDirectory() + "/litg/lintg_screenshot"+nomefile+ ".png";
				File imageFile = new File(path);
				try {
					File dir = new File(Environment.getExternalStorageDirectory(), "litg");
					// Creates the litg folder on first use.
					if(!dir.exists())
						dir.mkdirs();
					
					if(!imageFile.exists()) {
						try {
							imageFile.createNewFile();
						} catch (IOException e) {
							// A failed create clears path, so the method returns an empty string
							// even if the write below goes through.
							path ="";
							e.printStackTrace();
						}
					} else {
						// A file with the same timestamp is deleted and recreated, so a second
						// capture within one second replaces the first.
						imageFile.delete();
						try {
							imageFile.createNewFile();
						} catch (IOException e) {
							path ="";
							e.printStackTrace();
						}
					}
			    	FileOutputStream fout = new FileOutputStream(imageFile);
			        // PNG is lossless, so the quality value 100 has no effect.
			        screen.compress(Bitmap.CompressFormat.PNG, 100, fout);
					fout.flush();
					fout.close();
			        // The path is returned only after the stream has been written and closed
			        // without an exception.
			        rit = path;
				} catch (Exception ioe) {
					ioe.printStackTrace();
				}

				
			}  else  {
				// The display size is read here so the dialog can be resized at the end for short
				// screens.
				Display display = activity.getWindowManager().getDefaultDisplay();
				final int larghezza = display.getWidth();
				final int altezza = display.getHeight();
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(NewTabelloneActivity.appContext.getResources().getString(R.string.Alert_Permessi));
				builder.setMessage(NewTabelloneActivity.appContext.getResources().getString(R.string.Alert_Android5));
				builder.setCancelable(true);
				builder.setIcon(R.drawable.questionmark);
				builder.setPositiveButton("OK", new ScreenshotDialogClickListener(this));
				final AlertDialog alert = builder.create();

				// Below Marshmallow, the dialog window is given the system-alert type.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				}
				// show() runs before the styling, because it builds the dialog views that the
				// lookups below find.
				alert.show();
				

		        alert.getWindow().setBackgroundDrawableResource(android.R.color.holo_orange_dark);
		        TextView textView=(TextView) alert.findViewById(android.R.id.message);
		        textView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		        textView.setTextColor(Color.WHITE);
				textView.setBackgroundColor(ContextCompat.getColor(NewTabelloneActivity.appContext, android.R.color.holo_orange_dark));

	    		// The title view is looked up by its framework id name, not through a compile-time
	    		// id.
	    		TextView textViewTitolo = (TextView) alert.findViewById(alert.getContext().getResources().getIdentifier("android:id/alertTitle", null, null));
	    		textViewTitolo.setTextColor(NewTabelloneActivity.appContext.getResources().getColor(R.color.white));
	    		textViewTitolo.setBackgroundColor(NewTabelloneActivity.appContext.getResources().getColor(android.R.color.holo_orange_dark));

				// Get the alert dialog title divider view and change background color
	    		View titleDivider = alert.findViewById(alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
				// The divider, button panel and top panel may not exist under every platform
				// theme, so each is styled only when found.
				if (titleDivider != null) 
					titleDivider.setBackgroundColor(Color.RED);

	    		View alertDialog_buttonPanel = alert.findViewById(activity.getResources().getIdentifier( "buttonPanel", "id", "android" ) );
				if(alertDialog_buttonPanel!=null)
					alertDialog_buttonPanel.setBackgroundColor(NewTabelloneActivity.appContext.getResources().getColor(android.R.color.holo_orange_dark));

	    		View topPanel = alert.findViewById(activity.getResources().getIdentifier( "topPanel", "id", "android" ) );
				if(topPanel!=null)
					topPanel
	                .setBackgroundColor(NewTabelloneActivity.appContext.getResources().getColor(android.R.color.holo_orange_dark));

				Button	btn = alert.getButton(DialogInterface.BUTTON_POSITIVE );
				btn.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
				if (btn != null) {
					btn.setTextColor(Color.GREEN);
					btn.setBackgroundColor(ContextCompat.getColor(NewTabelloneActivity.appContext, R.color.orangelight));
				} 

				// Screens at least 900 px tall keep the default dialog size. Shorter ones get 80%
				// of the width and 40% of the height, so 720x800 becomes 576x320.
				if (altezza >= 900) {
				} else {
					Window setParameter = alert.getWindow();
					double dLarghezza = larghezza;
					double dAltezza = altezza;
					setParameter.setLayout((int)(dLarghezza * 0.8), (int)(dAltezza * 0.4));
				}
			}
		} catch (Exception e) {
		}
		// Empty unless the write above finished; any other exception is swallowed by the outer
		// catch.
		return rit;
	}

}
