/*
 * Shows the player's match list, built from the local SQLite table Partite, and offers pending
 * challenges and friend invites. onCreate opens the database and purges matches listed in
 * Eliminate. It then checks network, Wi-Fi and server reachability, and only when all three pass
 * does it run MatchLoader and wait for it, so the static parallel arrays it fills are ready before
 * GameListAdapter is built; otherwise it shows the no-game toast and the invite dialog. onStart
 * repeats the connectivity check and returns to MenuActivity when offline, and onResume calls
 * setupLayout to rebuild nickname, sound player and header. Most state lives in static fields
 * shared by these methods and by the listener objects that receive this activity.
 */
package com.da.software.lostintranslationgame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.ExecutionException;

public class ListaPartiteActivity extends android.support.v7.app.AppCompatActivity {

	/**
	 * Released and recreated in both setupLayout and onStart, so only the newest SoundPlayer stays
	 * referenced here.
	 */
	static SoundPlayer task;
	/**
	 * Filled from the "SNickname" and "Livello" intent extras, with the saved settings as fallback
	 * in setupLayout; "U OFFLINE" with level 1 marks a player without a stored nickname.
	 */
	static String nickname = "";
	static int level = 0;
	static String message = "";
	static String notice = "";
	static boolean showTips = true;
	ListView listview;
	static Context context;
	/**
	 * Value of the audio column of Impostazioni, read by loadSettings; 1 is also what loadSettings
	 * writes when that column is null.
	 */
	static int audio = 1;//audio attivo
	static LitgDatabaseHelper db;

	//dati della sfida in attesa
	String matchid = "";
	/**
	 * Overwritten row by row in checkChallenges; a null column keeps the value taken from an
	 * earlier row.
	 */
	String statogioco = "";
	String nickname1 = "";
	String nickname2 = "";
	/**
	 * Also chooses the invite dialog icon: "Classica" gives R.drawable.clessidra, anything else
	 * R.drawable.spade.
	 */
	String tipogame = "";
	/**
	 * Parallel arrays indexed by list row: loadMatches rebuilds every one of them one slot longer
	 * per added row, so index n in each describes the same match; onCreate hands several of them
	 * to GameListAdapter.
	 */
	static String[] nicknames1 = null;
	static String[] nicknames2 = null;
	static String[] stati = null;
	static String[] tipigame = null;
	static boolean[] finished = null;
	static Integer[] rounds = null;
	static Integer[] levels = null;
	/**
	 * 1 for rows of compacted or expired matches, 0 otherwise.
	 */
	static Integer[] compacted = null;
	static Integer[] points = null;
	static String[] matchId = null;
	static String[] rowLabels = null;
	static Integer[] rowCounts = null;
	/**
	 * Outcome icon of each round (vinta, persa, pareggio, skull or questionmark drawables) for the
	 * match shown in the row.
	 */
	static Integer[] result1Icons = null;
	static Integer[] result2Icons = null;
	static Integer[] result3Icons = null;
	static Integer[] statusIcons = null;
	static Integer[] gameIcons = null;
	/**
	 * The opponent's stored avatar when positive, otherwise R.drawable.smile1; -2 for waiting
	 * matches.
	 */
	static Integer[] avatars1 = null;
	/**
	 * Holds the Partite ID column of the cursor row that produced the list entry.
	 */
	static String[] notePartita = null;
	/**
	 * 1 when the row is a duel still waiting for the local user's words, 0 otherwise.
	 */
	static Integer[] duelloIcons = null;
	/**
	 * Set by loadMatches when any row is expired or finished; it gates the trash tip in onCreate.
	 */
	static boolean hasexpired = false;
	public static Timer timeupdate;
	/**
	 * Defaults, replaced by the real display size in onCreate and setupLayout.
	 */
	static int screenWidth = 480;
	static int screenHeight = 800;
	/**
	 * Scratch drawing targets reused across createTextBitmap calls; each call replaces both.
	 */
	static Bitmap bitmap;
	static Canvas canvas;
	/**
	 * Passed as the last argument of showToast for error messages; while false those toasts stay
	 * hidden.
	 */
	static boolean showToasts = false;
	static boolean busy = false;
	static ProgressDialog progressDialog = null;
	static boolean updtRunning = false;
	static AlertDialogHelper tips = null;
	static boolean updthandling = false;
	static boolean isTablet = false;
	/**
	 * Computed once at class load from the 480x800 defaults, giving 240 and 400; the later screen
	 * size updates do not change them.
	 */
	static int centerX = screenWidth / 2;
	static int centerY = screenHeight / 2;
	/**
	 * Left margin for dialog buttons; raised to 80 when the screen is taller than 900 px.
	 */
	static int marginleft = 20;
	/**
	 * Text colour used by createTextBitmap.
	 */
	static int tcolor = Color.WHITE;
	/**
	 * Results of the last NetworkChecker run in onCreate or onStart; all three must be true for
	 * matches to load.
	 */
	static boolean hasServer = false;
	static boolean hasNetwork = false;
	static boolean hasWifi = false;
	/**
	 * Restarts the given activity without animations by finishing it and starting its own intent
	 * again with the current nickname and level. The zero transitions after finish and after start
	 * suppress both the exit and the enter animation, and FLAG_ACTIVITY_NO_HISTORY keeps the
	 * relaunched instance off the back stack once the user leaves it.
	 */
	@SuppressLint("NewApi")
	public static final void restartActivity(Activity act){
		timeupdate = null;
		if(progressDialog!=null) progressDialog.hide();
		Intent mIntent = act.getIntent();
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		act.finish();
		act.overridePendingTransition(0, 0);
		mIntent.putExtra("SNickname", nickname);
		mIntent.putExtra("Livello", level);
		act.startActivity(mIntent);
		act.overridePendingTransition(0, 0);
	}

	/**
	 * Applies the margins only when the view's layout params support them; other views are left
	 * unchanged.
	 */
	private void setViewMargins (View v, int l, int t, int r, int b) {
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}

