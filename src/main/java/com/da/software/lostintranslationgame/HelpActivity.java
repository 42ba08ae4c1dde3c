/*
 * Shows a full-screen slideshow of help images with a circle page indicator, plays a slide-in
 * animation on one image, and on back press reads the player's nickname and level from the
 * settings table before showing a styled yes/no dialog. onCreate chooses the image set, sets the
 * layout and then calls setupPager, which fills the adapter, binds the indicator, stores pageCount
 * and starts a repeating 30-second timer. Each page selection stores pageIndex and schedules a
 * one-shot task 3 seconds later that advances or wraps the pager. The pager, page index, page
 * count and image set are static fields shared by these steps.
 */
package com.da.software.lostintranslationgame;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class HelpActivity extends AppCompatActivity {
	/**
	 * Assigned in setupPager; the delayed page-advance runnable reads it, so setupPager must run
	 * before any page is selected.
	 */
	static ViewPager pager;
	 static boolean showToasts = false;
	 static String nickname="";
	 static int level=0;
	 static String statusText = "";
	 /**
	  * Written on every page selection and read 3 seconds later by the scheduled runnable, which
	  * therefore acts on the most recently selected page at that moment.
	  */
	 static int pageIndex=0;
    /**
     * Set in onCreate before setupPager; both branches there assign defaultHelpImages.
     */
    private static Integer[] helpImages;
 	private static final Integer[] defaultHelpImages = new Integer[] { R.drawable.help1, R.drawable.help2,R.drawable.help3,R.drawable.help4,R.drawable.help5,R.drawable.help6,};
 	private static final Integer[] noImages = new Integer[] { };
 
 	/**
 	 * Number of help pages; the last valid pager index is pageCount - 1, which the wrap-around
 	 * logic relies on.
 	 */
 	static int pageCount=0;

 	
	private ArrayList<Integer> imageList = new ArrayList<Integer>();
	
	
	private View.OnTouchListener touchListener = new TouchLogListener(this);
	
	 /**
	  * Changes nothing unless the view's layout params support margins; requestLayout makes the
	  * new margins take effect.
	  */
	 private void setViewMargins(View v, int l, int t, int r, int b) {
         if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
        	 ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
             p.setMargins(l, t, r, b);
             v.requestLayout(); 
         }
     }
	
	 /**
	    * shows progress toast if showToasts is set to true in source
	    * @param message
	    * @param context
	    */
	 static void showToast(String message, Context context, int  X, int Y, boolean showToasts)
	   {
	     // Callers pass the static showToasts field, initialised to false, so messages are dropped
	     // unless that field is set to true.
	     if (showToasts == false) {
	       return;
	     }

	     Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
	     // X and Y are pixel offsets from the top-left corner of the screen.
	     toast.setGravity(Gravity.TOP|Gravity.LEFT, X, Y);
	     toast.show();
	   }
	 
	 // Add dynamically all the images from helpImages to the slidePager
	 private void setupPager() {
		 // Copies each resource id in order, so page i of the pager shows helpImages[i].
		 for (int i = 0; i < helpImages.length; i++)
	            imageList.add(helpImages[i]);
	 
	        pager = (ViewPager) findViewById(R.id.pager);
	        pager.setAdapter(new SlidingImagesAdapter(HelpActivity.this, imageList));
	 
	        CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.indicator);
	 
	        indicator.setViewPager(pager);
	 
	        // Converts dp to pixels: a 5 dp radius becomes 10 px at density 2.0.
	        final float density = getResources().getDisplayMetrics().density;
	 
	//Set circle indicator radius
	        indicator.setRadius(5 * density);      
	 
	       pageCount = helpImages.length;
	 
	 
	        // Auto start of viewpager 
	        final Handler handler = new Handler();
	        final Runnable Update = new HelpSlideRunnable(this);
	        Timer swipeTimer = new Timer();
	        
			// First run after 30000 ms, then every 30000 ms on the timer's own thread.
			swipeTimer.schedule(new HelpTimerTask(this, handler, Update), 30000, 30000);
	 
	        // Pager listener over indicator 
	        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						pageIndex = position;
						// A new Timer is created on each page selection, each running one task
						// 3000 ms later.
						Timer pauseTimer = new Timer();
						try {
						pauseTimer.schedule(new HelpTimerTask(HelpActivity.this, handler, new Runnable() {
								@Override
								public void run() {
									// With 6 pages, pageIndex 4 moves to page 5, and pageIndex 5
									// wraps to page 0.
									if (pageIndex < pageCount - 1)
										pager.setCurrentItem(pageIndex + 1);
									else if (pageIndex == pageCount - 1) {
										pager.setCurrentItem(0);
									}

								}
							}), 3000);
						} catch (Exception ex) {
							// Reported through showToast, so it stays silent while the flag is
							// false.
							showToast(ex.getMessage(), HelpActivity.this, 20, 20, showToasts);
						}
					}
	        	
	            @Override
	            public void onPageScrolled(int pos, float arg1, int arg2) {
	 
	            }
	 
	            @Override
	            public void onPageScrollStateChanged(int pos) {
	 
	            }
	        });
	 
	    }
	 
	
	
	/**
	 * Moves the image horizontally from half the screen width back to its own position; on a 1080
	 * px wide screen it starts 540 px to the right, and with a repeat count of 2 it plays three
	 * times, about 3 seconds in all.
	 */
	private void startSlideAnimation() {
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();  // deprecated
		int height = display.getHeight();  // deprecated
		int startAnimX = width/2;
		int targetAnimX=0;
		int startAnimY = 0;
		int endAnimY = 0;
		TranslateAnimation animation = new TranslateAnimation(startAnimX, targetAnimX, startAnimY, endAnimY);
		animation.setDuration(1000);  // duration - one second
        animation.setRepeatCount(2);     // repeat twice
		ImageView view = (ImageView) findViewById(R.id.Imano);
        view.startAnimation(animation);
        // The listener is attached after the animation starts, and all three callbacks are empty.
        animation.setAnimationListener (
  	   	         new Animation.AnimationListener(){
  					@Override
  					public void onAnimationEnd(Animation arg0) {
  					}
  					@Override
  					public void onAnimationRepeat(Animation animation) {
  						
  					}
  					@Override
  					public void onAnimationStart(Animation animation) {
  						
  					}
  	        	  }
  	         );
        
	}
	 @Override
	 public void onBackPressed()
	 {
		 // super.onBackPressed is not called, so pressing back does not finish the activity; only
		 // the dialog built below reacts to it.
		 LitgDatabaseHelper  database = null;
		  
		  try{
		  database = new LitgDatabaseHelper(this);
		  }catch(IOException e){
			  e.printStackTrace();
		  } catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} 
		  
		   try {
				   database.openDatabase();
			   } catch (SQLException e) {
				   e.printStackTrace();
			  	}
		   
		     // table[0] is read as the nickname and table[1] as the level, in the column order of
		     // this select.
		     String sql = "Select nickname,livello FROM Impostazioni ";
			 String[] table = database.queryStringPair(sql);
			 // A null entry leaves the static value from an earlier read unchanged.
			 if (table[0] != null)
				 nickname = table[0].toUpperCase();
			 if (table[1] != null)
				 level = Integer.valueOf(table[1]);
			
			 try
			    {
			   	  	  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HelpActivity.this);
			   	    
			   	        // set title
			   	  	  alertDialogBuilder.setTitle("Demo:");
			   	        // set dialog message
			   	        alertDialogBuilder.setMessage(getString(R.string.Alert_Allenamento)).setCancelable(true);
			   	        alertDialogBuilder.setIcon(R.drawable.pesi);

			   	        alertDialogBuilder
			   	            .setNegativeButton("NO",new HelpDialogListener(HelpActivity.this));
			   	        
			   	        alertDialogBuilder
			   	            .setPositiveButton(getString(R.string.Alert_Yes),new StartTrainingListener(HelpActivity.this));
			   	  
			   	     // create alert dialog
			   	     AlertDialog alertDialog = alertDialogBuilder.create();
			   	     Display display = getWindowManager().getDefaultDisplay();
			   	     int width = display.getWidth();  // deprecated
			   	     int height = display.getHeight();  // deprecated
			   	     // Example: a 1920 px tall screen gets 80, while an 800 or exactly 900 px
			   	     // screen keeps 20.
			   	     int botMarg=20;
			   	     // larger button margin on taller screens
			   	     if  (height > 900) {
			   	    	 botMarg = 80;
			   	     }
			   	     
			   	     
			   	     
			   	     // Below API 23 the window type is set to TYPE_SYSTEM_ALERT before show.
			   	     if (Build.VERSION.SDK_INT < 23 ) alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			   	     // Styling follows show because the dialog's message, title and button views
			   	     // can only be looked up after the dialog has been created and shown.
			   	     alertDialog.show();
			   	     
			   	     alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.holo_orange_dark);
			   	     TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
			   	     textView.setGravity(Gravity.CENTER);
			   	     textView.setTextColor(Color.WHITE);
			   	  textView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.holo_orange_dark));

			   	  // The title view is found by its framework id name at runtime; getIdentifier
			   	  // returns 0 when the name is unknown.
			   	  int title_id = alertDialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);  
			   	  TextView title = (TextView) alertDialog.findViewById(title_id);
			   	  title.setTextColor(getResources().getColor(R.color.white));
			   	  title.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_dark));
			   	  
			   	  int titleDividerId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
			   	  View titleDivider = alertDialog.findViewById(titleDividerId);
			   	  // The divider, button panel and top panel are null-guarded because these
			   	  // framework ids may not exist in every dialog layout.
			   	  if (titleDivider != null)
			   	    	titleDivider.setBackgroundColor(Color.RED);
			   	  int buttonPanelId = getResources().getIdentifier("buttonPanel", "id", "android");
			   	  View buttonPanel = alertDialog.findViewById(buttonPanelId);
			   	  if (buttonPanel != null) {
			   		  buttonPanel.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_dark));
			   	  }
			   	  int contentId = getResources().getIdentifier("topPanel", "id", "android");
			   	  View contentPanel = alertDialog.findViewById(contentId);
			   	  if (contentPanel != null) {
			   		  contentPanel.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_dark));
			   	  }
			   	     
			   	        Button btnOk = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);  
			   	  btnOk.setGravity(Gravity.CENTER);
			   	        if(btnOk != null) {  
			   	            btnOk.setTextColor(Color.GREEN);  
			   	            btnOk.setBackgroundColor(ContextCompat.getColor(this, R.color.orangelight));  
			   	            // botMarg is passed as the left margin; top, right and bottom are set
			   	            // to 0.
			   	            setViewMargins(btnOk,  botMarg, 0,0,0);
			   	        }  
			   	        
			   	        Button btnCancel = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);  
			   	        btnCancel.setGravity(Gravity.CENTER);
			   	        if(btnCancel != null) {  
			   	        	btnCancel.setTextColor(Color.RED);  
			   	        	btnCancel.setBackgroundColor(ContextCompat.getColor(this, R.color.brown));  
			   	        	setViewMargins(btnCancel,  botMarg,0,0,0);
			   	        }  
			   	   	 
			   	     // Only screens shorter than 900 px are resized: an 800 px tall, 480 px wide
			   	     // screen gives a dialog of 384 by 320 px, and a screen exactly 900 px tall is
			   	     // neither resized nor given the larger margin.
			   	     if (height < 900) {
			   	    	// Get the Alert Dialog window
			   	    	 Window window = alertDialog.getWindow();

			   	    	 // The Alert Dialog takes 80% of the screen width and 40% of the screen height
			   	    	 int width2 = (int)(width * 0.8);

			   	    	 int height2 = (int)(height * 0.4);
			   	    	  
			   	    	 // Set the width and height of the Alert Dialog
				   	    try { 
				   	    	 window.setLayout(width2,height2);
				   	    } catch (Exception ex){	    
				   	    	 ex.printStackTrace();
				   	    }
			   	     }
			        }
				catch(Exception e)
				{
					// Any failure while building or styling the dialog is only printed, and the
					// back press then does nothing visible.
					e.printStackTrace();
				}	 
		 }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// All setup runs inside one try block; a failure is passed to showToast and the activity
		// stays partly built.
		try
	    {
			 super.onCreate(savedInstanceState);
		
			 getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			 
			 Intent intent = getIntent();
			 // These locals shadow the static nickname and level fields, so those fields are not
			 // updated here.
			 String nickname = intent.getStringExtra("SNickname");
			 int level = intent.getIntExtra("Livello",0);
			 // if no help imposed from menu, default help will be displayed
			 String imageType = intent.getStringExtra("Help");
			 // The default set is used for "help1" and for any other value, including a missing
			 // extra.
			 helpImages = this.defaultHelpImages;
			 if ("help1".equals(imageType))
				 helpImages = this.defaultHelpImages;
			
			 // The window feature must be requested before setContentView, otherwise Android
			 // throws an exception.
			 super.requestWindowFeature(Window.FEATURE_NO_TITLE);
	         this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
	         setContentView(R.layout.activity_help);
	         
			 ViewPager pager = (ViewPager) findViewById(R.id.pager);
			 String helpKey = "Help_" + imageType;
			 			 
			 // This must follow setContentView, because setupPager looks up the pager and
			 // indicator views, and it must follow the assignment of helpImages.
			 setupPager();
			 
			 this.startSlideAnimation();
			       
	    }
		catch(Exception e)
		{
			 showToast(e.getMessage(),this, 20, 20, showToasts);
		}	 
		
	}


	/**
	 * getRunningTasks(1) returns at most the top task; from API 21 it only reports the caller's
	 * own tasks, and the top activity's class name is logged and returned.
	 */
	public String getTopActivityName() {
		 ActivityManager am = (ActivityManager) this.getSystemService( ACTIVITY_SERVICE );
		    List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
		    Log.d("topActivity", "CURRENT Activity ::"
		            + taskInfo.get(0).topActivity.getClassName());

		    ComponentName componentInfo = taskInfo.get(0).topActivity;
		    String packageId = componentInfo.getPackageName();

		    String className = componentInfo.getClassName();
		    
		    return className;
	} 
	 
	public void screenTapped(View v)
	{
		// Opens the help dialog with the scroll hint text and the question-mark icon.
		new AlertDialogHelper(HelpActivity.this).showAlert("HELP:", getString(R.string.Help_Scroll), 
				R.drawable.questionmark, true, null);
	}
}
