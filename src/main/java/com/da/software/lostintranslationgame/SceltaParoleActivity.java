/*
 * Shows a checklist of dictionary words for one duel round and records the player's choice on the
 * game server and in the local database. onCreate reads the match data from the intent, opens the
 * database, uploads pending games, builds the word list with loadWords and wires the confirm
 * button. syncMatch takes the chosen ids string, fills the player's empty words column for this
 * round and then opens the next screen. Most state sits in static fields, so listeners given this
 * activity or its adapter read the same values, and onCreate and onResume reset them at each
 * entry.
 */
package com.da.software.lostintranslationgame;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceltaParoleActivity extends android.support.v7.app.AppCompatActivity {
	/**
	 * Fallback screen size; onCreate overwrites both with the real display size.
	 */
	static int screenWidth = 480; // pixel orizzontali schermo
	static int screenHeight = 800; // pixel verticali schermo

	/**
	 * Offsets start at 20; onCreate moves them to the screen centre (a 480x800 display gives
	 * 240,400) and syncMatch sets them to 20 and 100 after navigating.
	 */
	static int offsetX = 20; // spostamento X rispetto origine assi
	static int offsetY = 20; // spostamento Y rispetto origine assi
	
	WordAdapter adapter = null;
	/**
	 * words and wordIds are parallel arrays filled by loadWords: index i of one belongs to index i
	 * of the other.
	 */
	static int selectedCount = 0;
	static String[] words = null;
	static String[] wordIds = null;
	public static LitgDatabaseHelper database;
	static Context context;
	static String myNickname = "";
	static String rivalNickname = "";
	static String nickname1 = "";
	static String nickname2 = "";
	static AlertDialogHelper dialogHelper;
	static int level1;
	static int level2;
	static int round;
	/**
	 * Replaced in onCreate by the "successiva" extra; syncMatch uses it to pick the screen opened
	 * after saving.
	 */
	static String nextScreen = "partiteincorso";
	static String matchId="";	
	
	/**
	 * Cached in each row's tag so getView finds the row's views without looking them up again.
	 */
	private class WordViewHolder {
		TextView text;
		CheckBox checkBox;
	}
	
	
	/**
	 * Keeps its own copy of the list in items, and getView reads rows from that copy.
	 */
	class WordAdapter extends ArrayAdapter<WordItem> {

		ArrayList<WordItem> items = new ArrayList<WordItem>();
		final SceltaParoleActivity activity = SceltaParoleActivity.this;

		public WordAdapter(Context context, int textViewResourceId, ArrayList<WordItem> wordList) {
			super(context, textViewResourceId, wordList);
			this.items.addAll(wordList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.v("ConvertView", String.valueOf(position));

			WordViewHolder holder;

			// The click listener is attached only when a row is inflated; recycled rows keep it,
			// and the checkbox tag is reset on every bind so it points at the word the row now
			// shows.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.list_check, null);

				holder = new WordViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.code);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);				
				convertView.setTag(holder);

				holder.checkBox.setOnClickListener(new WordCheckListener(this));
			}
			else {
				holder = (WordViewHolder) convertView.getTag();
			}

			WordItem word = items.get(position);
			// The code text view is blanked and the word appears as the checkbox label instead,
			// checked according to its WordItem.
			holder.text.setText("");			
			holder.checkBox.setText(word.getText());
			holder.checkBox.setChecked(word.isSelected());
			holder.checkBox.setTag(word);
			holder.checkBox.setTextColor(Color.WHITE);
			holder.checkBox.setTextSize(20);

			return convertView;
		}
	}	
	
	void syncMatch(String chosenWordIds) throws JSONException, ExecutionException, InterruptedException
	{
		if(SceltaParoleActivity.matchId==null){SceltaParoleActivity.matchId = "";}
		try {
			new DateJsonUtils().formatCurrentDate("");
		} catch (Exception e) {e.printStackTrace();}
		try {
			new DateJsonUtils().formatCurrentDate("yyyyMMddhhmmss");
		} catch (Exception e) {e.printStackTrace();}
    	ServerRequestTask srt = new ServerRequestTask(this);
    	// Nicknames are bound to the placeholders, the round is inlined as an integer, and only
    	// games in state 'incorso' or 'attesa' match.
    	String qry = "SELECT nickname1,nickname2,livello1,id_partita,parole1,parole2 FROM `litg_games`  where nickname1 = ? AND nickname2 = ?"
        		+ " AND round=" + round + " AND (stato = 'incorso' OR stato = 'attesa') ";
    	String result1 = srt.sendQuery(qry, nickname1, nickname2);
		// A reply counts as success only if ">OK<" appears after its first character; the
		// "<p>OK</p>\n" prefix is then removed, leaving JSON array text.
		if(result1.indexOf(">OK<")>0)
		{
			result1 = result1.replace("<p>OK</p>\n", "");
			// "[]" means no game row matched: only a toast is shown and no screen is opened.
			if(result1.equals("[]"))
			{
				showToast("No server internet.",context,20,20,true);
			}
			else
			{
				// Wrapping the array under "record" lets parseJsonArray fetch it by key; when
				// several rows match, the loop keeps the values of the last one.
				final String jsonresponse = "{\"record\":" + result1 + "}";
				final JSONArray array = new DateJsonUtils().parseJsonArray(jsonresponse,"record");
				String parole2 = "";
				String parole1 = "";
				String nickna1 = "";
				String nickna2 = "";
				String idp = "";
				for(int i = 0;i < array.length();i++)
				{
					final JSONObject jsob = array.getJSONObject(i);
					array.length();
					nickna1 = jsob.optString("nickname1").toString();
					nickna2 = jsob.optString("nickname2").toString();
					parole1 = jsob.optString("parole1").toString();
					parole2 = jsob.optString("parole2").toString();
					idp = jsob.optString("id_partita").toString();
				}
			    // optString gives the text "null" for a JSON null, so that text and a real null
			    // both count as an empty column.
			    if("null".equals(parole1) || parole1 == null){parole1 = "";}
			    if("null".equals(parole2) || parole2 == null){parole2 = "";}
				int aggiorna = 0;
				final int partita1 = 1;
                // aggiorna becomes 1 when the local player is not stored as nickname2, making
                // parole2 the target column; otherwise parole1 is written. Example: myNickname
                // "ANNA", nickname2 "BOB" gives aggiorna 1 and parole2.
                if(!myNickname.equals(nickna2)){aggiorna = 1;}
                String sql="";
                // Writes happen only if the target column is still empty, so confirming twice
                // keeps the stored words and just navigates.
                if(
			            (aggiorna == partita1 && parole2.equals(""))
		                ||
				        (aggiorna == 0 && parole1.equals(""))
			            )
				{
		            // Writing parole2 sets sincronizzata1 on the server, writing parole1 sets
		            // sincronizzata2, and the local row is marked sincronizzataserver = 0 either
		            // way.
		            if(aggiorna == partita1)
		            {
		            	sql = "UPDATE Partite set parole2 = ?," + "sincronizzataserver = 0 WHERE Id_Partita = ? AND round = " + round;
			            qry ="UPDATE `litg_games` set parole2 = ?,sincronizzata1 = 1 WHERE Id_Partita = ? AND round = " + round;		            	
		            }
		            else
		            {
		            	sql = "UPDATE Partite set parole1 = ?," + "sincronizzataserver = 0 WHERE Id_Partita = ? AND round = " + round;
			            qry ="UPDATE `litg_games` set parole1 = ?,sincronizzata2 = 1 WHERE Id_Partita = ? AND round = " + round;		            	
		            }		    		
		            // Values follow the placeholder order: chosen word ids first, then the match
		            // id.
		            Object[] valori = {chosenWordIds, idp};
			    	// Nine words are picked, and inserting after " set " turns "set parole2 = ?,"
			    	// into "set parole1 = ?,parole2 = ?,", so the picked words are put first in
			    	// valori to keep the placeholders aligned.
			    	if(nickna2.contains("^")){
			    		//avversario con '^': parole1 scelte automaticamente
			        	GameSyncManager gsm = new GameSyncManager(this,database);
			        	String parole = gsm.pickDictionaryWords(9,level1,level2,",",false);			        	
			    		sql = sql.replace(" set ", " set parole1 = ?,");
			    		qry = qry.replace(" set ", " set parole1 = ?,");
			    		valori = new Object[]{parole, chosenWordIds, idp};
			    	}        		            
		            
		            String returnString = "";
		            returnString = srt.sendQuery(qry, valori);
		            
		            // On an "Errore" reply the confirm button is disabled and the match list opens
		            // before any local write, so the local row is not changed.
		            if(returnString.contains("Errore"))
				    {	
		    			showToast("No server connection.",context,20,20,true);
		            	Button findSelected = (Button) findViewById(R.id.findSelected);
		    			findSelected.setEnabled(false);
		            	Intent originalIntent = new Intent(this, ListaPartiteActivity.class);
		            	originalIntent.putExtra("SNickname", myNickname);
		    			originalIntent.putExtra("Livello", level1);
		            	originalIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		    			startActivity(originalIntent);
		    			this.overridePendingTransition(0, 0);
		            	return;
				    }
		            else
		            {
		        		// The local update reuses the same valori after the server accepted them;
		        		// then a 'turno' request is sent with myNickname as both nickname1 and
		        		// user.
		        		database.executeSql(sql, valori);
						qry = "INSERT INTO `litg_richieste` (nickname1,nickname2,stato,user) VALUES "
							+ "(?,?,'turno',?)";
						srt.sendQuery(qry, myNickname, rivalNickname, myNickname);
		            }				    
		    		
				}
				  
				// Runs whether or not words were written. "partiteincorso" or "nuova" opens the
				// match list, "game" opens Game_Activity with levels, round and the nicknames read
				// from the server row, and any other value opens MenuActivity, the only branch
				// without FLAG_ACTIVITY_NO_HISTORY.
				if(nextScreen.equals("partiteincorso")||nextScreen.equals("nuova"))
				{
	            	updateAvatars();
					final Intent originalIntent = new Intent(this, ListaPartiteActivity.class);
		            originalIntent.putExtra("SNickname", myNickname);
		            originalIntent.putExtra("Livello", level1);
		            originalIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			        startActivity(originalIntent);
			        this.overridePendingTransition(0, 0);
				}
			    else
			    {
			    	if(nextScreen.equals("game"))
			    	{
			            updateAvatars();
			        	Intent originalIntent = new Intent(this, Game_Activity.class);
			        	originalIntent.putExtra("SNickname", myNickname);
			        	originalIntent.putExtra("Livello", level1);
			        	originalIntent.putExtra("Livello2", level2);
			        	originalIntent.putExtra("Nickname1", nickna1);
			        	originalIntent.putExtra("Nickname2", nickna2);
			        	originalIntent.putExtra("TipoGame", "Duello");
			        	originalIntent.putExtra("Round", round);
			        	originalIntent.putExtra("Stato", "incorso");
			        	originalIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);			
				        startActivity(originalIntent);
				        this.overridePendingTransition(0, 0);			        	    	
			    	}
			    	else
			    	{
			            updateAvatars();
			        	Intent originalIntent = new Intent(this, MenuActivity.class);				
			        	originalIntent.putExtra("SNickname", myNickname);
			        	originalIntent.putExtra("Livello", level1);
			            startActivity(originalIntent);
			            this.overridePendingTransition(0, 0);			        	    	
			    	}
			    }
				offsetX = 20;
				offsetY = 100;
			}
		}
		else
		{
	        // Reached when the reply lacks the OK marker: an alert is shown and the match list is
	        // opened.
	        dialogHelper.showAlert("Warning!","No internet connection. You can play only in 'Practice mode'.",R.drawable.munch,false,null);
            final Intent originalIntent = new Intent(this, ListaPartiteActivity.class);
            originalIntent.putExtra("SNickname", myNickname);
            originalIntent.putExtra("Livello", level1);
            originalIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	        startActivity(originalIntent);
	        this.overridePendingTransition(0, 0);
		}
	}
	

	/**
	 * The back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
		return;
	}
	
	/**
	 * For a non-negative x the toast is shifted left 5 px per character: "No server connection."
	 * has 21 characters, so x 20 becomes 20 - 105 = -85. Nothing is shown for an empty message or
	 * when toasted is false.
	 */
	static void showToast(final String message, final Context context, int x, int y,boolean toasted) {
		if (message.length() > 0 && toasted) {
			if (x >= 0) {
				x = x - message.length() * 5;
			}
			final Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
			toast.show();	        
		}
	}	
	
	private void setupConfirmButton() {
		//parole selezionate		
		final String[] output = {""};		
		//Pulsante avanti		
		final Button findSelected = (Button) findViewById(R.id.findSelected);
		
		findSelected.setOnClickListener(new ConfirmWordsListener(this, findSelected, output));
	}
	
	private void loadWords() {
		//imposto lista parole
		GameSyncManager gsm = new GameSyncManager(this,database);
		// The reply is read as "ids;words", each part comma separated; split with -1 keeps
		// trailing empty entries.
		String p = gsm.pickDictionaryWords(27,level1,level2,",",true);
		final String[] values = p.split(";",-1);
		// wordIds and words are replaced only when the id part is non-empty; values[1] is paired
		// with ids by position, so both lists must share the same order.
		if(!values[0].equals("")){
			wordIds = values[0].split(",",-1);
			words = values[1].split(",",-1);
		}
		final ArrayList<WordItem> wordList = new ArrayList<WordItem>();
		for (int i = 0; i < words.length; i++) {
			// Empty entries, such as one left by a trailing comma, are skipped; words are shown in
			// upper case.
			if(words[i].length()>0){
				wordList.add(new WordItem(wordIds[i], words[i].toUpperCase(), false));
			}
		}
		adapter = new WordAdapter(this, R.layout.list_check, wordList);
		final ListView lvPanel = (ListView) findViewById(R.id.listView1);
		lvPanel.setAdapter(adapter);
		lvPanel.setOnItemClickListener(new SceltaItemClickListener(this));
	}
	
    /**
     * Sends one UPDATE that joins each game to its two players' litg_user rows, copies their
     * avatars into any game with avatar1 or avatar2 equal to 0 and sets both sync flags; errors
     * are only printed.
     */
    public void updateAvatars(){
    	//aggiorna sul server gli avatar delle partite che non li hanno
		try {
			final ServerRequestTask srt1 = new ServerRequestTask(this);
			final String sql = "UPDATE `litg_games` join `litg_user` as g1 on nickname1 = g1.nickname join `litg_user` as g2 on nickname2 = g2.nickname set avatar1 = g1.avatar,avatar2 = g2.avatar,sincronizzata1 = 1,sincronizzata2 = 1 WHERE avatar1 = 0 OR avatar2 = 0";
			srt1.sendQuery(sql);
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // These statics outlive any single activity instance, so values from an earlier round are
	    // cleared first.
	    selectedCount = 0;
	    words = null;
	    wordIds = null;
        //Hide ActionBar
	    getSupportActionBar().hide();
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_sceltaparole);

		//Hide SystemBar
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else{
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);	
		}
		
		// The static context and dialogHelper are what showToast and the alert in syncMatch use.
		context = SceltaParoleActivity.this;
		dialogHelper = new AlertDialogHelper(context);
		final Intent intent = this.getIntent();
		SceltaParoleActivity.myNickname = intent.getStringExtra("SNickname");
		SceltaParoleActivity.rivalNickname = intent.getStringExtra("aNickname");
		SceltaParoleActivity.nickname1 = intent.getStringExtra("Nickname1");
		SceltaParoleActivity.nickname2 = intent.getStringExtra("Nickname2");
		final String nl1 = intent.getStringExtra("Livello1");
		final String nl2 = intent.getStringExtra("Livello2");
		final String r = intent.getStringExtra("Round");
		
		SceltaParoleActivity.matchId = intent.getStringExtra("ID");
		SceltaParoleActivity.nextScreen = intent.getStringExtra("successiva");
		// Levels and round arrive as strings; a missing extra gives 1, and non-numeric text makes
		// parseInt throw NumberFormatException.
		if(nl1!=null){SceltaParoleActivity.level1 = Integer.parseInt(nl1);}else{SceltaParoleActivity.level1 = 1;}
		if(nl2!=null){SceltaParoleActivity.level2 = Integer.parseInt(nl2);}else{SceltaParoleActivity.level2 = 1;}
		if(r!=null){SceltaParoleActivity.round = Integer.parseInt(r);}else{SceltaParoleActivity.round = 1;}
		
		Display display =  getWindowManager().getDefaultDisplay();
		final int width = display.getWidth(); // deprecated
		final int height = display.getHeight(); // deprecated
		screenWidth = width;
		screenHeight = height;
		// Offsets point at the screen centre.
		offsetX = screenWidth / 2;
		offsetY = screenHeight / 2;		
		
	    try {
            database = new LitgDatabaseHelper(context);
    	} catch (final IOException ioe) {
    		ioe.printStackTrace();
    	} catch (final PackageManager.NameNotFoundException e1){
    		e1.printStackTrace();
    	}

    	try {
     		database.openDatabase();
    	} catch (final SQLException sqle) {
			sqle.printStackTrace();
		}
		
    	// Without a nickname in the intent, stored settings give it (index 0, upper-cased) and the
    	// level (index 1).
    	if (myNickname == null || myNickname.equals("")) {
    		final String[] settings = database.loadSettings();
			if (settings[0] != null) {
				myNickname = settings[0].toUpperCase();
			}
			if (settings[1] != null) {
				SceltaParoleActivity.level1 = Integer.parseInt(settings[1]);
			}
		}
		//Upload matches to Server
		GameSyncManager gsm = new GameSyncManager(this,database);
		// Pending games are uploaded before the words are picked; errors are printed and the
		// screen still loads.
		try {gsm.uploadUnsyncedGames(SceltaParoleActivity.myNickname,"",false);}
    	catch (ExecutionException e1) {e1.printStackTrace();}
    	catch (InterruptedException e1) {e1.printStackTrace();} 
    	catch (JSONException e1) {e1.printStackTrace();}
		
		//Set opposite's nickname
		final TextView avversario = (TextView) findViewById(R.id.avversario);
		// The label shows whichever of the two nicknames is not the player's, plus the raw Round
		// extra.
		if (nickname1.equals(myNickname)){
			avversario.setText(SceltaParoleActivity.nickname2 +  " - Round: " + r);
		}
		else{
			avversario.setText(SceltaParoleActivity.nickname1 + " - Round: " + r);
		}

		//imposto lista parole
		loadWords();
		setupConfirmButton();
	}

	@Override
	protected void onResume() {
		super.onResume();
	    // The adapter holds its own copy of the items, so clearing these statics here does not
	    // empty the list already shown.
	    selectedCount = 0;
	    words = null;
	    wordIds = null;		
	}

	@Override
	protected void onStart(){
		super.onStart();
		// Points the shared static context back at this instance each time the activity starts.
		context = SceltaParoleActivity.this;
	}
}