	/**
	 * Renders text in the impact.ttf asset font into a bitmap textWidthpx wide and 60% of
	 * textHeightpx high, wrapping it with a StaticLayout and centring the block. Example: 230 x 96
	 * px gives a 230 x 57 bitmap. Returns null for empty text or on any exception, after passing
	 * the message to showToast, which stays silent while showToasts is false.
	 */
	public static Bitmap createTextBitmap(String textString,Context con,int fontSize,int textWidthpx,int textHeightpx)
	{
		int i_width = 0;//larghezza immagine
		int i_height = 0;//altezza immagine

		Typeface typeFace = null;
		TextPaint textPaint = null;

		StaticLayout mTextLayout= null;

		try{
			if(textString.length()==0)return null;
			typeFace = Typeface.createFromAsset(con.getAssets(),"impact.ttf");
			float scaleFactor = con.getResources().getDisplayMetrics().density;
			i_width = textWidthpx;

			i_height = (int) (textHeightpx*0.6);

			try{
				if(canvas!=null){
					canvas.setBitmap(null);
					canvas = null;
				}
				if(bitmap!=null){
					bitmap = null;
				}
				bitmap = Bitmap.createBitmap(i_width, i_height, Bitmap.Config.ARGB_4444);

				// copy(..., true) returns a mutable bitmap for the Canvas; ARGB_8888 is the
				// fallback only when getConfig reports null.
				Bitmap.Config bitmapConfig = bitmap.getConfig();
				if(bitmapConfig == null)
					bitmapConfig = Bitmap.Config.ARGB_8888;

				bitmap = bitmap.copy(bitmapConfig, true);
				canvas = new Canvas(bitmap);
				textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

				// Font size is multiplied by screen density, capped at 1.5 above density 2: size
				// 18 becomes 36 at density 2 but 27 at density 3.
				double fontScale = scaleFactor;
				if(scaleFactor>2)
					fontScale = 1.5;
				fontSize=(int) (fontSize*fontScale);
				textPaint.setTextSize(fontSize);
				textPaint.setShadowLayer(1f, 0, 1, Color.WHITE);
				textPaint.setColor(tcolor);
				textPaint.setTypeface(typeFace);

				textPaint.setTextAlign(Paint.Align.LEFT);

				// Wrap width leaves 8 dp in total: for a 230 px bitmap at density 2 it is 214, so
				// x is (230-214)/2 = 8. y centres the block vertically and goes negative, clipping
				// the text, when the layout is taller than the bitmap.
				int textWidth = canvas.getWidth()-(int)(8*scaleFactor);
				mTextLayout = new StaticLayout(textString, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
				int textHeight = mTextLayout.getHeight();
				float x = (bitmap.getWidth() - textWidth) / 2;
				float y = (bitmap.getHeight() - textHeight) / 2;

				// save/restore keep the translation from staying on the shared static canvas.
				canvas.save();
				canvas.translate(x, y);
				mTextLayout.draw(canvas);
				canvas.restore();

			}catch (Exception  e) {
				showToast(e.getMessage(),con,centerX,centerY,showToasts);
				return null;
			}

		}catch (Exception e) {
			showToast(e.getMessage(),con,centerX,centerY,showToasts);
			return null;
		}
		return bitmap;
	}//fine createTextBitmap

	/**
	 * Shows a long toast only when bool is true and msg is non-empty. Gravity is top-left, so x
	 * and y are offsets from that corner; a non-negative x is moved left by 5 px per character to
	 * roughly centre the text, e.g. a 10-character message at x=240 is placed at x=190.
	 */
	static void showToast(String msg,Context con,int x,int y,boolean bool)
	{

		if(msg.length()>0)
		{
			if(bool)
			{
				if(x>=0)x-=msg.length()*5;
				Toast toast=Toast.makeText(con, msg, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
				toast.show();
			}
		}
	}

	/**
	 * Called from every onResume. Takes nickname and level from the intent; if the nickname is
	 * missing or level is 0 it reloads them from the settings, nickname upper-cased, and an empty
	 * nickname becomes "U OFFLINE" at level 1. It then drops matches against COMPUTER, loads the
	 * audio setting, draws the header label and wires the trash and sync buttons. db must already
	 * be open, which onCreate does before onResume runs.
	 */
	public void setupLayout(){
		Intent i = this.getIntent();
		nickname = i.getStringExtra("SNickname");
		level=i.getIntExtra("Livello", 0);
		context=this;
		if(task!=null){
			task.release();
		}
		task= new SoundPlayer(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Diagonal in inches from pixels divided by dpi per axis: 1080x1920 at 420 dpi gives about
		// 2.57 by 4.57 inches, 5.24 diagonal, so not a tablet; 6.5 inches or more counts as
		// tablet.
		float yInches= dm.heightPixels/dm.ydpi;
		float xInches= dm.widthPixels/dm.xdpi;
		double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);
		if (diagonalInches>=6.5){
			// 6.5inch device or bigger
			isTablet=true;
		}else{
			// smaller device
			isTablet=false;
		}
		if(nickname==null || level==0 || nickname.equals("")){
			String[] dati = db.loadSettings();
			if(dati[0]!=null){
				nickname = dati[0];
				nickname = nickname.toUpperCase();
			}
			if(dati[1]!=null){
				level = Integer.parseInt(dati[1]);
			}
		}
		if(nickname.equals("")){
			nickname = "U OFFLINE";
			level = 1;
		}
		// Matches against COMPUTER are removed from the local table on each layout setup.
		db.executeSql("DELETE FROM Partite WHERE nickname2 = 'COMPUTER'");
		loadSettings();
		Display display = getWindowManager().getDefaultDisplay();
		ListaPartiteActivity.screenWidth = display.getWidth();
		ListaPartiteActivity.screenHeight = display.getHeight();
		// On 480x800: margineTable 48, margineAvatar 115 and txtSize 18; after doubling, the
		// header bitmap is requested at 230 x 96 px.
		int margineTable= (int)(screenHeight*0.06);
		int margineAvatar = (int)(screenWidth*0.24);
		int	txtSize = (int)(screenHeight*0.0225);
		if(screenHeight>900) marginleft=80;
		margineTable=margineTable*2;
		margineAvatar=margineAvatar*2;
		tcolor = Color.WHITE;
		ImageView imgNickName = (ImageView) findViewById(R.id.ImgNickname);
		// Nicknames over 10 characters are cut to 10 plus ".", e.g. ABCDEFGHIJKL becomes
		// ABCDEFGHIJ.
		String nickLabel = nickname.length()>10 ? nickname.substring(0, 10)+"." : nickname;
		Bitmap bmImgNickName=createTextBitmap("User: "+nickLabel,ListaPartiteActivity.context,txtSize,margineAvatar,margineTable);
		imgNickName.setImageBitmap(bmImgNickName);

		ImageButton btrash = (ImageButton) findViewById(R.id.btrash);
		btrash.setOnClickListener(new TrashButtonListener(this, btrash));//fine impostazione bottoni btrash

		ImageButton btmenu = (ImageButton)findViewById(R.id.baggiorna);
		btmenu.setOnClickListener(new SyncClickListener(this));//fine impostazione bottoni
	}//fine setupLayout
	/**
	 * Reads the first row of Impostazioni; a null audio value is replaced by 1 in the table while
	 * the static audio keeps its current value. Parse or query errors go to showToast, which stays
	 * silent while showToasts is false.
	 */
	public void loadSettings(){
		try{
			String[] info = new String[2];
			info = db.queryStringPair("Select audio,id FROM Impostazioni ");
			if(info[0]!=null){
				audio=Integer.parseInt(info[0]);
			}else{
				db.executeSql("UPDATE Impostazioni Set audio=1");
			}//fine controllo audio
		}catch (Exception e) {
			showToast(e.getMessage(),context,20,20,showToasts);
		}
	}
	/**
	 * Scans round-1 matches in state 'attesa' and, for one addressed to the local nickname as
	 * nickname2, asks whether to accept; RejectRequestDialogListener and AcceptMatchDialogListener
	 * both receive this activity. Each row's non-null columns overwrite the instance fields
	 * matchid, statogioco, nickname1, nickname2 and tipogame. Any exception is swallowed by the
	 * outer catch.
	 */
	public void checkChallenges(){
		try{
			String[] gioco = new String[5];
			Cursor rs = db.query("Select id_partita,stato,nickname1,nickname2,tipogame FROM Partite where stato = 'attesa' and round = 1");
			if(rs.moveToFirst()){
				int rowcount = rs.getCount();
				for (int i = 0; i < rowcount; i++) //ciclo sui risultati ottenuti
				{
					for(int col=0;col<5;col++){
						// Columns are read by position, matching the order of the SELECT.
						gioco[col]=rs.getString(col);
					}//fine for col
					if(gioco[0]!=null){
						matchid = gioco[0].toString();
						if(gioco[1]!=null)statogioco = gioco[1].toString();
						if(gioco[2]!=null)nickname1 = gioco[2].toString();
						if(gioco[3]!=null)nickname2 = gioco[3].toString();
						if(gioco[4]!=null)tipogame = gioco[4].toString();
						//sfida in attesa rivolta a questo utente: chiedo se accettarla
						if(statogioco.contains("attesa") && nickname2.equals(nickname)){
							final String nickname1x = nickname1;
							context = this;
							try{
								AlertDialog.Builder builder = new AlertDialog.Builder(context);
								builder.setTitle(context.getString(R.string.Alert_Nuova_Sfida));
								builder.setMessage(context.getString(R.string.Alert_Accettare_Sfida)+" "+nickname1x+"?");
								builder.setCancelable(true);
								// "Classica" matches get R.drawable.clessidra, all others
								// R.drawable.spade.
								if(tipogame.equals("Classica"))
									builder.setIcon(R.drawable.clessidra);
								else
									builder.setIcon(R.drawable.spade);
								builder.setNegativeButton("NO", new RejectRequestDialogListener(this));
								rs.close();
								builder.setPositiveButton(context.getString(R.string.Alert_Yes), new AcceptMatchDialogListener(this));
								AlertDialog dialog = builder.create();
								// TYPE_SYSTEM_ALERT is applied only below Android M (API 23); on
								// newer versions the dialog keeps its default window type.
								if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
									dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
								// Styling follows show() because the dialog's inner views and
								// buttons exist only once it has been shown; getButton returns
								// null before that.
								dialog.show();
								dialog.getWindow().setBackgroundDrawableResource(android.R.color.holo_orange_dark);
								TextView messageView = (TextView)dialog.findViewById(android.R.id.message);
								messageView.setGravity(Gravity.CENTER);
								messageView.setTextColor(Color.WHITE);
								messageView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.holo_orange_dark));
								// Framework view ids are looked up by name; getIdentifier returns
								// 0 for an unknown name and findViewById then gives null, which is
								// checked for the divider, button bar and top panel. Exceptions
								// while styling are caught below and printed, leaving the dialog
								// shown as far as styling got.
								int alertTitleId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
								TextView alertTitle = (TextView) dialog.findViewById(alertTitleId);
								alertTitle.setTextColor(context.getResources().getColor(R.color.white)); // change title text color
								alertTitle.setBackgroundColor(context.getResources().getColor(android.R.color.holo_orange_dark));
								int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
								View divider = dialog.findViewById(dividerId);
								if(divider!=null)
									divider.setBackgroundColor(Color.RED);
								View buttonBar = dialog.findViewById(getResources().getIdentifier("buttonPanel", "id", "android"));
								if(buttonBar!=null)
									buttonBar.setBackgroundColor(context.getResources().getColor(android.R.color.holo_orange_dark));
								View testview = dialog.findViewById(getResources().getIdentifier("topPanel", "id", "android"));
								if(testview!=null)
									testview.setBackgroundColor(context.getResources().getColor(android.R.color.holo_orange_dark));
								Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
								btn.setGravity(Gravity.CENTER);
								if(btn!=null){
									btn.setTextColor(Color.GREEN);
									btn.setBackgroundColor(ContextCompat.getColor(context, R.color.orangelight));
									setViewMargins (btn,marginleft,0,0,0);
								}
								btn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
								btn.setGravity(Gravity.CENTER);
								if(btn!=null){
									btn.setTextColor(Color.RED);
									btn.setBackgroundColor(ContextCompat.getColor(context, R.color.brown));
									setViewMargins (btn,marginleft,0,0,0);
								}
								// On screens up to 900 px tall the dialog is sized to 80% by 40%
								// of the screen, e.g. 384 x 320 on 480x800.
								if(screenHeight<900){
									dialog.getWindow().setLayout((int)(screenWidth*0.8),(int)(screenHeight*0.4));
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}
					rs.moveToNext();
				}//fine for rows
			}
		}catch(Exception e){
			e.getMessage();
		}
	}

	/**
	 * Makes sure a litg folder exists in external storage, ignoring any failure, then offers to
	 * invite a friend in a dialog styled like the challenge one, with DismissDialogListener on NO
	 * and InviteDialogClickListener on yes. onCreate calls it before checkChallenges, so on a
	 * fresh instance tipogame is "" and the spade icon is chosen.
	 */
	public void showInviteDialog(){
		File file = null;
		try{
			file = new File(Environment.getExternalStorageDirectory(), "litg");
			if(!file.exists())
			{
				file.mkdirs();
			}
		}catch (Exception e) {
		}
		try{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Invite a friend:");
			builder.setMessage(context.getString(R.string.Alert_No_Game));
			builder.setCancelable(true);
			if(tipogame.equals("Classica"))
				builder.setIcon(R.drawable.clessidra);
			else
				builder.setIcon(R.drawable.spade);

			builder.setNegativeButton("NO", new DismissDialogListener(this));
			builder.setPositiveButton(context.getString(R.string.Alert_Yes), new InviteDialogClickListener(this));
			AlertDialog dialog = builder.create();
			// Same window type rule and styling sequence as in checkChallenges.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.holo_orange_dark);
			TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
			messageView.setGravity(Gravity.CENTER);
			messageView.setTextColor(Color.WHITE);
			messageView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.holo_orange_dark));
			int alertTitleId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
			TextView alertTitle = (TextView) dialog.findViewById(alertTitleId);
			alertTitle.setTextColor(context.getResources().getColor(R.color.white)); // change title text color
			alertTitle.setBackgroundColor(context.getResources().getColor(android.R.color.holo_orange_dark));
			int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
			View divider = dialog.findViewById(dividerId);
			if(divider!=null)
				divider.setBackgroundColor(Color.RED);
			View buttonBar = dialog.findViewById(getResources().getIdentifier("buttonPanel", "id", "android"));
			if(buttonBar!=null)
				buttonBar.setBackgroundColor(context.getResources().getColor(android.R.color.holo_orange_dark));
			View testview = dialog.findViewById(getResources().getIdentifier("topPanel", "id", "android"));
			if(testview!=null)
				testview.setBackgroundColor(context.getResources().getColor(android.R.color.holo_orange_dark));
			Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			btn.setGravity(Gravity.CENTER);
			if(btn!=null){
				btn.setTextColor(Color.GREEN);
				btn.setBackgroundColor(ContextCompat.getColor(context, R.color.orangelight));
				setViewMargins (btn,marginleft,0,0,0);
			}
			btn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			btn.setGravity(Gravity.CENTER);
			if(btn!=null){
				btn.setTextColor(Color.RED);
				btn.setBackgroundColor(ContextCompat.getColor(context, R.color.brown));
				setViewMargins (btn,marginleft,0,0,0);
			}
			if(screenHeight<900){
				dialog.getWindow().setLayout((int)(screenWidth*0.8),(int)(screenHeight*0.4));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets showTips so the trash tip can show again, then opens MenuActivity with the current
	 * nickname and level and finishes without transition animation.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		showTips=true;
		Intent i = new Intent(this,MenuActivity.class);
		i.putExtra("SNickname", nickname);
		i.putExtra("Livello", level);
		startActivity(i);
		overridePendingTransition(0,0);
		finish();
	}

	/**
	 * Sets full screen, opens the database and loads the list once. Order matters: db must exist
	 * before the Eliminate purge and MatchLoader, and the static arrays must be filled before the
	 * adapter is built from them. Runs before onStart and onResume, so setupLayout later finds db
	 * open.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_lista_partite);
		
		// Below Android 4.1 (API 16) the window flag hides the status bar; from then on the decor
		// view system UI flag is used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)//impostazioni per nascondere la status bar in versioni di android inferiori alla 4.1
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else{
			View decorView = getWindow().getDecorView();//nasconde la barra di stato 
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		}	
		context = this;
		Display display = getWindowManager().getDefaultDisplay();
		ListaPartiteActivity.screenWidth = display.getWidth();
		ListaPartiteActivity.screenHeight = display.getHeight();
		if(screenHeight>900) marginleft=80;
		tcolor = Color.WHITE;
		Intent i = getIntent();
		nickname = i.getStringExtra("SNickname");
		level=i.getIntExtra("Livello", 0);
		// Created here but not shown; MatchLoader.onPostExecute dismisses it if showing, and
		// restartActivity and onStart hide it.
		progressDialog = new ProgressDialog(this,R.style.StyledDialog);
		try{
			// Exceptions from creating or opening the database are only printed; db then keeps its
			// previous static value.
			db = new LitgDatabaseHelper(context);
		}catch (IOException e) {
			e.printStackTrace();
		}catch(final PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		try{
			db.openDatabase();
		}catch(SQLException e){
			e.printStackTrace();
		}
		try{
			// Matches whose ids are in Eliminate are removed before loading so they do not
			// reappear in the list.
			db.executeSql("DELETE FROM Partite WHERE id_partita in (SELECT id_partita FROM Eliminate); ");
		}catch(Exception e){
			e.printStackTrace();
		}
		NetworkChecker nc = new NetworkChecker(context);
		hasNetwork = nc.isNetworkAvailable();
		hasWifi = nc.isNetworkConnecting();
		// All three checks must pass for the list to be loaded; numgames stays -1 otherwise.
		hasServer = nc.isInternetReachable(5000);
		tips = new AlertDialogHelper(context);
		int numgames = -1;
		try {
			 // execute().get() blocks the UI thread until doInBackground returns, so loadMatches
			 // has filled the static arrays before they reach the adapter. The result is the index
			 // of the last list row, -1 for none, or 0 if loadMatches threw.
			 if(hasNetwork && hasWifi && hasServer)
				 numgames = new MatchLoader(this).execute().get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}//attendo che il loader partite asincrono si completi
		// A negative count covers both the offline case and a table with no listable match: the
		// no-game toast is forced visible, the invite dialog and pending challenges are shown, and
		// no adapter is set.
		if(numgames<0){
			message = getResources().getString(R.string.nogame);
			showToast(message,context,20,20,true);
			showInviteDialog();
			checkChallenges();
			return;
		}
		// The adapter receives the static arrays as loadMatches left them, each rowlabel+1 entries
		// long.
		GameListAdapter adapter = new GameListAdapter(this, rowLabels,avatars1, gameIcons,statusIcons,result1Icons,result2Icons,result3Icons,true,finished,matchId,isTablet);
		listview = (ListView) findViewById(R.id.list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new MatchItemClickListener(this));//fine impostazione listener lista
		checkChallenges();

		// ID_Annuncio acts as a one-time tip counter: onStart shows the star tip at 0 and sets it
		// to 1, and here the trash tip is shown at 3 and the value moved to 4. This tip needs a
		// finished or expired row and showTips true.
		if(hasexpired&&showTips){
			try{
				String[] info = new String[2];
				info = db.queryStringPair("Select ID_Annuncio,notifiche FROM Impostazioni ");
				// A null ID_Annuncio ends the check for named players; for U OFFLINE it reaches
				// parseInt, whose NumberFormatException goes to the silent showToast.
				if(info[0]==null && !nickname.contains("U OFFLINE"))return;
				int idmessaggio = Integer.parseInt(info[0]);
				if(idmessaggio==3){
					db.executeSql("UPDATE Impostazioni Set ID_Annuncio=4");
					String message = getResources().getString(R.string.Tips_Cestino);						
					tips.showAlert("Tips:",message, R.drawable.trash, false, null);
				}
			}catch (Exception e) {
				showToast(e.getMessage(),context,20,20,showToasts);
			}
		}//fine if tips

	}

	/**
	 * Hides the GameSyncManager progress dialog if one exists and rebuilds the layout each time
	 * the activity comes to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(GameSyncManager.progressDialog!=null) GameSyncManager.progressDialog.hide();
		setupLayout();
	}

	/**
	 * Re-runs the connectivity checks on each start; any failure or a U OFFLINE nickname sends the
	 * user to MenuActivity, kept off the back stack by NO_HISTORY, and finishes this activity. On
	 * first launch nickname here is still the intent value, because setupLayout runs later in
	 * onResume.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		context = this;
		NetworkChecker nc = new NetworkChecker(context);
		hasNetwork = nc.isNetworkAvailable();
		hasWifi = nc.isNetworkConnecting();
		hasServer = nc.isInternetReachable(5000);
		if(hasNetwork==false||hasWifi==false||hasServer==false||nickname.contains("U OFFLINE")){
			if(progressDialog!=null) progressDialog.hide();
			showToast("No internet connection.",context,20,20,true);
			if(progressDialog!=null) progressDialog.hide();
			Intent i = new Intent(getBaseContext(), MenuActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			i.putExtra("SNickname", nickname);
			i.putExtra("Livello", level);
			startActivity(i);
			finish();
		}else{
			overridePendingTransition(0,0);
			// Replaces the SoundPlayer; onResume's setupLayout replaces it once more.
			if(task!=null)task.release();
			task= new SoundPlayer(this);
			String messaggio = "";
			try{
				String[] info = new String[2];
				info = db.queryStringPair("Select ID_Annuncio,notifiche FROM Impostazioni ");
				if(info[0]==null && !nickname.contains("U OFFLINE"))return;
				int idmessaggio = Integer.parseInt(info[0]);
				// First tip: ID_Annuncio 0 shows the star tip and advances the counter to 1 so it
				// appears once.
				if(idmessaggio==0){
					db.executeSql("UPDATE Impostazioni Set ID_Annuncio=1");
					messaggio = getResources().getString(R.string.Tips_Star);
					tips.showAlert("Tips:",messaggio, R.drawable.star, false, null);		
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}//fine else controllo errori
	}

	// carica in background l'elenco delle partite dal db locale
	class MatchLoader extends AsyncTask<Void, Void, Integer> {
		Context baseContext;
		/**
		 * Last value returned by loadMatches.
		 */
		int status = 0;
		Activity hostActivity;

		/**
		 * The constructor runs on the UI thread in onCreate, so runOnUiThread executes
		 * FetchMessageRunnable immediately, before the task starts.
		 */
		public MatchLoader(Activity activity) {
			baseContext = activity.getBaseContext();
			hostActivity = activity;
			runOnUiThread(new FetchMessageRunnable(this, ListaPartiteActivity.this));
		}

		/**
		 * Returns loadMatches' last row index; any exception, such as a parseInt failure on an
		 * empty column, yields 0, which onCreate does not treat as empty, so it still builds the
		 * adapter.
		 */
		@Override
		protected Integer doInBackground(Void... params) {
			// refresh the list
			try {
				status = loadMatches();
				return status;

			} catch (Exception e) {
				e.getMessage();
			}
			return 0;
		}

		/**
		 * Called from the worker thread; the posted DeleteRequestsRunnable runs only once the UI
		 * thread is free again, after onCreate's get() has returned.
		 */
		public void deleteRequests(){

			runOnUiThread(new DeleteRequestsRunnable(this));

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs on the UI thread after doInBackground and dismisses the progress dialog if it is
		 * showing.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if(progressDialog!=null && progressDialog.isShowing())
				progressDialog.dismiss();
		}

		public void checkgames(){
			//segno come compattate le partite scadute o concluse
			String query = "UPDATE Partite set compatta=1 where (stato = 'scaduta')";
			db.executeSql(query);
			// Round-3 rows no longer in progress or waiting count as finished.
			query = "UPDATE Partite set compatta=1 where (round=3 and stato <> 'incorso' and stato <> 'attesa') ";
			db.executeSql(query);
			// Spreads the flag to every row with the same id_partita, so all rounds of a match
			// share compatta and stay together in loadMatches' ordering.
			query = "UPDATE Partite set compatta=1 where id_partita in (select id_partita from Partite where compatta = 1) ";
			db.executeSql(query);
			// Every row of a match that has any expired row becomes scaduta, with
			// sincronizzataserver set to 0.
			query = "UPDATE Partite set stato='scaduta',sincronizzataserver=0 where id_partita in (select id_partita from Partite where stato = 'scaduta') ";
			db.executeSql(query);
		}

		// legge le partite dal db locale e riempie gli array della lista; ritorna l'indice dell'ultima riga (-1 se nessuna)
		public int loadMatches() {
			// hasexpired restarts false, and checkgames normalises compaction before any row is
			// read.
			hasexpired=false;
			checkgames();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			cal.add(Calendar.DATE, -1);
			Integer.parseInt((formatter.format(cal.getTime())).toString());
			// The trash button starts with the empty icon and is switched to R.drawable.trash
			// whenever a row is expired or finished.
			ImageButton btrash = (ImageButton) findViewById(R.id.btrash);
			btrash.destroyDrawingCache();
			btrash.setImageDrawable(getResources().getDrawable(R.drawable.trashempity));

			// 21 columns (indices 0-20) are copied in SELECT order.
			String[] riesumato1 = new String[22];
			// Ordering puts non-compacted matches first, then newest id first, rounds ascending,
			// so each match's rows are contiguous with round 1 first, which the per-match counters
			// and round icons rely on.
			Cursor rs1 = db.query("Select id_partita,risultato1,risultato2,stato,turno1,turno2,punti1,punti2,round,datainizio,nickname1,nickname2,livello1,livello2,parole1,parole2,tipogame,ID,compatta,avatar1,avatar2 FROM Partite order by compatta asc,id_partita desc,round asc ");
			// Index of the last list row added; stays -1 when nothing qualifies.
			int rowlabel = -1;
			if(rs1.moveToFirst()){
				int rowcount = rs1.getCount();
				// Carried across cursor rows of the same match: the previous state, the last
				// listed id, the round win and loss counts and the three round icons.
				String statoPrecedente = "";
				String matchidPrecedente = "0";
				int vittorieround=0;
				int sconfitteround=0;
				int iconaround1 = R.drawable.questionmark;
				int iconaround2 = R.drawable.questionmark;
				int iconaround3 = R.drawable.questionmark;
				for (int i = 0; i < rowcount; i++) //ciclo sui risultati ottenuti
				{
					for(int col=0;col<21;col++){
						riesumato1[col]=rs1.getString(col);
					}//fine for col
					if(riesumato1[0]!=null){
						String matchid_ = riesumato1[0];
						String[] punti = new String[2];
						punti[0] = riesumato1[1]!=null ? riesumato1[1] : "";
						punti[1] = riesumato1[2]!=null ? riesumato1[2] : "";
						String stato_ = riesumato1[3]!=null ? riesumato1[3] : "";
						String turno1 = riesumato1[4]!=null ? riesumato1[4] : "";
						String turno2 = riesumato1[5]!=null ? riesumato1[5] : "";
						String punteggio1 = riesumato1[6]!=null ? riesumato1[6] : "";
						String punteggio2 = riesumato1[7]!=null ? riesumato1[7] : "";
						String round = riesumato1[8]!=null ? riesumato1[8] : "";
						String nickname1 = riesumato1[10]!=null ? riesumato1[10] : "";
						String nickname2 = riesumato1[11]!=null ? riesumato1[11] : "";
						String livello1 = riesumato1[12]!=null ? riesumato1[12] : "";
						String livello2 = riesumato1[13]!=null ? riesumato1[13] : "";
						String parole1 = riesumato1[14]!=null ? riesumato1[14] : "";
						String parole2 = riesumato1[15]!=null ? riesumato1[15] : "";
						String tipogame = riesumato1[16]!=null ? riesumato1[16] : "";
						String idRiga = riesumato1[17]!=null ? riesumato1[17] : "";
						String compatta = riesumato1[18]!=null ? riesumato1[18] : "";
						// Null avatar columns become -1; only positive values replace the default
						// avatar later.
						int iavatar1 = riesumato1[19]!=null ? Integer.parseInt(riesumato1[19]) : -1;
						int iavatar2 = riesumato1[20]!=null ? Integer.parseInt(riesumato1[20]) : -1;
						if(nickname2.contains("^")){// se il nickname avversario contiene l'accento e' una richiesta di gioco che metto in corso
							String dati = "UPDATE Partite set stato = 'incorso',sincronizzataserver=0 WHERE nickname1 = ? AND nickname2 = ? AND stato = 'attesa' ";
							//aggiorno il db locale
							db.executeSql(dati, nickname1, nickname2);
						}
						// 1 when the local user is player 1 (nickname1), 0 when player 2.
						int nicknameNumber;
						if(nickname1.equals(nickname)){
							nicknameNumber=1;
						}else{
							nicknameNumber=0;
						}
						// parola1 ends up with the local user's side of the words: parole1 for
						// player 1, parole2 for player 2, "" if missing.
						String parola1;
						if(parole1!=null && nicknameNumber==1){
							parola1 = parole1;
						}else{
							parola1 = "";
						}
						if(parole2!=null && nicknameNumber==0){
							parola1 = parole2;
						}
						// An expired round with only one result is settled: if only player 1 has a
						// result and the local user is player 1, vinte grows and player 2 gets a
						// zero result; if only player 2 has one and the local user is player 2,
						// perse grows and player 1's result is zeroed. password_vinta keeps the
						// outcome for the counters.
						boolean expired = stato_.equals("scaduta");
						String password_vinta = "";
						if(expired){
							btrash.destroyDrawingCache();
							btrash.setImageDrawable(getResources().getDrawable(R.drawable.trash));
							hasexpired=true;
							if(punti[1].length()==0&&punti[0].length()>0&&nicknameNumber==1)
							{
								//l'avversario non ha giocato: assegno la vittoria all'utente locale
								db.executeSql("UPDATE Impostazioni SET vinte=vinte+1, sincronizzataserver=0");
								String dat = "UPDATE Partite SET risultato2='0,0,0,0,0,0,0,0,0,',punti2=0 WHERE id = ?";
								db.executeSql(dat, idRiga);
								password_vinta="vinta";
							}else if(punti[0].length()==0&&punti[1].length()>0&&nicknameNumber==0)
							{
								//l'utente locale non ha giocato: partita persa
								db.executeSql("UPDATE Impostazioni SET perse=perse+1, sincronizzataserver=0");
								String dat = "UPDATE Partite SET risultato1='0,0,0,0,0,0,0,0,0,',punti1=0 WHERE id = ?";
								db.executeSql(dat, idRiga);
								password_vinta="persa";
							}
						}
						if(stato_.equals("scaduta")){
							hasexpired = true;
							btrash.destroyDrawingCache();
							btrash.setImageDrawable(getResources().getDrawable(R.drawable.trash));
						}
						// With both results and scores present the state comes from the scores,
						// e.g. 12 vs 9 gives vinta1 and 9 vs 9 pareggio. A null score column holds
						// the "" literal itself, so the reference comparison excludes it.
						if(punti[0].length()>0&&punti[1].length()>0&&(punteggio1 != "" && punteggio2 != "")){
							int point1 = Integer.parseInt(punteggio1);
							int point2 = Integer.parseInt(punteggio2);
							if(point1>point2){
								stato_="vinta1";
							}
							if(point2>point1){
								stato_="vinta2";
							}
							if(point2==point1){
								stato_="pareggio";
							}
						}
						// Only compacted rows feed the counters: vinta1 or an expired win counts
						// in vittorieround, vinta2 or an expired loss in sconfitteround; the
						// round-3 summary prints them.
						if(compatta.equals("1")){
							if(stato_.equals("vinta1") || password_vinta.equals("vinta")){
								vittorieround++;
							}	
							if(stato_.equals("vinta2") || password_vinta.equals("persa")){
								sconfitteround++;
							}
						}
						updthandling = false;
						// Round 1 opens a new match, so the three round icons go back to the
						// question mark.
						if(round.contains("1")){
							iconaround1 = R.drawable.questionmark;
							iconaround2 = R.drawable.questionmark;
							iconaround3 = R.drawable.questionmark;
						}
						//icona del risultato del round
						int iconaround;
						if(stato_.equals("vinta1")){
							iconaround = R.drawable.vinta;
							if(nicknameNumber==0)iconaround = R.drawable.persa;
						}else{
							iconaround = R.drawable.questionmark;
						}
						if(stato_.equals("vinta2")){
							iconaround = R.drawable.persa;
							if(nicknameNumber==0)iconaround = R.drawable.vinta;
						}
						if(stato_.equals("pareggio")){
							iconaround = R.drawable.pareggio;
						}
						if(stato_.equals("scaduta")){
							iconaround = R.drawable.skull;
						}
						// The icon lands in this round's slot; since rounds arrive ascending, a
						// row added at round 3 carries all three outcomes.
						if(round.contains("1"))iconaround1 = iconaround;
						if(round.contains("2"))iconaround2 = iconaround;
						if(round.contains("3"))iconaround3 = iconaround;

						// matchidPrecedente starts at "0" and changes only when a row is added, so
						// it holds the id of the last listed match, not of the previous cursor
						// row; a non-numeric id throws and ends loading.
						int idPrecedente = Integer.parseInt(matchidPrecedente);
						int idCorrente = Integer.parseInt(matchid_);
						if(idPrecedente!=idCorrente){
							statoPrecedente="";
						}

						// A row is added for a cursor row whose match id differs from the last
						// listed one and which is in progress, is round 3 and not in progress, or
						// is round 1 waiting; statoPrecedente was just cleared, so the first test
						// reduces to stato containing incorso. Example: a match with rounds 1-3
						// all finished is listed once, at round 3.
						if(idPrecedente!=idCorrente&&(((!statoPrecedente.contains("incorso"))&&stato_.contains("incorso"))||(round.contains("3")&&!stato_.contains("incorso"))||(round.contains("1")&&stato_.contains("attesa")))){
							rowlabel++;
							// Each parallel array is rebuilt one slot longer with the old contents
							// copied; Math.min limits the copy because arrays left by a previous
							// load can be longer, so once a row is added every array has exactly
							// rowlabel+1 entries.
							Integer[] ibuffDuello = new Integer[rowlabel + 1];
							Integer[] ibuffCounts = new Integer[rowlabel + 1];
							String[] sbuff = new String[rowlabel + 1];
							String[] sbuff2 = new String[rowlabel + 1];
							String[] sbuff3 = new String[rowlabel + 1];
							String[] tbuffer = new String[rowlabel + 1];
							Integer[] ibuffRounds = new Integer[rowlabel + 1];
							Integer[] ibuffLevels = new Integer[rowlabel + 1];
							String[] sbuff4 = new String[rowlabel + 1];
							Integer[] ibuffPoints = new Integer[rowlabel + 1];
							String[] srighe = new String[rowlabel + 1];
							Integer[] ibuffCompacted = new Integer[rowlabel + 1];
							Integer[] ibuffResult1 = new Integer[rowlabel + 1];
							Integer[] ibuffResult2 = new Integer[rowlabel + 1];
							Integer[] ibuffResult3 = new Integer[rowlabel + 1];
							Integer[] ibuffStatus = new Integer[rowlabel + 1];
							Integer[] ibuffGame = new Integer[rowlabel + 1];
							Integer[] ibufferavatars = new Integer[rowlabel + 1];
							boolean[] bfinished = new boolean[rowlabel + 1];
							String[] smatch = new String[rowlabel + 1];

							if(duelloIcons!=null)System.arraycopy(duelloIcons, 0, ibuffDuello, 0,
									Math.min(duelloIcons.length, ibuffDuello.length)); 
							duelloIcons = ibuffDuello;
							if(result1Icons!=null)System.arraycopy(result1Icons, 0, ibuffResult1, 0,
									Math.min(result1Icons.length, ibuffResult1.length)); 
							result1Icons = ibuffResult1;

							if(result2Icons!=null)System.arraycopy(result2Icons, 0, ibuffResult2, 0,
									Math.min(result2Icons.length, ibuffResult2.length)); 
							result2Icons = ibuffResult2;

							if(result3Icons!=null)System.arraycopy(result3Icons, 0, ibuffResult3, 0,
									Math.min(result3Icons.length, ibuffResult3.length)); 
							result3Icons = ibuffResult3;

							if(statusIcons!=null)System.arraycopy(statusIcons, 0, ibuffStatus, 0,
									Math.min(statusIcons.length, ibuffStatus.length)); 
							statusIcons = ibuffStatus;

							if(gameIcons!=null)System.arraycopy(gameIcons, 0, ibuffGame, 0,
									Math.min(gameIcons.length, ibuffGame.length)); 
							gameIcons = ibuffGame;

							if(avatars1!=null)System.arraycopy(avatars1, 0, ibufferavatars, 0,
									Math.min(avatars1.length, ibufferavatars.length)); 
							avatars1 = ibufferavatars;

							if(finished!=null)System.arraycopy(finished, 0, bfinished, 0,
									Math.min(finished.length, bfinished.length)); 
							finished = bfinished;

							if(compacted!=null)System.arraycopy(compacted, 0, ibuffCompacted, 0,
									Math.min(compacted.length, ibuffCompacted.length)); 
							compacted = ibuffCompacted;

							if(rowCounts!=null)System.arraycopy(rowCounts, 0, ibuffCounts, 0,
									Math.min(rowCounts.length, ibuffCounts.length)); 
							rowCounts = ibuffCounts;


							if(rowLabels!=null)	System.arraycopy(rowLabels, 0, sbuff, 0,
									Math.min(rowLabels.length, sbuff.length)); 
							rowLabels = sbuff;

							if(stati!=null)	System.arraycopy(stati, 0, sbuff2, 0,
									Math.min(stati.length, sbuff2.length)); 
							stati = sbuff2;
							if(nicknames1!=null)	System.arraycopy(nicknames1, 0, sbuff3, 0,
									Math.min(nicknames1.length, sbuff3.length)); 
							nicknames1 = sbuff3;

							if(nicknames2!=null)	System.arraycopy(nicknames2, 0, sbuff4, 0,
									Math.min(nicknames2.length, sbuff4.length)); 
							nicknames2 = sbuff4;

							if(tipigame!=null)	System.arraycopy(tipigame, 0, tbuffer, 0,
									Math.min(tipigame.length, tbuffer.length)); 
							tipigame = tbuffer;

							if(rounds!=null)	System.arraycopy(rounds, 0, ibuffRounds, 0,
									Math.min(rounds.length, ibuffRounds.length)); 
							rounds = ibuffRounds;

							if(levels!=null)	System.arraycopy(levels, 0, ibuffLevels, 0,
									Math.min(levels.length, ibuffLevels.length)); 
							levels = ibuffLevels;

							if(notePartita!=null)	System.arraycopy(notePartita, 0, srighe, 0,
									Math.min(notePartita.length, srighe.length)); 
							notePartita = srighe;

							if(points!=null)	System.arraycopy(points, 0, ibuffPoints, 0,
									Math.min(points.length, ibuffPoints.length)); 
							points = ibuffPoints;

							if(matchId!=null)	System.arraycopy(matchId, 0, smatch, 0,
									Math.min(matchId.length, smatch.length)); 
							matchId = smatch;

							result1Icons[rowlabel] = iconaround1;
							result2Icons[rowlabel] = iconaround2;
							result3Icons[rowlabel] = iconaround3;
							finished[rowlabel] = false;
							compacted[rowlabel] = 0;
							matchId[rowlabel] = matchid_;
							duelloIcons[rowlabel] = 0;
							//DUELLO
							if((parola1.length()==0)&&(tipogame.equals("Duello")&&(stato_.equals("incorso")||stato_.equals("attesa")))){
								duelloIcons[rowlabel]=1;
								notePartita[rowlabel] = matchid_;
								int levello1 = livello1!=null ? Integer.parseInt(livello1) : 1;
								int levello2 = livello2!=null ? Integer.parseInt(livello2) : 1;
								levels[rowlabel] = Math.max(levello1,levello2);
							}

							boolean avversario = false;
							if(nickname.equals(nickname1)){
								// The label uses the opponent's nickname; names over 8 characters
								// are cut to 7 plus ".", e.g. ABCDEFGHIJ gives "ABCDEFG.
								// (Round:2)".
								String nick = nickname2.length()>8 ? nickname2.substring(0, 7)+"." : nickname2;
								rowLabels[rowlabel] = nick+" (Round:"+round+")";
								avversario = true;
							}
							else{
								String nick = nickname1.length()>8 ? nickname1.substring(0, 7)+"." : nickname1;
								rowLabels[rowlabel] = nick+" (Round:"+round+")";
								avversario = false;
							}
							tipigame[rowlabel]=tipogame;

							stati[rowlabel] = stato_;
							// An empty round or level value makes parseInt throw, which ends
							// loadMatches; doInBackground then returns 0.
							rounds[rowlabel] = Integer.parseInt(round);
							levels[rowlabel] = Math.max(Integer.parseInt(livello1), Integer.parseInt(livello2));
							nicknames1[rowlabel] = nickname1;
							nicknames2[rowlabel] = nickname2;
							notePartita[rowlabel] = idRiga;

							// Defaults before the per-side rules: R.drawable.rosso status and
							// R.drawable.smile1 avatar.
							statusIcons[rowlabel] = R.drawable.rosso;
							avatars1[rowlabel] = R.drawable.smile1;
							compacted[rowlabel] = 0;
							if(compatta.equals("1")){
								compacted[rowlabel]=1;
							}

							if(tipogame.equals("Classica")){
								gameIcons[rowlabel]= R.drawable.clessidra;
							}
							if(tipogame.equals("Duello")){
								gameIcons[rowlabel]= R.drawable.spade;
							}

							// The text "null" stored in a word column counts as no words.
							if(parole1.equals("null")){
								parole1 = "";
							}
							if(parole2.equals("null")){
								parole2 = "";
							}
							// Local user is player 1: player 2's avatar is shown and points start
							// from turno1. Without an own result points becomes 0, with
							// R.drawable.verde for Classica and, for duels, verde when parole1
							// exists or parole2 is empty; with an own result but none from the
							// opponent points becomes 1, rosso for Classica and, for duels, verde
							// only when parole2 exists.
							if(avversario){
								if(iavatar2>0)avatars1[rowlabel] = iavatar2;
								points[rowlabel]= Integer.parseInt(turno1);
								if(punti[0].length()==0){
									points[rowlabel]= 0;
									if(tipogame.equals("Classica")){
										statusIcons[rowlabel] = R.drawable.verde;
									}else{
										if(parole1.length()>0 || parole2.length()==0){
											statusIcons[rowlabel] = R.drawable.verde;
										}else{
											statusIcons[rowlabel] = R.drawable.rosso;
										}
									}
								}else{
									if(punti[1].length()==0){
										points[rowlabel]= 1;
										if(tipogame.equals("Classica")){
											statusIcons[rowlabel] = R.drawable.rosso;
										}else{
											if(parole2.length()>0){
												statusIcons[rowlabel] = R.drawable.verde;
											}else{
												statusIcons[rowlabel] = R.drawable.rosso;
											}
										}
									}
								}
							}else{
								// Local user is player 2: points start from turno2 and player 1's
								// avatar is shown; a missing own result gives 0 and a missing
								// opponent result gives 1, with the duel status decided by parole2
								// and parole1 respectively.
								points[rowlabel]=Integer.parseInt(turno2);
								if(iavatar1>0)avatars1[rowlabel] = iavatar1;
								if(punti[1].length()==0){
									points[rowlabel]= 0;
									if(tipogame.equals("Classica")){
										statusIcons[rowlabel] = R.drawable.verde;
									}else{
										if(parole2.length()>0){
											statusIcons[rowlabel] = R.drawable.verde;
										}else{
											statusIcons[rowlabel] = R.drawable.rosso;
										}
										if(parole1.length()==0 && tipogame.equals("Duello")){
											nickname.equals(nickname2);
										}
									}
								}else{
									if((punti[0].length()==0)){
										points[rowlabel]= 1;
										if(tipogame.equals("Classica")){
											statusIcons[rowlabel] = R.drawable.rosso;
										}else{
											if(parole1.length()==0){
												statusIcons[rowlabel] = R.drawable.verde;
											}else{
												statusIcons[rowlabel] = R.drawable.rosso;
											}
										}
									}
								}

								// A round-3 win or loss seen from player 2's side marks the trash
								// button and hasexpired.
								if(stato_.equals("vinta2")&&rounds[rowlabel]==3){
									btrash.destroyDrawingCache();
									btrash.setImageDrawable(getResources().getDrawable(R.drawable.trash));
									hasexpired=true;
								}
								if(stato_.equals("vinta1")&&rounds[rowlabel]==3){
									btrash.destroyDrawingCache();
									btrash.setImageDrawable(getResources().getDrawable(R.drawable.trash));
									hasexpired=true;
								}
							}
							// A round-3 draw does the same for either side.
							if(stato_.equals("pareggio")&&rounds[rowlabel]==3){
								btrash.destroyDrawingCache();
								btrash.setImageDrawable(getResources().getDrawable(R.drawable.trash));
								hasexpired=true;
							}
							// A compacted match at round 3 becomes a finished summary row such as
							// "P1 vs P2 (2-1)", showing vittorieround then sconfitteround when the
							// local user is player 1; otherwise player 2's name comes first and
							// the counts are swapped. The counters are reset so the next match
							// starts at zero.
							if(compatta.equals("1")&&round.equals("3")){
								//partita compattata al terzo round: mostro il riepilogo dei round vinti e persi
								String nick1=nickname1;
								if(nickname1.length()>8)nick1 = nickname1.substring(0, 7)+".";
								if(nickname2.length()>8)nickname2 = nickname2.substring(0, 7)+".";
								finished[rowlabel] = true;
								if((nickname.equals(nickname1))){
									rowLabels[rowlabel]=nick1+" vs "+nickname2+" ("+vittorieround+"-"+sconfitteround+")";
								}
								else{
									rowLabels[rowlabel]=nickname2+" vs "+nick1+" ("+sconfitteround+"-"+vittorieround+")";
								}
								btrash.destroyDrawingCache();
								btrash.setImageDrawable(getResources().getDrawable(R.drawable.trash));
								hasexpired=true;
								vittorieround=0;
								sconfitteround=0;
							}
							//se il gioco e' in attesa della conferma di un altro utente
							if((stato_.equals("attesa"))){
								statusIcons[rowlabel] = R.drawable.giallo;
								avatars1[rowlabel] = -2;
							}
							//se il gioco e' scaduto
							if((stato_.equals("scaduta"))){
								statusIcons[rowlabel] = R.drawable.rosso;
								rowLabels[rowlabel] = rowLabels[rowlabel].replace("(Round:"+round+")", "(Game expired)");
								stati[rowlabel] = "scaduta";
								compacted[rowlabel] = 1;
								if(rounds[rowlabel]==1)result1Icons[rowlabel] = R.drawable.skull;
								if(rounds[rowlabel]==2)result2Icons[rowlabel] = R.drawable.skull;
								if(rounds[rowlabel]==3)result3Icons[rowlabel] = R.drawable.skull;
							}
							// Updated only for rows that were added, which is what makes later
							// rounds of an already listed match skip.
							statoPrecedente=stato_;
							matchidPrecedente=matchid_;
						}
					}
					rs1.moveToNext();
				}
			}
			// After the scan checkgames runs again so rows changed during the loop are compacted,
			// DeleteRequestsRunnable is posted, and the last row index, the row count minus one,
			// is returned.
			rs1.close();
			checkgames();
			deleteRequests(); 
			return rowlabel;
		}//fine loadMatches

	}//fine classe MatchLoader

}//fine classe ListaPartiteActivity
