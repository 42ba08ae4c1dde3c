/*
 * Shows the latest chat messages between the player and an opponent, and wires up the controls for
 * sending new ones. onCreate reads the player, level, opponent and match from the launching
 * intent, opens the local settings database and checks connectivity. onStart repeats that check,
 * then loadMessages fetches up to five rows from the server, prints them oldest first on the board
 * and deletes pending chat requests aimed at the player. Most state is held in static fields
 * shared across instances. When any connectivity check fails, the activity hands over to the menu
 * screen and finishes.
 */
package com.da.software.lostintranslationgame;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.sql.SQLException;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends android.support.v7.app.AppCompatActivity {
	/**
	 * Both stay null until onStart looks them up, and scrollToBottom depends on scroller already
	 * being assigned.
	 */
	static ScrollView scroller = null;
	static TextView boardView = null;
	/**
	 * Starts empty, but onCreate replaces it with the SNickname intent extra before any of the
	 * checks that read it.
	 */
	static String nickname = "";
	static boolean hasNetwork;
	static boolean hasInternet;
	static boolean serverReachable;
	static Context appContext;
	static String opponentNickname = "";
	static String matchId = "";
	static int level = 1;
	public static LitgDatabaseHelper userStore;
	static AlertDialogHelper dialogHelper = null;
	/**
	 * Anchors a long toast at the top left and shifts x left by five pixels per character, so
	 * longer messages start further left; a negative x is used unchanged. Example: x=300 with a
	 * 20-character message gives 300-100=200, while x=-10 stays -10. An empty message or
	 * enabled=false shows nothing, and any exception is swallowed.
	 */
	static void showToast(String message,Context context,int x,int y,boolean enabled) {
	  try {
	    int offsetX = x;
	    if(message.length() > 0 && enabled) {
			Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
			x = x - message.length()*5;
			if(offsetX < 0)
				x = offsetX;
			toast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
			toast.show();
	    }
	  } catch (Exception e) {}
	}
	/**
	 * Posting queues the scroll on the view's message queue, so it runs after the current UI work
	 * rather than immediately.
	 */
	final void scrollToBottom() {
        scroller.post(new ScrollChatToBottomRunnable(this));	
	}
	void loadMessages() throws ExecutionException, InterruptedException {
		String tableName = "`litg_msg`";
		String fields = "*";
		// Matches messages sent in either direction between the two players and keeps the five
		// with the highest id; the four arguments fill the placeholders as (me, opponent) or
		// (opponent, me).
		String query = "SELECT " + fields + " FROM " + tableName + " WHERE (nickname1 = ? AND nickname2 = ?) OR (nickname1 = ? AND nickname2 = ?)  ORDER BY id desc LIMIT 5";
		ServerRequestTask userRequest = new ServerRequestTask(this);
		String queryResult = userRequest.sendQuery(query, nickname, opponentNickname, opponentNickname, nickname);
		// Without the OK marker in the reply, the board keeps its previous text and no requests
		// are deleted.
		if (queryResult.indexOf("<p>OK</p>") < 0)
			return;
	    queryResult = queryResult.replace("<p>OK</p>\n","");
	    if (queryResult.equals("[]"))
	        return; 
	    JSONArray jsonArray = null;
	    JSONObject singleRow;	    
 	    String listaMessaggi = "";
	    try{				    
	    	queryResult = queryResult.replace("<p>OK</p>\n","");
		    if (queryResult.equals("[]"))
		        return;		    
		    // Wraps the bare array under a "record" key so parseJsonArray can fetch it by name.
		    queryResult = "{\"record\":" + queryResult + "}";
            DateJsonUtils dateJsonUtils = new DateJsonUtils();
            jsonArray = dateJsonUtils.parseJsonArray(queryResult,"record");
		    int totalRows = jsonArray.length();
		    TextView lblLavagna = (TextView)findViewById(R.id.lblLavagna);
		    // The board is cleared only once parsing has succeeded, so a malformed reply leaves
		    // the old text in place.
		    lblLavagna.setText("");
		    for (int i = 0; i < totalRows; i++) {			    	
			    singleRow  = jsonArray.getJSONObject(i);
			    String nickname1 = singleRow.optString("nickname1").toString();
			    String nickname2 = singleRow.optString("nickname2").toString();
				String msg = singleRow.optString("msg").toString();
			    String user = singleRow.optString("user").toString();
			    String data = singleRow.optString("data").toString();
			    String sRigaK = user + ": " + msg + "\n";
			    // Prepending reverses the id-descending order, so the oldest of the five is shown
			    // first; rows with ids 9, 8, 7 are printed as 7, 8, 9.
			    listaMessaggi = sRigaK + listaMessaggi;				
			}			
			lblLavagna.append(listaMessaggi);
			lblLavagna.setMovementMethod(ArrowKeyMovementMethod.getInstance());
        }catch (JSONException e) {
          e.printStackTrace(); 
        } 	    
	    // Removes chat-state requests involving the player that someone else sent, skipping
	    // senders whose name ends in ^. It also runs after a JSON error, but not after an earlier
	    // return, and both its result and any failure are ignored.
	    String queryK = "DELETE FROM `litg_richieste` where (nickname1 = ?  OR nickname2 = ? ) AND user <> ? and user not like '%^' AND stato = 'chat'";
	    try {
		    queryResult = userRequest.sendQuery(queryK, nickname, nickname, nickname); 
	    } catch(Exception e) {}
	}	    	
    @Override
    public void onBackPressed() {	
    	// CLEAR_TOP removes any activities above an existing match-list instance; nickname and
    	// level travel back with it.
    	Intent intent = new Intent(this, ListaPartiteActivity.class); 
    	intent.putExtra("SNickname",nickname);
    	intent.putExtra("Livello",level);
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(0, 0);
    }	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//No barra giù
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_chat);        
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	        WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        } else {
	        View decorView = getWindow().getDecorView();
	        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
	        decorView.setSystemUiVisibility(uiOptions); 
        }
    	appContext = this;
        try {
            userStore = new LitgDatabaseHelper(appContext);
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
	      try {
	    	 // Falls back to the stored settings when there is no nickname or level, ignoring any
	    	 // error; the intent extras read just below replace these values.
	    	 if(nickname == null || level == 0) {
					String values[] = userStore.loadSettings();
				 	if(values[0] != null)
				 		nickname =  values[0].toUpperCase();
				 	if(values[1] != null)
				 		level =  Integer.parseInt(values[1]);
			 }
	      } catch(Exception e) { }
		Intent intent = getIntent();	
		nickname = intent.getStringExtra("SNickname");
		level = intent.getIntExtra("Livello",0);
		opponentNickname = intent.getStringExtra("aNickname");		
		matchId = intent.getStringExtra("id_partita");		
		
		NetworkChecker netChecker = new NetworkChecker(appContext);
        hasNetwork = netChecker.isNetworkAvailable();
        hasInternet = netChecker.isNetworkConnecting();
		// All three checks must pass for the chat to stay open.
		serverReachable = netChecker.isInternetReachable(5000);

		dialogHelper = new AlertDialogHelper(appContext);	
        // A nickname containing "U OFFLINE" is treated the same as having no connection.
        if (!(hasNetwork && hasInternet && serverReachable) || nickname.contains("U OFFLINE")) {
			String title = "Warning!";
			String message = "No internet connection'.";												
			dialogHelper.showAlert(title,message,R.drawable.munch,false,null);	
        	Intent intentLP = new Intent(this, MenuActivity.class);
            intentLP.putExtra("SNickname",nickname);
            intentLP.putExtra("Livello",level);
            intentLP.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(intentLP);
    		overridePendingTransition(0, 0);
            // Finishing drops this screen, so back from the menu does not return to a chat that
            // cannot load.
            finish();
            return;            
        }           
   }

	@Override
    protected void onStart() {
	    super.onStart();
	    // Connectivity is checked again here because onStart runs on every return to the screen,
	    // whereas onCreate runs only once.
	    appContext = this;
		NetworkChecker netChecker = new NetworkChecker(appContext);
        hasNetwork = netChecker.isNetworkAvailable();
        hasInternet = netChecker.isNetworkConnecting();
		serverReachable = netChecker.isInternetReachable(5000);
        if (!(hasNetwork && hasInternet && serverReachable) || nickname.contains("U OFFLINE")) {
			String title = "Warning!";
			String message = "No internet connection.";												
			// Relies on dialogHelper having been created in onCreate.
			dialogHelper.showAlert(title,message,R.drawable.munch,false,null);	
        	Intent intentLP = new Intent(this, MenuActivity.class);
            intentLP.putExtra("SNickname",nickname);
            intentLP.putExtra("Livello",level);
            intentLP.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(intentLP);
    		overridePendingTransition(0, 0);
            finish();
            return;            
        }
        try {
			// loadMessages looks up lblLavagna itself, so it can run before the views below are
			// fetched.
			loadMessages();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
	
		final Button btInvia = (Button) findViewById(R.id.binvia);
		final AutoCompleteTextView txtMessaggio = (AutoCompleteTextView) findViewById(R.id.txtMsg);
		final Button btMenu = (Button) findViewById(R.id.bmenu);
		boardView = (TextView)findViewById(R.id.lblLavagna);
		// Set after loadMessages, so this movement method replaces the arrow-key one that
		// loadMessages installs.
		boardView.setMovementMethod(new ScrollingMovementMethod());
		scroller = (ScrollView) findViewById(R.id.SCROLLER_ID);
				
		scrollToBottom();	
		InputMethodManager imm = (InputMethodManager)appContext.getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		// Asks for the soft keyboard, uses Done as the editor action and takes focus, so the
		// player can type straight away.
		imm.showSoftInput(txtMessaggio,0);
		txtMessaggio.setImeOptions(EditorInfo.IME_ACTION_DONE);
		txtMessaggio.setRawInputType(InputType.TYPE_CLASS_TEXT);
		txtMessaggio.requestFocus();
		// Both the keyboard's Done action and the send button are handled; the editor listener is
		// given the send button.
		txtMessaggio.setOnEditorActionListener(new ChatSendEditorActionListener(this,btInvia));
		btInvia.setOnClickListener(new ChatSendClickListener(this,txtMessaggio));
		btMenu.setOnClickListener(new ChatOpenMatchListClickListener(this));		
	}
}
