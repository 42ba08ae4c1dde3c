/*
 * Displays a paged leaderboard of enabled users from the server, together with a summary line for
 * the current player. onCreate reads the nickname, level and page from the intent, leaves for the
 * menu when offline, decides whether the screen is large from its physical diagonal, counts
 * enabled users to set which paging buttons show, and opens the local database. On each start,
 * loadRanking asks the server to recompute every enabled user's position, fills the table with ten
 * rows for the current page, then calls loadUserStats to fetch the player's own row and work out
 * their rank. Page, nickname and screen size are static fields shared across instances.
 */
package com.da.software.lostintranslationgame;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.sql.SQLException;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassificaActivity extends android.support.v7.app.AppCompatActivity  {	
	View rootView;
	private final Handler mHideHandler = new Handler();
	private final Runnable mHideRunnable = new ClassificaFullscreenRunnable(this);
	private final Runnable mHideActionBarRunnable = new ClassificaHideActionBarRunnable(this);
	/**
	 * Set in onCreate; chooses 35 rather than 20 as the text size for the table.
	 */
	static boolean largeScreen = false;
	static String nickname = "";
	static int level;
	static boolean hasNetwork;
	static boolean hasInternet;
	static boolean serverReachable;
	/**
	 * Zero-based page index, with ten users per page.
	 */
	static int page = 0;
	/**
	 * Used only to decide whether the Next button is shown.
	 */
	static int userCount = 0;
	public static LitgDatabaseHelper userStore;
	// The toast is created but never shown
	static void showToast(String message,Context context,int x,int y,boolean enabled) {
	    int offsetX = x;
	    if(message.length() > 0 && enabled){
			Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
			x = x - message.length();
			if(offsetX < 0)
				x = offsetX;
	    }
	}
	/**
	 * The support action bar may be absent, for example when the window has no title, hence the
	 * null check.
	 */
	final void hideActionBar() {
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.hide();
	}
	/**
	 * Fetches the player's enabled row, then counts enabled users with strictly more points; the
	 * rank is that count plus one, so tied players share a rank. Any exception, including a
	 * non-numeric count, is swallowed and leaves txtUser unchanged.
	 */
	public void loadUserStats() throws ExecutionException, InterruptedException {
		String tableName = "`litg_user`";
		String fields = "*";
		String query = "SELECT " + fields + " FROM " + tableName + " WHERE abilitato = 1 and nickname = ? ";
		ServerRequestTask userRequest = new ServerRequestTask(this);
		String queryResult = userRequest.sendQuery(query, nickname);
		if (queryResult.indexOf("<p>OK</p>") < 0)
			return;
	    queryResult = queryResult.replace("<p>OK</p>\n","");
	    if (queryResult.equals("[]"))
	        return; 
	    JSONArray jsonArray = null;
	    JSONObject singleRow;
	    // These defaults survive only when no row is parsed; if several rows match, the last one's
	    // values are kept.
	    String nickK = "0";
	    String puntiK = "0";
	    String vinteK = "0";
	    String persoK = "0";
	    String pareggiK = "0";
	    String livelloK = "0";	            
	    try{				    
	    	queryResult = queryResult.replace("<p>OK</p>\n","");
		    if (queryResult.equals("[]"))
		        return;		    
		    queryResult = "{\"record\":" + queryResult + "}";
            DateJsonUtils dateJsonUtils = new DateJsonUtils();
            jsonArray = dateJsonUtils.parseJsonArray(queryResult,"record");
		    int totalRows = jsonArray.length();
		    for (int i = 0; i < totalRows; i++) {			    	
			    singleRow  = jsonArray.getJSONObject(i);
				nickK = singleRow.optString("nickname").toString();
				puntiK = singleRow.optString("punti").toString();
				vinteK = singleRow.optString("vinte").toString();
			    persoK = singleRow.optString("perse").toString();
			    pareggiK = singleRow.optString("paregiate").toString();
			    livelloK = singleRow.optString("livello").toString();
			}			
			queryResult = userRequest.sendQuery("SELECT count(*) as N FROM `litg_user` where punti > ? and abilitato = 1 ORDER BY punti desc", puntiK);
			if (queryResult.indexOf("<p>OK</p>") < 0)
			return;
	        queryResult = queryResult.replace("<p>OK</p>\n","");
	        if (queryResult.equals("[]"))
				return; 
		    jsonArray = null;
		    queryResult = queryResult.replace("<p>OK</p>\n","");
		    if (queryResult.equals("[]"))
		        return;		    
		    queryResult = "{\"record\":" + queryResult + "}";
            DateJsonUtils dateJsonUtils2 = new DateJsonUtils();
            jsonArray = dateJsonUtils2.parseJsonArray(queryResult,"record");
		    if(jsonArray.length() > 0) {
		    	singleRow  = jsonArray.getJSONObject(0);
		    	String n = singleRow.optString("N").toString();
		    	// Example: 4 users with more points gives N=4, so the text reads Ranking: 5.
		    	int iN = 1 + Integer.parseInt(n);		    	
		    	TextView txtUser = (TextView)findViewById(R.id.txtUser);
				String syntaxRanking = "Ranking: " + iN + " Nickname: " + nickname + " Score:"+puntiK+" Level: "+livelloK;
				txtUser.setText(syntaxRanking);
		    }					
	    } catch(Exception e) { }	  
	}
	/**
	 * Rebuilds the table as a bold header row followed by one row per fetched user, and returns
	 * the number of user rows added. It returns 0 when the nickname is empty, or when the reply is
	 * not OK or is empty, leaving only the header. Before selecting, it runs an UPDATE that
	 * numbers enabled users with non-negative points, ordered by points and then level descending,
	 * using a MySQL session variable, and stores that number in posizione so the positions are
	 * current for the query; the result of that update is not checked.
	 */
	int loadRanking() throws ExecutionException, InterruptedException {
		if(nickname.equals(""))
			return 0;
		// A limit of -1 keeps trailing empty strings; this gives four headers, each keeping its
		// surrounding spaces.
		String[] fileds = " N. , Nickname , Score , Level ".split(",",-1);
	    TableRow.LayoutParams vp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT) ;
	    vp.setMargins(0, 0, 2, 0);
	    TableLayout mTable = (TableLayout)findViewById(R.id.table_main);
	    // Clearing first stops rows from piling up, since loadRanking runs on every onStart.
	    mTable.removeAllViews();
	    //row
	    TableRow row = new TableRow(this);
	    row.setPadding(0, 0, 2, 0);
	    for (int x = 0; x < fileds.length; x++){
			LinearLayout lLayoutV = new LinearLayout(this);
			lLayoutV.setBackgroundColor(Color.TRANSPARENT);
			lLayoutV.setLayoutParams(vp);
			lLayoutV.setPadding(0, 0, 2, 0);
			TextView vedit = new TextView(this);
			vedit.setLayoutParams(vp);
			vedit.setText(fileds[x]);
			vedit.setTypeface(null, Typeface.BOLD);
			vedit.setTextColor(Color.WHITE);
			vedit.setTextSize(20.0f);
			if(!largeScreen)
				vedit.setTextSize(20.0f);
			else
				vedit.setTextSize(35.0f);
			lLayoutV.addView(vedit); 
			row.addView(lLayoutV);      	
		}
		mTable.addView(row);			
		String tableName = "`litg_user`";
		int msgX = 0;
		String query = "UPDATE "+ tableName +" AS a,(SELECT nickname as n,@rownum := @rownum + 1 AS rank FROM " + tableName + ",(SELECT @rownum := 0) r where punti >= 0 and abilitato = 1 order by punti desc,livello desc) AS b"
		+	" SET a.posizione = b.rank where a.nickname = b.n";	
		ServerRequestTask requestR = new ServerRequestTask(this);						
		String queryResult = requestR.sendQuery(query);
		query = "SELECT * FROM " + tableName + " WHERE abilitato = 1 and posizione > 0 ORDER BY posizione ";
		// Page 0 takes the first ten rows; page p uses offset 10*p with a count of 10, so page 2
		// becomes LIMIT 20,10 and shows positions 21 to 30.
		if(page == 0)
			query += " LIMIT 10";
		else {
			int pagePosition = 10*page;
			int pageRange = 10;
			query += " LIMIT " + pagePosition + "," + pageRange;
		}
		queryResult = requestR.sendQuery(query);
		if (queryResult.indexOf("<p>OK</p>") < 0)
			return msgX;
	    queryResult = queryResult.replace("<p>OK</p>\n","");
	    if (queryResult.equals("[]"))
	        return msgX;         
	    JSONArray jsonArray = null;  
	    try{				    
	    	queryResult = queryResult.replace("<p>OK</p>\n","");
	    	if (queryResult.equals("[]"))
	    		return msgX;	            
		    queryResult = "{\"record\":" + queryResult + "}";
            DateJsonUtils dateJsonUtils = new DateJsonUtils();
            jsonArray = dateJsonUtils.parseJsonArray(queryResult,"record");		    
		    int totalRows = jsonArray.length();
		    JSONObject singleRow;
		    String nickK = "";
		    String puntiK = "";
		    String vinteK = "";
		    String persoK = "";
		    String pareggiK = "";
		    String livelloK = "";
		    String posizioneK = "";
		    for (int i = 0; i < totalRows; i++) {
			    singleRow  = jsonArray.getJSONObject(i);
				nickK = singleRow.optString("nickname").toString();
				puntiK = singleRow.optString("punti").toString();
				vinteK = singleRow.optString("vinte").toString();
			    persoK = singleRow.optString("perse").toString();
			    pareggiK = singleRow.optString("paregiate").toString();
			    livelloK = singleRow.optString("livello").toString();
			    posizioneK = singleRow.optString("Posizione").toString();
			    msgX++;
			    String[] fieldsval = {posizioneK, nickK, puntiK, livelloK};	            
			    TableRow vrow = new TableRow(this);
			    vrow.setPadding(0, 0, 2, 0);
				// tColor is reset for each row but is not reset between columns. Because
				// fieldsval[1] is the same for every column, the player's whole row turns blue and
				// bold.
				int tColor = Color.WHITE;
			    for (int q = 0; q < fieldsval.length; q++) {
					LinearLayout lLayout = new LinearLayout(this);
					lLayout.setBackgroundColor(Color.TRANSPARENT);
					lLayout.setLayoutParams(vp);
					lLayout.setPadding(0, 0, 2, 0);
					TextView fieldslabel = new TextView(this);
					// The match against the current player's nickname is an exact, case-sensitive
					// comparison.
					if(fieldsval[1].equals(nickname)){
						tColor = Color.BLUE;
						fieldslabel.setTypeface(null, Typeface.BOLD);
					} else
					fieldslabel.setTypeface(null, Typeface.NORMAL);
					fieldslabel.setLayoutParams(vp);
					fieldslabel.setText(" " + fieldsval[q] + " ");
					fieldslabel.setTextColor(tColor);
					fieldslabel.setGravity(Gravity.CENTER);
					if(!largeScreen)
						fieldslabel.setTextSize(20.0f);
					else
						fieldslabel.setTextSize(35.0f);
					lLayout.addView(fieldslabel); 
					vrow.addView(lLayout);      	
				}
				mTable.addView(vrow);			
			}
	    	// Runs only after the rows have been parsed; it swallows its own errors, except for
	    	// ExecutionException and InterruptedException, which propagate.
	    	loadUserStats();
	    }catch (JSONException e) {
	        e.printStackTrace(); 
	    }
		return msgX;
	}
    @Override
    public void onBackPressed() {	
        super.onBackPressed();
    	super.onBackPressed();
    	Intent intent = new Intent(this, MenuActivity.class); 
    	intent.putExtra("SNickname",nickname);
    	intent.putExtra("Livello",level);
		startActivity(intent);
		overridePendingTransition(0, 0);
       finish();
    }	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while the leaderboard is open.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//No barra giù
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getSupportActionBar().hide();		
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	        WindowManager.LayoutParams.FLAG_FULLSCREEN); 	        	        		        
        } else {
	        View decorView = getWindow().getDecorView();
	        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
	        decorView.setSystemUiVisibility(uiOptions); 
        }
				
        setContentView(R.layout.activity_classifica);
        hideActionBar();
        Intent intent = getIntent();	
		nickname = intent.getStringExtra("SNickname");
		level = intent.getIntExtra("Livello",0);
		// The page comes from the "pagina" extra and defaults to the first page.
		page = intent.getIntExtra("pagina",0);
		NetworkChecker netChecker = new NetworkChecker(this);
        hasNetwork = netChecker.isNetworkAvailable();
        hasInternet = netChecker.isNetworkConnecting();
		serverReachable = netChecker.isInternetReachable(5000);
        if (!(hasNetwork && hasInternet && serverReachable) || nickname.contains("U OFFLINE")) {
			String message = "No internet connection.";												
			showToast(message,this,20,20,true);	
        	Intent intentLP = new Intent(this, MenuActivity.class);
            intentLP.putExtra("SNickname",nickname);
            intentLP.putExtra("Livello",level);
            intentLP.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(intentLP);
    		overridePendingTransition(0, 0);
            finish();
            return;            
        }
		overridePendingTransition(0, 0);
	    DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);    
        // Pixels divided by dpi gives inches. Example: 1080x1920 at 420 dpi on both axes gives
        // 2.57 x 4.57 in, a diagonal of about 5.24, so the screen is not large.
        float yInches= metrics.heightPixels/metrics.ydpi;
        float xInches= metrics.widthPixels/metrics.xdpi;
        double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);
        largeScreen  = false;
        if (diagonalInches >= 6.5){
            // 6.5inch device or bigger
        	largeScreen = true;
        }
		try {
			// Counted once at creation, so the Next button's visibility reflects the count at that
			// moment.
			userCount = countUsers();
		} catch (ExecutionException|InterruptedException e) {
			e.printStackTrace();
		}
		Button btProx = (Button) findViewById(R.id.bprox);
		Button btPrec = (Button) findViewById(R.id.bprec);		
		btPrec.setVisibility(View.VISIBLE);
		if (page <= 0)
			btPrec.setVisibility(View.INVISIBLE);
		else
			btPrec.setVisibility(View.VISIBLE);
		// Next is hidden once the page reaches the last user. With 25 users, page 2 gives 30 >= 25
		// and hides it, while page 1 gives 20 < 25 and shows it.
		if ((page+1)*10 >= userCount)
			btProx.setVisibility(View.INVISIBLE);
		else
			btProx.setVisibility(View.VISIBLE);
	    btProx.setOnClickListener(new ClassificaPageNextClickListener(this,btProx));
		btPrec.setOnClickListener(new ClassificaPagePrevClickListener(this,btPrec,btProx));
	    try {
	        // Failures to open the database are only logged.
	        userStore = new LitgDatabaseHelper(this);
	  	} catch (IOException e1) {
	          e1.printStackTrace();
	      } catch (PackageManager.NameNotFoundException e3) {
			e3.printStackTrace();
	  	}
	    try{
	    	userStore.openDatabase();
	    } catch (SQLException sqle){
	        sqle.printStackTrace();
	    }		
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
    protected void onStart() {
	    super.onStart();
		try {
			// Runs on every start, so the ranking is recomputed and redrawn each time the screen
			// becomes visible.
			loadRanking();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns the number of enabled users, or 0 when the reply is not OK, is empty, or cannot be
	 * parsed as a number.
	 */
	int countUsers() throws ExecutionException, InterruptedException {
		//Controllo quanti utenti sono abilitati
		int count = 0;
		String userName = "`litg_user`";
		String query = "SELECT count(*) as N FROM " + userName + " where abilitato = 1 ";
		ServerRequestTask userReq = new ServerRequestTask(this);
		String queryResult = userReq.sendQuery(query);
		if (queryResult.indexOf("<p>OK</p>") < 0)
			return 0;
	    queryResult = queryResult.replace("<p>OK</p>\n","");
	    if (queryResult.equals("[]"))
	        return 0;           
		JSONArray jsonArray = null;
	    try {
	    	queryResult = queryResult.replace("<p>OK</p>\n","");
	    	if (queryResult.equals("[]"))
	    		return 0;	            
		    queryResult = "{\"record\":" + queryResult + "}";
            DateJsonUtils dateJsonUtils = new DateJsonUtils();
            jsonArray = dateJsonUtils.parseJsonArray(queryResult,"record");  
		    int totalRows = jsonArray.length();
		    if (totalRows <= 0)
		    	return 0;
		    if(jsonArray.length() > 0) {
		    	JSONObject singleRow  = jsonArray.getJSONObject(0);
		    	String n = singleRow.optString("N").toString();                
		    	count = Integer.parseInt(n);
		    }
	    } catch(Exception e) { }
		return count;
	}
	
}
