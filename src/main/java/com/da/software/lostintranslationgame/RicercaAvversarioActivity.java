/*
 * Lets the player challenge an opponent by nickname. It validates the typed name and confirms it
 * on the remote server by sending URL-encoded SQL requests. It then checks the local and remote
 * game tables for an existing match, and otherwise creates three rounds of a new game both on the
 * server and in the local database before opening the next screen. Static fields hold the session
 * state (nicknames, levels, game type, last server reply, dialogs), which the activity's methods
 * and the helper runnables and listeners built with the activity share. onCreate must run first
 * because it sets the context, dialogs and database every other method reads.
 */
package com.da.software.lostintranslationgame;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RicercaAvversarioActivity  extends android.support.v7.app.AppCompatActivity {
	/**
	 * Created and opened in onCreate; kept static so the helper classes given this activity can
	 * reach the same local tables.
	 */
	public static LitgDatabaseHelper database;
	/**
	 * Passed to checkGameLimit, which compares it with the limit of five and resets it to 0 when
	 * that limit is exceeded; it starts at 1.
	 */
	static int gameCount = 1;
    /**
     * serverResponse is overwritten by every runServerQuery call, and sendChallenge reads it right
     * after each call to inspect the reply text.
     */
    static String myNickname = "",opponentNickname = "",requestText = "", gameType = "",requestType = "",serverResponse = "";
    static String[] recentNicknames;
    static AlertDialogHelper warningDialog;
    /**
     * Used as the show flag for toasts carrying exception messages, so while it is false those
     * messages are never displayed.
     */
    static boolean showErrorToasts = false;
    /**
     * opponentLevel is filled from the server reply in sendChallenge; both levels are then written
     * as literal numbers into the game insert statements.
     */
    static int myLevel = 0,opponentLevel = 0;
	/**
	 * Returned as-is by fetchSuggestion, so its value is whatever was stored when that method
	 * returns.
	 */
	static String suggestion = "";
    static ProgressDialog progressDialog;
    /**
     * Set to the activity itself in onCreate; dialogs, toasts and helpers built later use it as
     * their context.
     */
    static Context appContext;
    /**
     * Shows a long toast anchored to the top-left corner, and does nothing when the text is null
     * or empty or show is false. The x offset is moved left by 5 px per character to roughly
     * centre the text on x: x = 20 with a 5-character text gives 20 - 25 = -5. A negative x is
     * used unchanged.
     */
    static void showToast(String text, Context context, int x, int y, boolean show){
        if (text != null && text.length() > 0) {
            if (show) {
                int xoffset = x - (5 * text.length());
                if (x < 0) {
                    xoffset = x;
                }
                Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP |  Gravity.LEFT, xoffset, y);
                toast.show();
            }
        }
    }
    /**
     * Hides the progress dialog, then builds and styles an orange alert whose OK button is handled
     * by BackOnClickListener. Any exception during building or styling is printed and the alert
     * setup stops there.
     */
    private void showConnectionError() {
        if (progressDialog != null) {
            progressDialog.hide();
        }
        try {
            // Screen size is read here only to size the alert at the end of the method.
            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
            builder.setTitle("Waiting!");
            builder.setMessage("Error connecting to the server. Check your Internet connection." );
            builder.setCancelable(true);
            builder.setIcon(R.drawable.munch);
            builder.setPositiveButton("OK",new BackOnClickListener(RicercaAvversarioActivity.this));
            AlertDialog alert = builder.create();
            // Before Android M the alert is given the system-alert window type; from M on the
            // default window type is kept.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            alert.show();
            alert.getWindow().setBackgroundDrawableResource(android.R.color.holo_orange_dark);
            TextView messageText = (TextView) alert.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);
            messageText.setTextColor(Color.WHITE);
            messageText.setBackgroundColor(ContextCompat.getColor(appContext,android.R.color.holo_orange_dark));
            // The title and divider views have no public ID constants, so their IDs are looked up
            // by name from the framework resources at run time.
            int alertTitleId = alert.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
            TextView alertTitle = (TextView) alert.findViewById(alertTitleId);
            alertTitle.setTextColor(appContext.getResources().getColor(R.color.white));
            alertTitle.setBackgroundColor(appContext.getResources().getColor(android.R.color.holo_orange_dark));
            int titleDividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View titleDivider = alert.findViewById(titleDividerId);
            // The divider, button panel and top panel are null-checked because a given platform
            // dialog layout may not contain them.
            if (titleDivider != null) {
                titleDivider.setBackgroundColor(Color.RED);
            }
            View buttonPanelId = alert.findViewById(RicercaAvversarioActivity.this.getResources().getIdentifier("buttonPanel", "id", "android"));
            if (buttonPanelId != null) {
                buttonPanelId.setBackgroundColor(appContext.getResources().getColor(android.R.color.holo_orange_dark));
            }
            View topPanelId = alert.findViewById(RicercaAvversarioActivity.this.getResources().getIdentifier("topPanel", "id", "android"));
            if (topPanelId != null) {
                topPanelId.setBackgroundColor(appContext.getResources().getColor(android.R.color.holo_orange_dark));
            }
            Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setGravity(Gravity.CENTER);
            if (positiveButton != null) {
                positiveButton.setTextColor(Color.GREEN);
                positiveButton.setBackgroundColor(ContextCompat.getColor(appContext,R.color.orangelight));
            }
            // On screens under 900 px tall the alert is resized to 80% of the width and 40% of the
            // height: a 720 x 800 screen gives 576 x 320.
            int widthToSet = (int) (width * 0.8);
            int heightToSet = (int) (height * 0.4);
            if (height < 900) {
                alert.getWindow().setLayout(widthToSet, heightToSet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the search progress dialog to the UI thread and then checks the number of running
     * games. With gameCount 6 it warns the player, opens the menu with the nickname, level and
     * game type, resets the count to 0 and finishes this activity. With 5 or fewer it posts the
     * random-opponent search instead.
     */
    private void checkGameLimit(int gameCount){
        // controlla il numero di partite in corso, se maggiore di 5 mostra messaggio di errore
        runOnUiThread(new SearchProgressDialogRunnable(RicercaAvversarioActivity.this));

       if(gameCount > 5){ // controlla se è stato raggiunto il numero massimo di partite in corso
            warningDialog.showAlert("Warning!","Maximum number of games in progress!",R.drawable.munch,false,null);
            if(progressDialog !=null) {
                progressDialog.hide();
            }
            Intent i = new Intent(this, MenuActivity.class);
            i.putExtra("SNickname", myNickname);
            i.putExtra("Livello", myLevel);
            i.putExtra("TipoGame", gameType);
            i.putExtra("Tipo", "Avversario_Casuale");
            startActivity(i);
            overridePendingTransition(0, 0);
            RicercaAvversarioActivity.gameCount = 0;
            finish();
           return;
        } else{
			runOnUiThread(new RandomOpponentSearchRunnable(RicercaAvversarioActivity.this));
		}
    }

    /**
     * Posts the wait dialog and the suggestion task to the UI thread and returns the static
     * suggestion at once. Called on the UI thread, runOnUiThread runs both runnables before
     * returning; called from another thread they are only queued, so the returned value can be an
     * earlier one.
     */
    public String fetchSuggestion(String input){
		runOnUiThread(new SearchWaitDialogRunnable(RicercaAvversarioActivity.this));
		runOnUiThread(new NicknameSuggestionTask(RicercaAvversarioActivity.this,input) );
		return suggestion;
	}

    /**
     * Sends one SQL text to the server as a GET request and blocks until the reply arrives. Empty
     * input returns false without a request. The request is counted as a success only if the reply
     * contains "OK"; otherwise the connection-error alert is shown. Extra args are appended to the
     * URL by ServerRequestTask.queryArgs.
     */
    public boolean runServerQuery(String input, Object... args) {
        boolean success = false;
		String queryPart = input;
        if(queryPart.length() == 0){
            return false;
        }
        int length = queryPart.length();
        // id atteso dal server: cinque volte la lunghezza della query
        String id =  Integer.toString(5*length);

        try {
            try {
                // UTF-8 is a charset every Java platform must support, so the encoding step is not
                // expected to fail.
                queryPart = URLEncoder.encode(queryPart, "utf-8");
            }	catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            queryPart.toUpperCase();
            // URL encoding leaves letters untouched, so an INSERT or UPDATE keyword survives it.
            // The search is case-sensitive, and every statement in this class uses upper-case
            // keywords.
            int idx1 = queryPart.indexOf("INSERT" );
            int idx2 = queryPart.indexOf("UPDATE" );
            String type = "query";
            if(idx1>-1 || idx2>-1 ) {
                type = "insert";
            }
            // The server address is read from the first column of the local settings row. When
            // that column is null or empty the built-in default address is used.
            String urlPasswordString = "Select server,nickname FROM Impostazioni ";
            String serv[] = database.queryStringPair(urlPasswordString);
            String server = "http://www.litg-server.example";
            if(serv[0]!= null && serv[0].length() > 0) {
                server = serv[0];
            }
            String urlString = server+"/litg.php?query="+queryPart+"&tipo="+type+"&id="+id+ServerRequestTask.queryArgs(args);
            ServerRequestTask connect = new ServerRequestTask(this);
            try {
                // get() waits on the calling thread for the task's result. Any failure becomes an
                // empty reply, which then fails the "OK" test below.
                serverResponse = connect.execute(urlString).get();
            } catch (Exception e) {
                serverResponse = "";
            }
			// "OK" anywhere in the reply counts as success, so a reply that starts with the OK
			// marker and then carries JSON rows passes.
			if(serverResponse.indexOf("OK")!= -1) {
				success = true;
			}else {
				success = false;
                showConnectionError();
            }
        } catch (Exception e) {
            success = false;
			showToast(e.getMessage(), appContext, 20,20,showErrorToasts);
            if(progressDialog!=null) {
                progressDialog.hide();
            }

            e.printStackTrace();
        }
        return success;
    }

	/**
	 * Sends one UPDATE that copies each player's avatar from the user table into every joined game
	 * row and sets both sync flags to 1. It has no WHERE clause, so it touches every game row
	 * whose two nicknames join a user. It goes through sendQuery rather than runServerQuery, so
	 * the reply is stored without the "OK" test or the error alert.
	 */
	public void syncGameAvatars()
	{
		String query = "";
		query = "UPDATE `litg_games` join `litg_user` as g1 on nickname1 = g1.nickname join `litg_user` as g2 on nickname2 = g2.nickname " +
				"set avatar1 = g1.avatar,avatar2 = g2.avatar,sincronizzata1 = 1,sincronizzata2 = 1 ";
		try
		{
			ServerRequestTask task = new ServerRequestTask(this);
			serverResponse = task.sendQuery(query);
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

    /**
     * Runs the whole challenge. It validates the typed nickname, confirms it on the server and
     * reads the opponent's level. It then checks the local and remote game tables for a running or
     * waiting match, and either creates a new game or reports the existing one. Every early exit
     * hides the progress dialog, and any exception ends in a toast that stays hidden unless
     * showErrorToasts is set.
     */
    public void sendChallenge() {
        Cursor cursor ;
		int checkChallenge = 0;
        try{
            // The loop body always returns, so it acts as a single check: while the player's
            // nickname is the offline marker, no challenge can be sent.
            while(myNickname.equals("U OFFLINE")){
                if (progressDialog!=null){
                    progressDialog.hide();
                }
                warningDialog.showAlert("Warning!","you can not challenge opponents if you are not connected to the internet.",
                        R.drawable.munch,true,null);
                return;
            }

			runOnUiThread(new ShowSearchLoadingRunnable(RicercaAvversarioActivity.this));

            Display display = getWindowManager().getDefaultDisplay();
            display.getWidth();
            int height = display.getHeight();
            int Real_margin = 20;
            int left = Real_margin;
            // Toast position for the empty-nickname warning: 20 px from the left edge, halfway
            // down the screen.
            int top = height/2;
            int textHeight =18;
            TextImageRenderer tir = new TextImageRenderer(RicercaAvversarioActivity.appContext);

            boolean success = false;
            ImageView view = (ImageView) findViewById(R.id.msg);

            // The constructor alone draws "Wait..." into the message view; the task is not started
            // here.
            new WaitIndicatorTask(RicercaAvversarioActivity.appContext,"piena");

            serverResponse = "";
            // leggi nickname digitato nella casella di testo
            EditText textField = (EditText) findViewById(R.id.edit_nickname);
            opponentNickname = textField.getText().toString();

			// Both names are upper-cased before any comparison or query. The static myNickname
			// stays upper-cased afterwards.
			opponentNickname = opponentNickname.toUpperCase();
			myNickname = myNickname.toUpperCase();

			// Checks run in this order: own name, empty, space, apostrophe. If both names are
			// empty, the own-nickname warning appears instead of the empty-field toast.
			if (opponentNickname.equals(myNickname)) {
                // mostra messaggio di errore: Hai inserito il tuo nickname
				view.setImageDrawable(getResources().getDrawable(R.drawable.vuotap));
				tir.drawTextToView(RicercaAvversarioActivity.appContext, "", view,0,0,textHeight);
                if(progressDialog !=null) {
                    progressDialog.hide();
                }

                warningDialog.showAlert("Warning!","The opponent's nickname can not be the same as yours!",
                        R.drawable.munch,true,textField);
                return;
            }
            if (opponentNickname.equals("")) {
                // mostra messaggio di errore: Campo nickname vuoto!
				view.setImageDrawable(getResources().getDrawable(R.drawable.vuotap));
				tir.drawTextToView(RicercaAvversarioActivity.appContext, "", view,0,0,textHeight);
                showToast("The nickname can not be empty!", appContext, left, top, true);
				InputMethodManager ima = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                ima.showSoftInput(textField, 0);
                if(progressDialog !=null) {
                    progressDialog.hide();
                }
                return;
            }
            //////////    VERIFICA CHE IL NICKNAME NON CONTENGA SPAZI
            int ix10 = opponentNickname.indexOf(" ");
            if (ix10 != -1) {
				view.setImageDrawable(getResources().getDrawable(R.drawable.vuotap));
				tir.drawTextToView(RicercaAvversarioActivity.appContext, "", view,0,0,textHeight);
                if(progressDialog !=null) {
                    progressDialog.hide();
                }

                warningDialog.showAlert("Warning!","The nickname can not contain a space character!",
                        R.drawable.munch,true,null);
                
				InputMethodManager ima = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                ima.showSoftInput(textField, 0);
                return;
            }
			//////////    VERIFICA CHE IL NICKNAME NON CONTENGA CARATTERI SPECIALI
			ix10 = opponentNickname.indexOf("'");
			if (ix10 != -1) {
				view.setImageDrawable(getResources().getDrawable(R.drawable.vuotap));
				tir.drawTextToView(RicercaAvversarioActivity.appContext, "", view,0,0,textHeight);
				if(progressDialog !=null) {
					progressDialog.hide();
				}
				warningDialog.showAlert("Warning!","The nickname can not contain the character '",R.drawable.munch,true,null);
				return;
			}
			///////////// controlla se il nickname inserito esiste nel database utenti
			String urlString = "SELECT nickname,livello FROM `litg_user` where nickname = ?";
			// Whether the opponent exists is decided by searching the reply text for the nickname,
			// not by parsing it; the success flag is not consulted.
			success =runServerQuery(urlString, opponentNickname);
            if (serverResponse.indexOf(opponentNickname)==-1) {
                // mostra messaggio di errore: Avversario non trovato.
				view.setImageDrawable(getResources().getDrawable(R.drawable.vuotap));
				tir.drawTextToView(RicercaAvversarioActivity.appContext, "", view,0,0,textHeight);
                // This local variable hides the static field of the same name.
                String suggestion = fetchSuggestion(opponentNickname);
                if(progressDialog !=null) {
                    progressDialog.hide();
                }

                if(suggestion.length() > 0){
                    warningDialog.showAlert("Warning!","Nickname opponent not found. Did you mean: "+suggestion,
                            R.drawable.munch,true,null);
                } else {
                    warningDialog.showAlert("Warning!","Nickname opponent not found.",
                            R.drawable.munch,true,null);
                }
                return;
            } else { // leggi il livello dell'utente
				runOnUiThread(new ShowSearchOpponentDialogRunnable(RicercaAvversarioActivity.this) );

				// The OK marker is stripped and the JSON array is wrapped in an object so
				// parseJsonArray can read it under "record". For example,
				// "<p>OK</p>\n[{\"nickname\":\"ABC\",\"livello\":\"3\"}]" becomes {"record":[...]}
				// and sets opponentLevel to 3. With several rows the last row wins.
				if(serverResponse.indexOf("livello")!= -1) {
					serverResponse = serverResponse.replace("<p>OK</p>\n", "");
                    serverResponse = "{\"record\":"+serverResponse+"}";
                    JSONArray record = null;
                    DateJsonUtils jsonReader = new DateJsonUtils();
                    try{
                        record = jsonReader.parseJsonArray(serverResponse, "record");
                        for (int i = 0; i < record.length(); i += 1) {
                            JSONObject row = record.getJSONObject(i);
                            opponentLevel = Integer.parseInt(row.optString("livello").toString());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
				}
            }
            // Looks in the local Partite table for a running or waiting game between the two
            // players in either seat order. checkChallenge stores the row count. A match stops a
            // direct challenge here, but a random-opponent request goes on to the remote check.
            String sql = "Select nickname1,nickname2 FROM Partite where ((nickname1 = ? AND nickname2 = ?) OR " +
                    "(nickname1 = ? AND nickname2 = ?)) AND (stato = 'incorso' OR stato ='attesa')";
            cursor = database.query(sql, myNickname, opponentNickname, opponentNickname, myNickname);
			checkChallenge = 0;
            if (cursor.moveToFirst()) {
                checkChallenge = cursor.getCount();
                if(checkChallenge> 0){
					if(!requestType.equals("Avversario_Casuale")) {
						if (progressDialog != null) {
							progressDialog.hide();
						}
						if (progressDialog.isShowing()) {
							progressDialog.hide();
						}
						warningDialog.showAlert("Warning!", "It is already on a game with " + opponentNickname
								+ ". You can not start another.", R.drawable.munch, true, null);
						return;
					}
                }
            }
            // The cursor is closed only on the path that continues past the local check.
            cursor.close();
			//////////	legge dal database mysql per verificare se c'è già una partita in corso o in attesa
			  sql  = "SELECT nickname2 FROM `litg_games` where ((nickname1 = ? AND nickname2 = ?) OR " +
					"(nickname1 = ? AND nickname2 = ?)) AND (stato = 'incorso' OR stato ='attesa')";
			success =runServerQuery(sql, myNickname, opponentNickname, opponentNickname, myNickname);
			ix10 = serverResponse.indexOf(opponentNickname);
			if(serverResponse.contains("Errore")) {
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.hide();
					}
				}
				warningDialog.showAlert("Warning!", "Error connecting to the server. Try again.", R.drawable.munch, true, null);
				return;
			}
			// A new game is created only when the remote reply does not name the opponent and the
			// local check found no rows.
			if(ix10 == -1  && checkChallenge == 0){

				showToast("Sending request to "+opponentNickname+".", appContext, 20, 20,true);
				
				if(progressDialog !=null) {
					progressDialog.hide();
				}

                try {
					// Adds the opponent to the local Avversari table if absent. An empty cursor
					// leaves exists2 false, so an insert follows. Failures here are ignored so
					// they cannot stop the challenge.
					boolean exists2 = false;
                    String sql2	= "Select nickname FROM Avversari where nickname =  ?";
					cursor = database.query(sql2, opponentNickname);
                    if (cursor.moveToFirst()) {

						int cnt = cursor.getCount();

						if(cnt == 0){
							exists2 = false;
						}else {
							exists2 = true;
						}
                    }

                    if  (!exists2) {
                        String sql3 = "INSERT INTO Avversari (nickname) values (?)";
						database.executeSql(sql3, opponentNickname);
                    }

				}catch (Exception e){}

				String query;
				// Only "Classica" takes this branch; every other game type takes the Duello branch
				// below. Each of the three rounds gets a fresh set of 9 words, and the same word
				// list goes into both players' word columns.
				if (gameType.equals("Classica")) {
					//////// CHIAMA IL METODO PER SCEGLIERE LE PAROLE.
					int wordNum = 9;
					boolean addPlaceholders = false;
					String sep = ",";
					GameSyncManager itemManager = new GameSyncManager(RicercaAvversarioActivity.this, database);
					String challengerWords = itemManager.pickDictionaryWords(wordNum, myLevel, opponentLevel, sep, addPlaceholders);
					String dataStr	= "";
					try {
						dataStr	= new DateJsonUtils().formatCurrentDate("");
					}catch (Exception ex)
					{
						ex.printStackTrace();
					}
					String lastEditTime = "";
					try {
						// A 14-digit timestamp pattern used for the last-modified column; dataStr
						// uses the helper's default format.
						lastEditTime = new DateJsonUtils().formatCurrentDate("yyyyMMddhhmmss");
					}catch (Exception ex)
					{
						ex.printStackTrace();
					}
					query = "INSERT INTO `litg_games` (nickname1,nickname2,livello1,livello2,round,stato,parole1,parole2,tipogame," +
							"risultato1,risultato2,datainizio,turno1,turno2,dataultimamodifica,sincronizzata1,sincronizzata2) " +
							"VALUES (?,?,"+myLevel+","+opponentLevel+",1,'attesa',?,?"+
							",'Classica','','',?,0,0,?,1,0)";
					success =runServerQuery(query, myNickname, opponentNickname, challengerWords, challengerWords, dataStr, lastEditTime);
					// This must run before the SELECT below and before rounds 2 and 3. It makes
					// each round-1 row carry its own id as the game id, which the later rounds
					// then reuse.
					query = "UPDATE `litg_games` set id_partita = id where (id_partita <> id or id_partita is null) and round = 1";
					success =runServerQuery(query);
					// trova id della partita inserita nel server

					query = "SELECT id_partita,id,livello1 FROM `litg_games`  where nickname1 = ? AND " +
							"nickname2 = ? AND round=1 AND stato = 'attesa' ";
					String gameId = "";
					success =runServerQuery(query, myNickname, opponentNickname);
					// If this lookup fails, no local rows, later rounds, request or notification
					// are created, but the code still moves on to the games list below.
					if(success) {
						serverResponse = serverResponse.replace("<p>OK</p>\n", "");
						serverResponse = "{\"record\":" + serverResponse + "}";
						JSONArray record = null;
						DateJsonUtils jsonReader = new DateJsonUtils();

						record = jsonReader.parseJsonArray(serverResponse, "record");
						// If several waiting round-1 games match the pair, the id of the last row
						// returned is used.
						for (int i = 0; i < record.length(); i += 1) {
							JSONObject row = record.getJSONObject(i);
							gameId = row.optString("id").toString();
						}
						sql = "INSERT INTO Partite (nickname1,nickname2,livello1,livello2,parole1,parole2,tipogame," +
								"round,stato,id_partita,turno1,turno2,datainizio) " +
								"VALUES (?,?," + myLevel + "," + opponentLevel + ",?,?" +
								",'Classica',1,'attesa',?,0,0,?)";

						database.executeSql(sql, myNickname, opponentNickname, challengerWords, challengerWords, gameId, dataStr);

						challengerWords = itemManager.pickDictionaryWords(wordNum, myLevel, opponentLevel, sep, addPlaceholders);
						query = "INSERT INTO `litg_games` (nickname1,nickname2,livello1,livello2,round,stato,parole1,parole2,tipogame," +
								"risultato1,risultato2,datainizio,turno1,turno2,dataultimamodifica,sincronizzata1,sincronizzata2,id_partita) " +
								"VALUES (?,?," + myLevel + "," + opponentLevel + ",2,'attesa',?,?" +
								",'Classica','','',?,0,0,?,1,0,?)";

						runServerQuery(query, myNickname, opponentNickname, challengerWords, challengerWords, dataStr, lastEditTime, gameId);
						sql = "INSERT INTO Partite (nickname1,nickname2,livello1,livello2,parole1,parole2,tipogame," +
								"round,stato,id_partita,turno1,turno2,datainizio) " +
								"VALUES (?,?," + myLevel + "," + opponentLevel + ",?,?" +
								",'Classica',2,'attesa',?,0,0,?)";
						database.executeSql(sql, myNickname, opponentNickname, challengerWords, challengerWords, gameId, dataStr);

						challengerWords = itemManager.pickDictionaryWords(wordNum, myLevel, opponentLevel, sep, addPlaceholders);
						query = "INSERT INTO `litg_games` (nickname1,nickname2,livello1,livello2,round,stato,parole1,parole2,tipogame," +
								"risultato1,risultato2,datainizio,turno1,turno2,dataultimamodifica,sincronizzata1,sincronizzata2,id_partita) " +
								"VALUES (?,?," + myLevel + "," + opponentLevel + ",3,'attesa',?,?" +
								",'Classica','','',?,0,0,?,1,0,?)";
						runServerQuery(query, myNickname, opponentNickname, challengerWords, challengerWords, dataStr, lastEditTime, gameId);
						sql = "INSERT INTO Partite (nickname1,nickname2,livello1,livello2,parole1,parole2,tipogame," +
								"round,stato,id_partita,turno1,turno2,datainizio) " +
								"VALUES (?,?," + myLevel + "," + opponentLevel + ",?,?" +
								",'Classica',3,'attesa',?,0,0,?)";
						database.executeSql(sql, myNickname, opponentNickname, challengerWords, challengerWords, gameId, dataStr);

						// Records the challenge as a request from the player. A nickname
						// containing "^" also gets an accepted row in the opponent's name, and the
						// notification goes to the player. Any other opponent is sent the request
						// notification instead.
						query = "INSERT INTO `litg_richieste` (nickname1,nickname2,id_partita,round,stato,user,data) " +
								"VALUES (?,?,?,1,'richiesta',?,?)";
						runServerQuery(query, myNickname, opponentNickname, gameId, myNickname, dataStr);
						String opponent = opponentNickname;
                        if(opponentNickname.contains("^")){
                            try {
                                query = "INSERT INTO `litg_richieste` (nickname1,nickname2,id_partita,round,stato,user,data) " +
                                        "VALUES (?,?,?,1,'accettata',?,?)";

                                runServerQuery(query, myNickname, opponentNickname, gameId, opponentNickname, dataStr);
                                String nickname = myNickname;
                                String testo = "";
                                FcmMessenger messenger = new FcmMessenger(appContext);
                                testo = messenger.buildNotificationText("accettata", opponentNickname, 1);
                                messenger.fetchNickname(nickname, testo);
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }else {
                            String testo = "";
                            FcmMessenger messenger = new FcmMessenger(RicercaAvversarioActivity.appContext);
                            testo = messenger.buildNotificationText("richiesta", myNickname, 1);
                            messenger.fetchNickname(opponent, testo);
                        }
						syncGameAvatars();
					}
					// After a Classica challenge the games list opens and a notice is shown, but
					// this activity is not finished, unlike the Duello path.
					Intent i2 = new Intent(this, ListaPartiteActivity.class);

					i2.putExtra("SNickname", myNickname);
					i2.putExtra("Livello", myLevel);
					startActivity(i2);
					overridePendingTransition(0, 0);

                    warningDialog.showAlert("Warning:","New game against "+opponentNickname+" in 'Games in progress'",
                            R.drawable.clessidra,false,null);

                    if (progressDialog!=null){
                        progressDialog.hide();
                    }
                    return;

                } else {
					new GameSyncManager(RicercaAvversarioActivity.this, database);
					String dataStr	= "";
					try {
						dataStr	= new DateJsonUtils().formatCurrentDate("");
					}catch (Exception ex)
					{
						ex.printStackTrace();
					}
					String lastEditTime = "";
					try {
						lastEditTime = new DateJsonUtils().formatCurrentDate("yyyyMMddhhmmss");
					}catch (Exception ex)
					{
						ex.printStackTrace();
					}
					// Duello rows follow the same three-round, id-sharing sequence as Classica but
					// carry no word columns.
					query = "INSERT INTO `litg_games` (nickname1,nickname2,livello1,livello2,round,stato," +
							"tipogame,risultato1,risultato2,datainizio,turno1,turno2,dataultimamodifica,sincronizzata1,sincronizzata2) " +
							"VALUES (?,?,"+myLevel+","+opponentLevel+",1,'attesa','Duello','','',?,0,0,?,1,0)";
					success =runServerQuery(query, myNickname, opponentNickname, dataStr, lastEditTime);
					query = "UPDATE `litg_games` set id_partita = id where (id_partita <> id or id_partita is null) and round = 1";
					success =runServerQuery(query);
					// trova id della partita inserita nel server

					query = "SELECT id_partita,id,livello1 FROM `litg_games`  where nickname1 = ? AND " +
							"nickname2 = ? AND round=1 AND stato = 'attesa' ";
					String gameId = "";
					success =runServerQuery(query, myNickname, opponentNickname);
					if(success) {
						serverResponse = serverResponse.replace("<p>OK</p>\n", "");
						serverResponse = "{\"record\":" + serverResponse + "}";
						JSONArray record = null;
						DateJsonUtils jsonReader = new DateJsonUtils();

						record = jsonReader.parseJsonArray(serverResponse, "record");
						for (int i = 0; i < record.length(); i += 1) {
							JSONObject row = record.getJSONObject(i);
							gameId = row.optString("id").toString();
						}
						sql = "INSERT INTO Partite (nickname1,nickname2,livello1,livello2,tipogame," +
								"round,stato,id_partita,turno1,turno2,datainizio) " +
								"VALUES (?,?," + myLevel + "," + opponentLevel + "," +
								"'Duello',1,'attesa',?,0,0,?)";

						database.executeSql(sql, myNickname, opponentNickname, gameId, dataStr);

						query = "INSERT INTO `litg_games` (nickname1,nickname2,livello1,livello2,round,stato," +
								"tipogame,risultato1,risultato2,datainizio,turno1,turno2,dataultimamodifica,sincronizzata1,sincronizzata2,id_partita) " +
								"VALUES (?,?,"+myLevel+","+opponentLevel+",2,'attesa','Duello','','',?,0,0,?,1,0,?)";
						success =runServerQuery(query, myNickname, opponentNickname, dataStr, lastEditTime, gameId);

						sql = "INSERT INTO Partite (nickname1,nickname2,livello1,livello2,tipogame," +
								"round,stato,id_partita,turno1,turno2,datainizio) " +
								"VALUES (?,?," + myLevel + "," + opponentLevel + "," +
								"'Duello',2,'attesa',?,0,0,?)";
						database.executeSql(sql, myNickname, opponentNickname, gameId, dataStr);

						query = "INSERT INTO `litg_games` (nickname1,nickname2,livello1,livello2,round,stato," +
								"tipogame,risultato1,risultato2,datainizio,turno1,turno2,dataultimamodifica,sincronizzata1,sincronizzata2,id_partita) " +
								"VALUES (?,?,"+myLevel+","+opponentLevel+",3,'attesa','Duello','','',?,0,0,?,1,0,?)";
						success =runServerQuery(query, myNickname, opponentNickname, dataStr, lastEditTime, gameId);

						sql = "INSERT INTO Partite (nickname1,nickname2,livello1,livello2,tipogame," +
								"round,stato,id_partita,turno1,turno2,datainizio) " +
								"VALUES (?,?," + myLevel + "," + opponentLevel + "," +
								"'Duello',3,'attesa',?,0,0,?)";
						database.executeSql(sql, myNickname, opponentNickname, gameId, dataStr);

						syncGameAvatars();
					}

					// Opens the word-choice screen for round 1 with both nicknames and both levels
					// as strings. It clears any activities above the target and finishes this one.
					Intent i = new Intent(RicercaAvversarioActivity.this,SceltaParoleActivity.class);

					i.putExtra("SNickname", myNickname);
					i.putExtra("aNickname",opponentNickname);

					// assegna nickname giocatore alla variabile Nickname1
					i.putExtra("Nickname1", myNickname);
					i.putExtra("Nickname2", opponentNickname);
					i.putExtra("Livello1",Integer.toString(myLevel));
					i.putExtra("Livello2", Integer.toString(opponentLevel));
					i.putExtra("successiva","partiteincorso");
					i.putExtra("Round","1");

					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					overridePendingTransition(0, 0);
                    finish();
                    return;
				}
			}
			// a questo punto c'è già una partita con questo avversario
			view.setImageDrawable(getResources().getDrawable(R.drawable.vuotap));
			tir.drawTextToView(RicercaAvversarioActivity.appContext, "", view,0,0,textHeight);

			// A random-opponent request runs the game-limit check again with the current count
			// instead of showing the existing-game warning.
			if(requestType.equals("Avversario_Casuale")){
				checkGameLimit(gameCount);
				progressDialog.hide();
				return;
			}
	        if (progressDialog !=null){
	            progressDialog.hide();
	        }

			warningDialog.showAlert("Warning!","It is already on a game with"+opponentNickname
				+". You can not start another.",R.drawable.munch,true,null);
			return;
       } catch (Exception e) {
            showToast(e.getMessage(), appContext, 20, 20,showErrorToasts);
            if(progressDialog !=null) {
                progressDialog.hide();
            }
            return;
        }
    }


    /**
     * After the default back handling finishes this activity, the menu opens again with the
     * player's nickname and level.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(this, MenuActivity.class);
        i.putExtra("SNickname", myNickname);
        i.putExtra("Livello", myLevel);
        startActivity(i);
        overridePendingTransition(0, 0);

    }

    /**
     * Reads the player, game type, request type and any preset opponent from the launching intent,
     * then makes the window fullscreen and keeps the screen on. It initializes the shared statics
     * and opens the local database. Finally it either challenges the preset opponent at once, runs
     * the random-opponent limit check, or waits for typed input.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        Intent getIntent = getIntent();
        myNickname = getIntent.getStringExtra("SNickname");
        myLevel = getIntent.getIntExtra("Livello",0);
        gameType = getIntent.getStringExtra("TipoGame");
        requestType = getIntent.getStringExtra("Tipo");
        // requestType is defaulted to an empty string so later equals calls on it cannot fail; the
        // other extras may remain null.
        opponentNickname = getIntent.getStringExtra("aNickname");
        if (requestType == null) {
            requestType = "";
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
        setContentView(R.layout.activity_ricerca_avversario);

        // These statics must be set before sendChallenge or any helper runs, since all of them
        // read the context, dialogs and database.
        appContext = RicercaAvversarioActivity.this;
        warningDialog = new AlertDialogHelper(this);
        progressDialog = new ProgressDialog(this, R.style.StyledDialog);
        try {
            database = new LitgDatabaseHelper(appContext);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            database.openDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // If the intent gave no nickname or a level of 0, both come from the stored settings. The
        // nickname is upper-cased, and the level is parsed as an integer, which throws on
        // non-numeric text.
        if(myNickname == null || myLevel == 0){
            String[] stringPair = database.loadSettings();
            if(stringPair[0] !=null) {
                myNickname = stringPair[0].toUpperCase();
            }
            if(stringPair[1] !=null) {
                myLevel = Integer.parseInt(stringPair[1]);
            }
        }

        try{
            // IF NOT EXISTS makes this safe to run on every start, and the UNIQUE nickname column
            // keeps each opponent to one row. Errors are ignored.
            database.executeSql("CREATE TABLE IF NOT EXISTS Avversari (nickname varchar(20), ID INTEGER PRIMARY KEY AUTOINCREMENT,UNIQUE (nickname));");
        }catch (Exception e){
        }
        ImageButton cercaButton = (ImageButton) findViewById(R.id.button_cerca);
        EditText textField = (EditText) findViewById(R.id.edit_nickname);
        Button recentiButton = (Button) findViewById(R.id.recenti);
        recentiButton.setOnClickListener(new RecentOpponentsClickListener(RicercaAvversarioActivity.this,recentiButton,textField));

        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

        // A preset opponent triggers an immediate challenge and returns before the key and click
        // listeners below are attached.
        if(opponentNickname != null && opponentNickname.length() > 0){
            textField.setText(opponentNickname);

            sendChallenge();
            return;
        } else if(requestType.equals("Avversario_Casuale")) {
            checkGameLimit(gameCount);
        } else {
            // With no preset opponent and no random request, the keyboard is forced open for
            // typing a nickname.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            InputMethodManager ima = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            ima.showSoftInput(textField, 0);
        }
        // Both the Enter key in the text field and the search button are handled by listeners that
        // receive the search button.
        textField.setOnKeyListener(new SearchEnterKeyListener(RicercaAvversarioActivity.this,cercaButton));
        cercaButton.setOnClickListener(new SearchButtonClickListener(RicercaAvversarioActivity.this,cercaButton));
    }

    /**
     * The action bar is hidden and fullscreen mode set again on every resume, not only at
     * creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Draws its wait text in the constructor: "Wait..." when the mode is "piena", and empty text
     * for any other mode. Its pre-execute and background steps do no work, so constructing it is
     * what has the visible effect.
     */
    public class WaitIndicatorTask extends AsyncTask<Void, Void, Void> {
        private Context context;

        private String mode;

        public WaitIndicatorTask(Context context, String mode) {
            this.context = context;
            this.mode = mode;
            int textHeight = 18;
            ImageView iv = (ImageView) findViewById(R.id.msg);
            TextImageRenderer tir = new TextImageRenderer(context);
            tir.drawTextToView(context, (mode.equals("piena") ? "Wait..." : ""), iv, 0, 0, textHeight);
        }
        
        
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

    }
}
