/*
 * Runs a timed word game. A word is shown as letter tiles, the letters of its translation are
 * shuffled onto up to fifteen buttons, and the player rebuilds the translation while a per-second
 * countdown runs. All game state lives in static fields shared by the activity, its inner
 * CountdownTask and BoardUpdateTask, and the listener classes it creates. onStart resets counters,
 * opens the local database and picks the language pair. onResume schedules the Timer and then
 * calls initGame, which finds the match row and decides the turn. loadNextWord supplies words, and
 * endRound or showGameOver write scores and per-word times to the Partite table, marked unsynced.
 */
package com.da.software.lostintranslationgame;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

public class Game_Activity extends android.support.v7.app.AppCompatActivity {

	/**
	 * Set to true at round end, at game over, on pause and on back press. The countdown, hint,
	 * animation and back-press paths return early while it is true, so it acts as the shared stop
	 * switch.
	 */
	static boolean  gameStopped;
	/**
	 * Hint stars left. It indexes starDrawables, so the valid range is 0 to 5. At the end each
	 * unused star adds 5 points, e.g. 2 stars add 10.
	 */
	static int starCount  = 1;

	/**
	 * Points for the current round. endRound writes them to punti1 or punti2, adds them to the
	 * Impostazioni total and then resets this to 0.
	 */
	static int score = 0;
 	/**
 	 * Stored record score read from Record_Punti. loadNextWord replaces it whenever score goes
 	 * above it.
 	 */
 	static int bestScore = 0;
	/**
	 * Size of the match word list. -1 marks a list not yet started, and loadNextWord fills it from
	 * the list length on the first word.
	 */
	static int wordCount = -1;

	/**
	 * Toast anchor. initGame moves it to the screen centre, e.g. 240,400 on a 480x800 display.
	 */
	static int toastX=  20;
	static int toastY = 20;

	/**
	 * Seconds per word plus one. With 31 the timer first shows 30, and updateTimer skips drawing
	 * while timeLeft still equals this value.
	 */
	static int maxTime = 31;

	/**
	 * Language-pair code from Impostazioni.user_default, which picks the dictionary columns for
	 * the shown word and its answer. onStart uses 20 when the stored value is null.
	 */
	static int userLanguage = 1; //da db
	static int level = 1;
	static int wordsGuessed = 0;
	static int wordsPlayed =0;
	/**
	 * Levels of the two sides, from the intent extras Livello and Livello2. initGame plays at the
	 * higher one, e.g. 3 and 5 give level 5.
	 */
	static int levelLocal = 0;
	static int levelRemote = 0;
	static Context  appContext;
 	private static com.google.android.gms.analytics.GoogleAnalytics analytics;
	private static com.google.android.gms.analytics.Tracker tracker;

	/**
	 * Shared with the inner classes. A new CountdownTask is scheduled each time gameTimer is
	 * rebuilt, and renderTask is replaced on every board redraw.
	 */
	public static Game_Activity.CountdownTask countdownTask;
	public static Game_Activity.BoardUpdateTask renderTask;
	/**
	 * Local database helper. onStart and initGame each create and open a new one, and every query
	 * in this activity goes through it.
	 */
	public static LitgDatabaseHelper database;

	 /**
	  * Point images indexed by timeLeft in animateSlideIn's punti mode, so they cover 0 to 30
	  * seconds left.
	  */
	 static final int[] pointsDrawables = new int[]{
			  R.drawable.p0, R.drawable.p1, R.drawable.p2,
			  R.drawable.p3, R.drawable.p4, R.drawable.p5,
			  R.drawable.p6, R.drawable.p7, R.drawable.p8,
			  R.drawable.p9, R.drawable.p10, R.drawable.p11,
			  R.drawable.p12, R.drawable.p13, R.drawable.p14,
			  R.drawable.p15,R.drawable.p16, R.drawable.p17,
			  R.drawable.p18, R.drawable.p19,R.drawable.p20,
			  R.drawable.p21,R.drawable.p22, R.drawable.p23,
			  R.drawable.p24, R.drawable.p25,R.drawable.p26,
			  R.drawable.p27,R.drawable.p28, R.drawable.p29,
			  R.drawable.p30
	};

	/**
	 * Set to 3 when the countdown starts and to 0 at game over.
	 */
	static int lives =3;
	static int textSize = 18;

	/**
	 * One-shot flag. onStart sets it, and loadNextWord clears it when it posts the new-record
	 * notice, so the notice appears at most once per start.
	 */
	static boolean recordNotified = true;
	/**
	 * Record score as loaded in initGame. The new-record notice requires it to be above 0, so a
	 * first-ever record shows no notice.
	 */
	static int recordScore = 0;
	/**
	 * Passed to most showToast calls; while false, error toasts are suppressed. The turn-waiting
	 * and "Click the red button!" messages pass true instead.
	 */
	static boolean toastsEnabled;

	/**
	 * Dictionary column names for the shown word and its translation, e.g. Eng and Ita.
	 * loadNextWord puts them directly into its SELECT.
	 */
	static String questionLang = "";
	static String answerLang = "";

	/**
	 * Canvas and bitmap most recently built by renderTextBitmap. Each call drops the old pair and
	 * builds a new bitmap, so images already set on views stay unchanged.
	 */
	static Canvas textCanvas;
	static Bitmap textBitmap;
	/**
	 * Label size derived from the screen: 6% of the height by 24% of the width, e.g. 48 by 115 on
	 * 480x800. Score and word-count labels double both values before drawing.
	 */
	static int labelHeight = 0;
	static int labelWidth = 0;

	/**
	 * 1 plays sounds and 0 mutes them. The value is read from Impostazioni.audio and forced to 0
	 * by endRound, openMatchList and the back button.
	 */
	static int soundOn = 1;
	static SoundPlayer soundPlayer;
	/**
	 * Game start time formatted as yyyyMMddhhmmss, saved as dataultimamodifica by endRound.
	 */
	static String timestamp = "";

	/**
	 * Last server reply. sendToServer clears it before each request, so a failed or skipped
	 * request reports false instead of reusing an old OK.
	 */
	static String serverResponse = "";
	/**
	 * Digit images for the last seconds, indexed by timeLeft while it is below 10.
	 */
	private static final int[] numberDrawables = {
			R.drawable.n0, R.drawable.n1, R.drawable.n2,
			R.drawable.n3, R.drawable.n4, R.drawable.n5,
			R.drawable.n6, R.drawable.n7, R.drawable.n8,
			R.drawable.n9
	};
	/**
	 * Cleared whenever a slide or fade animation starts.
	 */
	static boolean idle = true;
	/**
	 * A null value means no countdown Timer exists. Several methods create and schedule a new
	 * Timer only in that case, and restartTimer sets this to null before rebuilding.
	 */
	public static Timer gameTimer = null;
	static int timeLeft = 31;
	static int tickMillis = 1000;

	/**
	 * Defaults used until initGame or renderTextBitmap read the real display size.
	 */
	static int screenWidth= 480;
	static int screenHeight = 800;

	/**
	 * Tiles for the shown word, filled and centred by showAnswerSlots.
	 */
	private static final int[] letterViewIds = new int[]{
			R.id.l1, R.id.l2, R.id.l3, R.id.l4,
			R.id.l5, R.id.l6, R.id.l7, R.id.l8,
			R.id.l9, R.id.l10,R.id.l11,R.id.l12,
			R.id.l13,R.id.l14,R.id.l15, R.id.l16
	};

	/**
	 * Tiles for the answer row, filled and centred by showAnswerLetters and cleared by
	 * resetLetterViews.
	 */
	private static final int[] rightLetterViewIds = new int[]{
			R.id.r1, R.id.r2, R.id.r3, R.id.r4,
			R.id.r5, R.id.r6, R.id.r7, R.id.r8,
			R.id.r9, R.id.r10,R.id.r11,R.id.r12,
			R.id.r13,R.id.r14,R.id.r15, R.id.r16
	};

	/**
	 * The sixteen answer buttons. Indexes 0 to 14 carry shuffled letters; index 15 is the delete
	 * button, which becomes the next button when time runs out.
	 */
	private static final int[] letterButtonIds = new int[]{
			R.id.button1, R.id.button2, R.id.button3, R.id.button4,
			R.id.button5, R.id.button6, R.id.button7, R.id.button8,
			R.id.button9, R.id.button10,R.id.button11,R.id.button12,
			R.id.button13,R.id.button14,R.id.button15, R.id.button16
	};

	/**
	 * Level banners indexed by level - 1, covering levels 1 to 21.
	 */
	static final int[] levelDrawables = {
			R.drawable.livello1,
			R.drawable.livello2, R.drawable.livello3,
			R.drawable.livello4, R.drawable.livello5, R.drawable.livello6,
			R.drawable.livello7, R.drawable.livello8, R.drawable.livello9,
			R.drawable.livello10,R.drawable.livello11, R.drawable.livello12,
			R.drawable.livello13, R.drawable.livello14,R.drawable.livello15,
			R.drawable.livello16, R.drawable.livello17, R.drawable.livello18,
			R.drawable.livello19, R.drawable.livello20, R.drawable.livello21
	};

	/**
	 * Star images indexed by starCount, from empty up to five stars.
	 */
	static final int[] starDrawables = {
			R.drawable.vuota, R.drawable.star, R.drawable.star2,
			R.drawable.star3, R.drawable.star4, R.drawable.star5
	};

	/**
	 * Dictionary table. The queries here use one column per language code, plus ID and livello.
	 */
	static String tableName = "Dizionario";
	static String currentWord = "";
	/**
	 * Parallel to letterButtons. Each entry holds the letter on that button, "" once it is used or
	 * hidden, and "del" at index 15.
	 */
	static String[] letterSlots = new String[16];
	static ImageButton[] letterButtons = new ImageButton[letterButtonIds.length];
	static ImageButton deleteButton;
	/**
	 * Letters still to place. It is set to the word length for each new word and lowered once per
	 * revealed hint letter.
	 */
	static int remainingLetters = 0;

	static int wordLength = 0;
	/**
	 * Seconds left for each finished word, each followed by a comma, e.g. "12,0,". Saved as
	 * risultato1 or risultato2.
	 */
	static String resultHistory="";
	static int resultCount =0;
    static int livesLeft = 3;

	static String animationName ="";

	static int overlayOffset = 0;
	static int textColor = Color.WHITE;

	/**
	 * Dictionary IDs played this session, each followed by a comma, e.g. "45,112,".
	 */
	static String playedWordIds = "";

	/**
	 * In Allenamento mode, holds the IDs already drawn as "{id}" tokens, e.g. "{45}{112}", so the
	 * random draw can skip repeats.
	 */
	static String usedWordIds = "";

	static ProgressDialog progressDialog = null;

	static String nickname = "";
	static String nickname1 = "";
	static String nickname2 = "";

	static String gameType = "";
	/**
	 * Next position in the match word list. -1 means loadNextWord has not started the list yet.
	 */
	static int wordIndex = -1;
	static int cursorIndex = -1;
	/**
	 * True when the player is not nickname2. It selects the punti1/risultato1 columns over
	 * punti2/risultato2 and decides which word list is played.
	 */
	static boolean myTurn = true;
	static boolean pendingFlag = false;

	/**
	 * Local row id of the match. partitaId holds the id_partita column of the same row;
	 * findMatchId sets both.
	 */
	static String matchId = "";
	static String partitaId = "";
    static String answerText = "";
	/**
	 * Reused by both showAnswerSlots and showAnswerLetters, so it holds whichever row was filled
	 * last.
	 */
	static ImageView[] letterViews = new ImageButton[letterViewIds.length];

	/**
	 * Connectivity results from NetworkChecker. All three must be true before sendToServer or
	 * syncWithServer contacts the server.
	 */
	static boolean  hasNetwork = false;
	static boolean  hasInternet = false;
	static boolean  serverReachable = false;
	/**
	 * Level to begin from, read from the StartLivello extra. In Allenamento mode it is raised to 1
	 * when it is zero or below.
	 */
	static int startLevel = 1;

	/**
	 * Word ID lists of the match, parsed from parole1 and parole2. Each is null when its column is
	 * empty or holds the text null.
	 */
	static String[] classicWords = null;
	static String[] duelWords = null;
	static int round = 0;
	static String status = "";

	/**
	 * Hint letters revealed for the current word. revealHint stops at word length - 1, so one
	 * letter is always left to guess.
	 */
	static int revealedCount = 0;
	String revealedText = "";
  	static boolean wrongAnswer = false;
	/**
	 * Set once the time for a word has run out and the answer is shown, so that step runs only
	 * once. resetLetterViews clears it.
	 */
	static boolean awaitingInput;
	/**
	 * Gates the countdown decrement and hints. onPause clears it, and onResume clears gameStopped
	 * only while it is set.
	 */
	static boolean isActive = false;

	/**
	 * Mostra un toast nella posizione indicata, se abilitato
	 */
	static void showToast(String text, Context context, int x, int y, boolean enabled) {
		try {
			// Empty text or disabled toasts show nothing, and any error is only printed.
			if (text.length() > 0 && enabled) {
				// A non-negative x is moved left by 5 pixels per character to roughly centre the
				// text, e.g. x 240 with 10 characters gives 190. A negative x is used as given.
				int shiftedX = x - text.length() * 5;
				int xPos = x >= 0 ? shiftedX : x;
				Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP | Gravity.LEFT, xPos, y);
				toast.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Invia la query al server.
	 * @param strQuery  query da inviare
	 * @return true se la query è stata eseguita  o false in caso contrario.
	 */
	public boolean sendToServer(String strQuery, Object... args) {
		Boolean right = false;
		// An empty query sends nothing and returns false.
		if (strQuery.length()==0) {
			return right;
		}

		// The request id is the raw query length times 5, taken before encoding, e.g. a
		// 20-character query gives 100.
		String id = Integer.toString(strQuery.length()*5);
		try {
			// If encoding fails, the stack trace is printed and the unencoded query is sent.
			strQuery = URLEncoder.encode(strQuery, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The query is marked as insert when either INSERT or UPDATE appears, because the larger
		// of the two indexOf results is then above -1. URL encoding leaves letters unchanged, so
		// the keywords are still found.
		String strQueryUpper = strQuery.toUpperCase();
		int ic = Math.max(strQueryUpper.indexOf("INSERT"),
				strQueryUpper.indexOf("UPDATE"));

		String operazione="query";
		if (ic > -1) {
			operazione="insert";
		}
		String result = "";
		// Cleared first so that a skipped or failed request cannot reuse an earlier reply.
		serverResponse = result;

		String url = "http://www.game-server.example/litg.php?query=" +
				strQuery + "&tipo="+operazione+"&id="+id+ServerRequestTask.queryArgs(args);
		try {
			// Without network the request is skipped, serverResponse stays empty and the method
			// returns false.
			if ((hasNetwork) && (hasInternet) && (serverReachable)) {
				ServerRequestTask task = new ServerRequestTask(this);
				// get() blocks the calling thread until the AsyncTask finishes and returns its
				// result.
				result = task.execute(url).get();
				serverResponse = result;
			 }
		} catch (Exception e) {
			appContext = this;
			showToast(e.getMessage(), appContext, 20, 20, toastsEnabled);
			e.printStackTrace();
		}
		// Success means the reply contains OK anywhere in its text.
		int cOK = serverResponse.indexOf("OK");
		if (cOK!=-1) {
			return true;
		}
		return right;
	}

    void syncWithServer() {
        // This test uses contains while other checks use equals, so any game type containing
        // Allenamento takes the stats-only path.
        if (!gameType.contains("Allenamento")) {
            try {
                // Builds the styled progress dialog before posting GameUpdatingDialogRunnable,
                // which both branches post to the UI thread.
                progressDialog = new ProgressDialog(Game_Activity.this,R.style.StyledDialog);
				runOnUiThread(new GameUpdatingDialogRunnable(this));

                if ((hasNetwork) && (hasInternet) && (serverReachable)) {
                    final GameSyncManager taskProgress = new GameSyncManager(this, database);
                    try {
                        // Uploads for this nickname and server match id. Checked errors from the
                        // upload are printed, and the method returns normally.
                        taskProgress.uploadUnsyncedGames(nickname,partitaId,false);
                     } catch (ExecutionException e) {
                        e.printStackTrace();
                   } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            runOnUiThread(new GameUpdatingDialogRunnable(this));
              if ((hasNetwork) && (hasInternet) && (serverReachable)) {
                final GameSyncManager taskProgress = new GameSyncManager(this, database);
                try {
                    // Allenamento-type games only sync the user's stats, by nickname.
                    taskProgress.syncUserStats(nickname);
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

	/**
	 * Inizializza il gioco
	 */
	public void initGame() {

		// Resets per-game state before the intent is read. initGame runs on every onResume, so
		// this reset also happens after returning from another screen.
		starCount  = 1;
		gameStopped =false;
        appContext =this;
		String aNickname = "";
		resultHistory = "";
		try {
            DateJsonUtils jutils = new DateJsonUtils();
			// If formatting fails, the previous timestamp stays in place.
			timestamp = jutils.formatCurrentDate("yyyyMMddhhmmss");
		} catch (Exception e) {
			e.printStackTrace();
		}
		wordIndex =-1;
		cursorIndex =-1;
		wordCount = -1;

         playedWordIds = "";

		// Connectivity is probed synchronously, with a 5000 ms limit on the reachability test.
		NetworkChecker nc = new NetworkChecker(appContext);
		hasNetwork = nc.isNetworkAvailable();
		hasInternet = nc.isNetworkConnecting();
		serverReachable = nc.isInternetReachable(5000);
		Intent intent = getIntent();
		// nickname may be null here; the settings table supplies it further down.
		nickname = intent.getStringExtra("SNickname");
		level = intent.getIntExtra("Livello", 0);
		levelRemote = intent.getIntExtra("Livello2", 0);
		gameType = intent.getStringExtra("TipoGame");
		nickname1 = intent.getStringExtra("Nickname1");
		nickname2 = intent.getStringExtra("Nickname2");
		round = intent.getIntExtra("Round", 0);
		status = intent.getStringExtra("Stato");
		levelLocal = level;
		// Play at the higher of the two levels, e.g. 2 and 4 give 4.
		level = Math.max(levelLocal,levelRemote);
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth  = display.getWidth();
		screenHeight = display.getHeight();
		// From here on, toasts are anchored at the screen centre.
		toastX = (screenWidth /2);
		toastY = screenHeight / 2;
		try {
			appContext = this;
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
		try {
			// Reads the audio flag and the stored record together. A null audio value is written
			// back as 1, and a null record leaves bestScore unchanged.
			String[] dbResult = database.queryStringPair("Select audio,Record_Punti FROM Impostazioni ");
			if (dbResult[0] != null) {
				soundOn = Integer.parseInt(dbResult[0]);
				if (soundOn == 1) {
					ImageView btn = (ImageView) findViewById(R.id.bsuoni);
					btn.destroyDrawingCache();
					btn.setImageDrawable( getResources().getDrawable(R.drawable.soundon));
				} else {
					ImageView btn = (ImageView) findViewById(R.id.bsuoni);
					btn.destroyDrawingCache();
					btn.setImageDrawable( getResources().getDrawable(R.drawable.soundoff));
				}
			} else {
				database.executeSql("UPDATE Impostazioni Set audio=1");
			}
			if (dbResult[1] != null) {
				bestScore =  Integer.parseInt(dbResult[1]);
				recordScore = bestScore;
			}
		}catch (Exception e) {
			appContext = this;
			showToast(e.getMessage(),appContext,20,20,toastsEnabled);
		}

        // load settings
		try {
            // Runs only when no nickname came in the intent. A failure falls back to an offline
            // name and level 1.
            if (nickname==null) {
                String[] resu = database.loadSettings();

                if (resu[0] != null) {
                    nickname = resu[0].toUpperCase();
                }
                if (resu[1] != null) {
                    levelLocal = Integer.parseInt(resu[1]);
                }
            }
        }catch (Exception e) {
            nickname = "U OFFLINE";
            levelLocal = 1;
        }
		// Sends two screen hits: one for the game type and one for the nickname with the type.
		trackScreen("Game_"+gameType);
		trackScreen(nickname+"_"+gameType);
		if (soundPlayer != null) {
			soundPlayer.release();
		}
		if (soundPlayer ==null) {
			soundPlayer = new SoundPlayer(this);
		}
		// Match modes find the row, decide the turn, check the word lists and then play the round
		// intro. Allenamento goes to the else branch instead.
		if (!gameType.equals("Allenamento")) {
			matchId = findMatchId();
			// avvisa l'utente se è in attesa come ultimo dato
			String sql = "Select risultato1,risultato2 FROM Partite " + "WHERE id = ?";
			String result[] = new String[2];
			try {
				result = database.queryStringPair(sql, matchId);

			}
			catch (Exception e) {
				appContext = this;
				showToast(e.getMessage(),appContext,20,20,toastsEnabled);
			}
			// Second player: if risultato2 is already stored and risultato1 is not, this player
			// has played and must wait, so the match list opens and initGame stops.
			if (nickname.equals(nickname2)) {   // tocca al 2 giocatore
				myTurn =false;
				if ((result[1]!= null) && (result[0]== null)){
					appContext = this;
					showToast("Waiting for the opponent's turn."
							,appContext,20,20,true);
					openMatchList();
					return;
				}
			}
			else {
				myTurn =true;
				// The first player gets the mirror check: own risultato1 present and the
				// opponent's risultato2 missing.
				if ((result[1]== null) && (result[0]!= null)){
					appContext = this;
					showToast("Waiting for the opponent's turn."
							,appContext,20,20,true);
					openMatchList();
					return;
				}
			}

			loadWordLists(matchId);
			// Recomputed after the waiting checks; it is true for the first player.
			myTurn = !nickname.equals(nickname2);

			// If the list for this side is missing (duelWords for the first player, classicWords
			// for the second), the game screen closes. Duello goes to SceltaParoleActivity; other
			// modes go back to ListaPartiteActivity.
			if ( ((myTurn)&&(duelWords==null))||(!myTurn && (classicWords==null))) {
				Intent newIntent;
				if (gameType.equals("Duello")) {

					// aNickname is the first player's name when the player is the second player,
					// and empty for the first player.
					if (nickname.equals(nickname2)) {// tocca al 2 giocatore
						aNickname = nickname1;
					}
					newIntent = new Intent(this, SceltaParoleActivity.class);
					newIntent.putExtra("SNickname", nickname);
					newIntent.putExtra("aNickname", aNickname);
					newIntent.putExtra("Nickname1", nickname1);
					newIntent.putExtra("Nickname2", nickname2);
					newIntent.putExtra("Livello1", Integer.toString(levelLocal));
					newIntent.putExtra("Livello2", Integer.toString(levelRemote));
					newIntent.putExtra("Round", Integer.toString(round));
					newIntent.putExtra("successiva", "game");
					// Levels and round are sent as strings here, unlike the int extras this
					// activity reads.
					newIntent.putExtra("ID", partitaId);

				} else {
					if (partitaId != null) {
						// Runs only when a server match id is known.
						runOnUiThread(new SyncGameUpdateTask(this));
					}
					newIntent = new Intent(this, ListaPartiteActivity.class);
					newIntent.putExtra("SNickname", nickname);
					newIntent.putExtra("Livello", levelLocal);
				}
				startActivity(newIntent);
				overridePendingTransition(0, 0);
				finish();
				return;
			}
			// In a Duello match, if the list this side plays is missing, the player is told so and
			// sent to the match list.
			if ( (((myTurn)&&(classicWords==null))||(!myTurn && (duelWords==null))) && gameType.equals("Duello") ) {
				if (gameType.equals("Duello")) {
					appContext = this;
					showToast("Pending the selection of your words from the opponent."
							,appContext,20,20,true);
					openMatchList();
				}
				else {
					GameSyncRunnable runnable = new GameSyncRunnable(this);
					runOnUiThread(runnable);
					Intent newIntent = new Intent(this, ListaPartiteActivity.class);
					newIntent.putExtra("SNickname", nickname);
					newIntent.putExtra("Livello", levelLocal);
					startActivity(newIntent);
					overridePendingTransition(0, 0);
				}

				finish();
				return;
			}

			// Rounds 1 to 3 play their call and bell sounds, then slide in the round banner. Any
			// other round value has no intro.
			if (round==1) {
				appContext = this;
				if (soundOn ==1) {
					SoundPlayerTask sp = new SoundPlayerTask(appContext,new int[]{
							R.raw.round1, R.raw.boxingbell});
					sp.execute();
				}
				animateSlideIn(R.id.vuotadown, R.drawable.round1,1000, 1000, 0,"countdown",-1);
			}
			if (round==2) {
				appContext = this;
				if (soundOn ==1) {
					SoundPlayerTask sp = new SoundPlayerTask(appContext,new int[]{
							R.raw.round2, R.raw.boxingbell});
					sp.execute();
				}
				animateSlideIn(R.id.vuotadown, R.drawable.round2,1000, 1000,0, "countdown",-1);
			}
			if (round==3) {
				appContext = this;
				if (soundOn ==1) {
					SoundPlayerTask sp = new SoundPlayerTask(appContext,new int[]{
							R.raw.round3, R.raw.boxingbell});
					sp.execute();
				}
				animateSlideIn(R.id.vuotadown, R.drawable.round3,1000, 1000,0, "countdown",-1);
			}

			appContext = this;
			// In start mode the level banner is drawn whatever the game type.
			renderTask = new BoardUpdateTask(appContext, "livello");
			renderTask.drawScoreOrLevel(appContext,"start");

		}

		else {
			// Allenamento keeps a single local row. Earlier rows are deleted, and a fresh one
			// against COMPUTER is inserted with sincronizzataserver 1.
			database.executeSql("DELETE FROM partite " + "WHERE tipogame = 'allenamento' ");

			String sql = "INSERT INTO partite (" + "nickname1,nickname2,"
					+ "tipogame,livello1,punti1,round,stato,sincronizzataserver) VALUES " + "(?"
					+ ",'" + "COMPUTER" + "',"+"'allenamento',1,0,0,'incorso',1) ";

			database.executeSql(sql, nickname);
			nickname1 =nickname;
			nickname2 = "COMPUTER";
			// findMatchId locates the new row through nickname1, nickname2 and round, which is why
			// those are set first.
			matchId = findMatchId();
			level = startLevel;
			if (level > 1) {
				// Counts five words per level, so starting at level 3 counts 10 words as already
				// played.
				wordsPlayed = ((level - 1)*5);
			}
			 // Banner for the start level, e.g. level 1 uses index 0.
			 animateSlideIn(R.id.vuotadown, levelDrawables[level-1],1000, 1000,0, "countdown",-1);
		} 

		ImageView livScore = (ImageView) findViewById(R.id.chrono);
		ImageView timeScore = (ImageView) findViewById(R.id.ImageTimer);

		int ws = livScore.getMeasuredWidth();
		int hs = livScore.getMeasuredHeight();
		int heightScore = livScore.getHeight();
		int widthScore = livScore.getWidth();
		int displayHeight = screenHeight;
		// With an 800-pixel height the timer box is 48 pixels tall and the text size is 18. Above
		// 2000 pixels, or with a size above 30, the size is cut to 80% when below 45 and to 60%
		// otherwise, e.g. 45 becomes 27.
		int timerHeight = (int) (displayHeight * 0.06);
		int timerWidth =  (int)(screenWidth * 0.24);
		textSize = (int) (displayHeight * 0.0225);
		// Se lo schermo è estremamente grande riduco i fattori di scala
		if ( (displayHeight > 2000) || (textSize>30) ) {
			if (textSize < 45) {
				textSize = (int) (textSize * 0.8);
			} else {
				textSize = (int) (textSize * 0.6);
			}
		}
		textSize = 18;
		timeLeft = maxTime;
		String aTime = "";
		// The first draw shows one second less than maxTime, e.g. 31 shows 30, matching the value
		// after the first tick.
		if (timeLeft < 60) {
			aTime = Integer.toString(timeLeft-1);
		}
		else {
			aTime = "1:00";
		}
		appContext = this;
		timeScore.setImageBitmap(
				renderTextBitmap(aTime, appContext, textSize, timerWidth, timerHeight, false));

		renderTask = new BoardUpdateTask(appContext,"livello");
		renderTask.drawScoreOrLevel(appContext, "livello");
		renderTask = new BoardUpdateTask(appContext,"punti");
		renderTask.drawScoreOrLevel(appContext, "punti");

		ImageView btnStar = (ImageView) findViewById(R.id.bstar);
		btnStar.destroyDrawingCache();
		// Star button image from starCount, which is 1 at this point.
		btnStar.setImageDrawable(getResources().getDrawable(starDrawables[starCount]));
		ImageButton btnstar = (ImageButton) this
				.findViewById(R.id.bstar);
		// Wires the star button to hints, the reset button to starting the game and the sound
		// button to the audio toggle, through the listener classes.
		btnstar.setOnClickListener(new HintClickListener(this));
		ImageButton btnstart = (ImageButton) this
				.findViewById(R.id.breset);
		btnstart.setOnClickListener(new GameStartClickListener(this));
		ImageButton btnaudio = (ImageButton) this
				.findViewById(R.id.bsuoni);
		btnaudio.setOnClickListener(new SoundToggleClickListener(this));
		remainingLetters = currentWord.length();
		// Allenamento forces level and levelLocal back to startLevel and plays as the first side,
		// with myTurn set to true.
		if (gameType.equals("Allenamento")) {
			levelLocal = level = startLevel;
			myTurn = true;
		}
	}

    /**
	 * Inizia il countdown
	 */
	void playCountdown() throws IOException {
		// Lives are reset even when the game is stopped.
		lives = 3;// inizializzo le vite
		if (gameStopped) {
			return;
		}
		// Plays the countdown sound, then fades the first digit image in and out over 500 ms each.
		// NumberCountdownAnimationListener receives the image and the animator set when the set
		// ends.
		soundPlayer.playSound(R.raw.countdown, soundOn);
		ImageView imgNumbers = (ImageView) findViewById(R.id.numeri);
		imgNumbers.setImageDrawable( getResources().getDrawable(R.drawable.numero3));
		ObjectAnimator objAnimator = ObjectAnimator.ofFloat(imgNumbers, "alpha", 0.0F, 1.0F);
		objAnimator.setDuration(500);
		ObjectAnimator objAnimator2 = ObjectAnimator.ofFloat(imgNumbers, "alpha", 1.0F, 0.0F);
		objAnimator2.setDuration(500);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(objAnimator2).after(objAnimator);
		animatorSet.addListener(new NumberCountdownAnimationListener(this, imgNumbers, animatorSet));
		animatorSet.start();
		return;
	}

	/**
	 * Registra la schermata indicata nel tracker
	 */
	private void trackScreen(String screenName) {
		try {
			// A new tracker is built on each call. Failures are only printed, so tracking cannot
			// stop the game.
			analytics = com.google.android.gms.analytics.GoogleAnalytics.getInstance(this);
			tracker = analytics.newTracker("UA-00000000-0");
			tracker.enableExceptionReporting(true);
			tracker.enableAdvertisingIdCollection(false);
			tracker.enableAutoActivityTracking(true);
			// Screen names are sent with an Image~ prefix.
			tracker.setScreenName("Image~" + screenName);
			tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Imposta l'immagine indicata sul bottone
	 */
	public void setButtonImage(int ResId, int imageResId) {
		ImageButton lButton = (ImageButton) findViewById(ResId);
		// The drawing cache is dropped before the new image is set.
		lButton.destroyDrawingCache();
		lButton.setImageDrawable(getResources().getDrawable(imageResId));
	}

	/**
	 * Fa scorrere verticalmente l'immagine indicata
	 */
	public void animateSlideIn(int viewId, int drawableId, int duration, int startDelay, int offset, String mode, int soundId) {
		// Nothing animates once the game is stopped.
		if (gameStopped) {
			return;
		}
		// mode is stored in the shared animationName field, where the end listeners can read it.
		animationName = mode;
		idle = false;
		// punti mode also fades in the points image for timeLeft and forces a 1000 ms hold, e.g.
		// 12 seconds left shows pointsDrawables[12].
		if (mode.equals("punti")) {
			animateFadeIn(pointsDrawables[timeLeft], R.id.numeri, 500, R.drawable.numerov, "randomword", 0);
			startDelay = 1000;
		}
		ImageView slideView = (ImageView) findViewById(viewId);
		int halfHeight = screenHeight / 2;
		slideView.setImageDrawable(getResources().getDrawable(drawableId));
		// slideUp plays first, moving the image from screenHeight to 0 so it rises into place.
		// After startDelay, slideDown moves it back out, e.g. 1000 ms rising, 1000 ms still and
		// 1000 ms falling.
		ObjectAnimator slideDown = ObjectAnimator.ofFloat(slideView, "translationY", 0.0F, screenHeight);
		ObjectAnimator slideUp = ObjectAnimator.ofFloat(slideView, "translationY", screenHeight, 0.0F);
		slideDown.setStartDelay(startDelay);
		slideDown.setDuration(duration);
		slideUp.setDuration(duration);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(slideDown).after(slideUp);
		animatorSet.start();
		// SlideAnimationEndListener receives soundId when the set ends.
		animatorSet.addListener(new SlideAnimationEndListener(this, soundId));
	}

	/**
	 * Mostra e nasconde in dissolvenza l'immagine indicata
	 */
	public void animateFadeIn(int drawableId, int viewId, int duration, int nextDrawable, String mode, int option) {
		// Both the fade in and the fade out take duration ms. nextDrawable is kept in the shared
		// overlayOffset field.
		idle = false;
		animationName = mode;
		ImageView fadeView = (ImageView) findViewById(viewId);
		overlayOffset = nextDrawable;
		fadeView.setImageDrawable(getResources().getDrawable(drawableId));
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(fadeView, "alpha", 0.0F, 1.0F);
		fadeIn.setDuration(duration);
		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(fadeView, "alpha", 1.0F, 0.0F);
		fadeOut.setDuration(duration);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(fadeOut).after(fadeIn);
		animatorSet.start();
		animatorSet.addListener(new FadeAnimationEndListener(this));
	}

	/**
	 * Fine del round con messaggio
	 */
	 public void endRound() {

		try {
			// Stops the round first and mutes sound, so later timer and animation callbacks return
			// early.
			gameStopped = true;
			soundOn = 0;
			try {
				// The Timer may be null or already cancelled; any error from stopping it is
				// ignored.
				gameTimer.cancel();
				gameTimer.purge();
			} catch (Exception e) {

			}
			// RoundEndUi runs on the UI thread, and the Wait... label is drawn at twice the usual
			// label width.
			RoundEndUi messageRunnable = new RoundEndUi(this);
			runOnUiThread(messageRunnable);
			int aWidth  = 2 * labelWidth;
			int aHeight = labelHeight;
			ImageView btnWaitImage = (ImageView) findViewById(R.id.attendere);
			Bitmap aBitmap = renderTextBitmap("Wait...", this, textSize, aWidth, aHeight , false);
			btnWaitImage.setImageBitmap(aBitmap);
			gameStopped = true;
 			appContext =this;
			// Round-end banner for rounds 1 to 3, in tabellone mode.
			if (round == 1) {
				animateFadeIn(R.drawable.fineround1, R.id.numeri, 1000,R.drawable.numerov, "tabellone",0);
			}
			if (round == 2) {
				animateFadeIn(R.drawable.fineround2, R.id.numeri, 1000,R.drawable.numerov, "tabellone",0);
			}
			if (round == 3) {
				animateFadeIn(R.drawable.fineround3, R.id.numeri, 1000,R.drawable.numerov, "tabellone",0);
			}
		}
		catch (Exception e) {
 			// Any error in the stop phase is rethrown as an Error, so the score-saving block below
 			// does not run.
 			Error ex = new Error("Errore "+e.getMessage());
			throw ex;
		}

		String sql ;
		String aSQL  ;
		try  {
			// Unused stars add 5 points each, e.g. 40 points with 2 stars saves 50.
			if (starCount>0) {
				score = score+(starCount	* 5);
			}
			myTurn =!nickname.equals(nickname2);

			// matchId is looked up again if it is empty.
			if (matchId.equals("")) {
				matchId = findMatchId();
			}
			// Writes to this side's columns, and sincronizzataserver 0 marks the row for upload.
			// The second player's write also sets stato back to incorso.
			if (myTurn) {
				aSQL = "UPDATE partite SET " + "punti1 = " + score + ","
						+ "risultato1 = ?,"+"dataultimamodifica=?,"+"sincronizzataserver=0 WHERE id = ?";
				database.executeSql(aSQL, resultHistory, timestamp, matchId);
			}
			else if (!myTurn) {
				aSQL = "UPDATE partite SET " + "punti2 = " + score+ ","
						+ "risultato2 = ?" +
						",stato = 'incorso',"+"dataultimamodifica=?,"+"sincronizzataserver=0 WHERE id = ?";
				database.executeSql(aSQL, resultHistory, timestamp, matchId);
			}
			 
			// Adds the round's points to the lifetime total in Impostazioni.
			sql = "UPDATE impostazioni SET punti = punti + " + score+ ";";
			database.executeSql(sql);
			 
			// Resets counters for the next round. Failures in this block only show a toast.
			wordIndex = -1;
			cursorIndex =-1;
			wordCount = -1;
			livesLeft =3;
			score =0;

		} catch (Exception e) {
			showToast(e.getMessage(),appContext,toastX,toastY,toastsEnabled);
		}

	}

	/**
	 * Gestisce il risultato finale del gioco
	 */
	public void showGameOver() {
		String sql;
		// Same star bonus as endRound, e.g. 3 stars add 15.
		if (starCount>0) {
			score = score+(starCount
					* 5);
		}
		// The game-over sound starts on the UI thread.
		runOnUiThread(new PlayGameOverSoundTask(this));

		// Removes the levels skipped at the start, e.g. start level 3 subtracts 10.
		if (startLevel > 1) {
			wordsPlayed = wordsPlayed - ((startLevel-1)*5);
		}
		myTurn =!nickname.equals(nickname2);

		if (gameType.equals("Allenamento")) {
			myTurn =true;

			try {
				// Each record update writes only when the new value is higher, so a lower score
				// leaves the stored record as it is.
				sql = "UPDATE Impostazioni " + "SET Record_Punti = " + score+",sincronizzataserver = 0 WHERE  (Record_Punti < " +
						score+")";
				database.executeSql(sql);
                sql = "UPDATE Impostazioni " + "SET Record_Livello=" + level+",sincronizzataserver = 0 "+
                        "WHERE  (Record_Livello < " +
                        level+")";
                database.executeSql(sql);
			} catch (Exception ignored) {
			}
			try {
				// Counts one more game played.
				sql = "UPDATE Impostazioni " + "SET NP=NP+1,sincronizzataserver = 0";
				database.executeSql(sql);
			} catch (Exception ignored) {
			}
			// Above 254 characters, the list is cut to two ids and their times. The loop skips the
			// last split entry, which is the empty string after the final comma. It compares each
			// time with vInt and vWord, which start at 0 and 30 and, after a match, hold that
			// entry's index i.
			if (playedWordIds.length()>254) {
				String[] swordIDs = playedWordIds.split(",", -1);
				String[] spersuti = resultHistory.split(",", -1);
				int aInt = 0;
				int aWord = 0;
				int bWord = 0;
				int vInt = 0;
				int vWord = 30;
				for (int i = 0; i < spersuti.length - 1; i++) {
					aInt = Integer.parseInt(spersuti[i]);
					if (aInt > vInt) {
						aWord = Integer.parseInt(swordIDs[i]);
						vInt = i;
					}
					if (aInt < vWord) {
						bWord = Integer.parseInt(swordIDs[i]);
						vWord = i;
					}
				}
				playedWordIds = aWord + "," + bWord + ",";
				resultHistory = spersuti[vInt] + "," + spersuti[vWord] + ",";
			}
			// Drops the final comma, then everything from the last remaining comma, e.g.
			// "12,34,56," becomes "12,34". A single id such as "12," becomes "12".
			if (playedWordIds.length() >1) {
				playedWordIds = playedWordIds.substring(0,playedWordIds.length()-1);
				int vInt = playedWordIds.lastIndexOf(",");
				if (vInt > 0) {
					playedWordIds = playedWordIds.substring(0,vInt);
				}
			}
		}

		// Saves only when a match row is known. The first side also stores the played ids and the
		// level.
		if (!matchId.equals("")) {
			Object[] valori;
			if (myTurn) {
				sql = "UPDATE partite SET " + "punti1 = " + score
						+ ",risultato1 = ?"
						+ ",parole1=?"
						+ ",livello1=" + level
						+ ",sincronizzataserver=0" +
						" WHERE id = ?";
				valori = new Object[]{resultHistory, playedWordIds, matchId};
			} else {
				sql = "UPDATE partite SET " + "punti2 = " + score
						+ ", risultato2 = ?"
						+ ",stato = 'incorso'"
						+",sincronizzataserver=0" +
						" WHERE id = ?";
				valori = new Object[]{resultHistory, matchId};
			}
			database.executeSql(sql, valori);
		}

		// Stops everything before the game-over animation and shows the full answer.
		gameStopped = true;
		lives =0;
		gameTimer.cancel();
		gameTimer.purge();
		level = 1;

		showAnswerLetters(currentWord, true);
		ImageView imgNumbers = (ImageView) findViewById(R.id.numeri);
		imgNumbers.setImageDrawable( getResources().getDrawable(R.drawable.gameover));
		// The game-over image fades in over 5 s and out over 5 s, and GameEndAnimatorListener
		// handles the end.
		ObjectAnimator objAnimator = ObjectAnimator.ofFloat(imgNumbers, "alpha", 0.0F, 1.0F);
		objAnimator.setDuration(5000);
		ObjectAnimator objAnimator2 = ObjectAnimator.ofFloat(imgNumbers, "alpha", 1.0F, 0.0F);
		objAnimator2.setDuration(5000);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(objAnimator2).after(objAnimator);
		animatorSet.start();
		animatorSet.addListener(new GameEndAnimatorListener(this));
	}	
 	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the countdown and refills timeLeft.
		try {  
			gameStopped = true;
			if (gameTimer != null) {
				gameTimer.cancel();
			}
			timeLeft = maxTime ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		isActive = false;
		// Match games sync with the server whenever the screen is left.
		if (!gameType.equals("Allenamento")) {
			syncWithServer();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// LostInTranslationService is stopped while the game is on screen.
		stopService(new Intent(this, LostInTranslationService.class));
		try {
			if (isActive) {
				gameStopped = false;
			}
			// Fresh session values each time the screen returns: 30-second words, 1-second ticks,
			// and zero score and history.
			starCount  = 1;
			timeLeft = 30 + 1;
			maxTime = 30 + 1;
			tickMillis = 1000;
			score = 0;
			resultHistory = "";
			wordsGuessed = 0;
			wordsPlayed = 0;
			level = startLevel;
			appContext =this;
			renderTask = new BoardUpdateTask(appContext,"livello");
			renderTask.drawScoreOrLevel(appContext,"livello");
			renderTask = new BoardUpdateTask(appContext,"punti");
			renderTask.drawScoreOrLevel(appContext,"punti");

			soundOn = 1;
			try {
				// Same audio read as in initGame: a null value writes 1 and enables sound.
				String[] dbResult = database.queryStringPair("Select audio,id FROM Impostazioni ");
				if (dbResult[0] != null) {
					soundOn = Integer.parseInt(dbResult[0]);
					if (soundOn == 1) {
						ImageView btn = (ImageView) findViewById(R.id.bsuoni);
						btn.destroyDrawingCache();
						btn.setImageDrawable( getResources().getDrawable(R.drawable.soundon));
					} else {
						soundOn = 0;
						ImageView btn = (ImageView) findViewById(R.id.bsuoni);
						btn.destroyDrawingCache();
						btn.setImageDrawable( getResources().getDrawable(R.drawable.soundoff));

					}
				} else {
					database.executeSql("UPDATE Impostazioni Set audio=1");
					soundOn = 1;
				}
			} catch (Exception e) {
				appContext = this;
			 	showToast(e.getMessage(),appContext,20,20,toastsEnabled);
			}

			timeLeft = maxTime;
			try {
				// A countdown is scheduled only when no Timer exists, with its first tick at once.
				if (gameTimer == null) {
					gameTimer = new Timer();
					countdownTask = new Game_Activity.CountdownTask(this);
					gameTimer.schedule(countdownTask, 0, tickMillis);
				}
			} catch (Exception e) {
				appContext = this;
			 	showToast(e.getMessage(),appContext,toastX,toastY,toastsEnabled);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		// initGame runs after the Timer is already scheduled.
		initGame();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-arms the new-record notice and clears all per-game state.
		recordNotified = true;
		appContext =this;
		tickMillis = 1000;
		timeLeft = 30 + 1;
		maxTime = 30 + 1;
		starCount  = 1;
		gameStopped =false;
		wordIndex =-1;
		cursorIndex =-1;
		wordCount = -1;
		playedWordIds = "";
		// Drops the Timer reference so that onResume schedules a new one.
		gameTimer = null;
		usedWordIds = "";
		currentWord = "";
		remainingLetters = 0;
		letterSlots = new String[16];
		wordsGuessed = 0;
		wordsPlayed = 0;
		level = 1;
		wordCount = 0;
		revealedCount = 0;
  		// Controlli sul database
		try {
			appContext = this;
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
		// Any existing sound player is released and replaced.
		if (soundPlayer != null) {
			soundPlayer.release();
		}
		soundPlayer = new SoundPlayer(this);
		Intent intent = getIntent();
		nickname = intent.getStringExtra("SNickname");
		level = intent.getIntExtra("Livello", 0);
		levelRemote = intent.getIntExtra("Livello2", 0);
		gameType = intent.getStringExtra("TipoGame");
		nickname1 = intent.getStringExtra("Nickname1");
		nickname2 = intent.getStringExtra("Nickname2");
		round = intent.getIntExtra("Round", 0);
		status = intent.getStringExtra("Stato");
		// StartLivello defaults to 1 when absent.
		startLevel = intent.getIntExtra("StartLivello",1);
		levelLocal = level;
		// nickname must not be null here, because equals is called on it.
		myTurn = !nickname.equals(nickname2);

		if (gameType.equals("Allenamento")) {
			if (startLevel<=0) {
				startLevel = 1;
			}
			levelLocal = level = startLevel;
			myTurn = true;
		}
		appContext = this;
		renderTask = new BoardUpdateTask(appContext,"livello");
		renderTask.drawScoreOrLevel(appContext,"livello");
		renderTask = new BoardUpdateTask(appContext,"punti");
		renderTask.drawScoreOrLevel(appContext,"punti");

        // Controlli sul database
		try {
			// Adds the NP, Record_Punti and Record_Livello columns. When a column already exists
			// the ALTER fails and the error is ignored, so these statements can run on every
			// start.
			database.executeSql("ALTER TABLE Impostazioni ADD NP int DEFAULT 0");
		}
		catch  (Exception ignored) {
		}
		try {
			database.executeSql("ALTER TABLE Impostazioni ADD Record_Punti int");
		}
		catch  (Exception ignored) {
		}
		try {
			database.executeSql("ALTER TABLE Impostazioni ADD Record_Livello int");
		}
		catch  (Exception ignored) {
		}

		// Controlli sul database
		try {
			// The helper is created and opened again after the schema changes.
			appContext = this;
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

		// recupera audio e lingua
		soundOn = 1;
		try {
			// A null language code falls back to 20.
			String[] dbResult = database.queryStringPair("Select audio,user_default FROM Impostazioni ");
			if (dbResult[1] != null) {
				userLanguage = Integer.parseInt(dbResult[1]);
			}
			else {
				userLanguage = 20;
			}
			if (dbResult[0] != null) {
				soundOn = Integer.parseInt(dbResult[0]);
				if (soundOn == 1) {
					ImageView btn = (ImageView) findViewById(R.id.bsuoni);
					btn.destroyDrawingCache();
					btn.setImageDrawable(getResources().getDrawable(R.drawable.soundon));
				} else {
					soundOn = 0;
					ImageView btn = (ImageView) findViewById(R.id.bsuoni);
					btn.destroyDrawingCache();
					btn.setImageDrawable(getResources().getDrawable(R.drawable.soundoff));
				}
			} else {
				database.executeSql("UPDATE Impostazioni Set audio=1");
				soundOn = 1;
				ImageView btn = (ImageView) findViewById(R.id.bsuoni);
				btn.destroyDrawingCache();
				btn.setImageDrawable(getResources().getDrawable(R.drawable.soundon));
			}
		} catch (Exception e) {
			appContext = this;
			showToast(e.getMessage(), appContext, 20, 20, toastsEnabled);
		}

		// Sets the dictionary columns and the two flag images from the code. Codes 3, 13, 23, 30,
		// 31 and 32 appear only in loadNextWord's chain, so here they take the default, which uses
		// the Eng and Spa columns.
		switch (userLanguage) {
			case 20: {//spa-eng
				questionLang = "Spa";
				answerLang = "Eng";
				ImageView flagQL = (ImageView) findViewById(R.id.flag1);
				ImageView flagAL = (ImageView) findViewById(R.id.flag2);
				flagQL.setImageDrawable(getResources().getDrawable(R.drawable.spain));
				flagAL.setImageDrawable(getResources().getDrawable(R.drawable.uk));
				break;
			}
			case 1: {//eng-ita
				questionLang = "Eng";
				answerLang = "Ita";
				ImageView flagQL = (ImageView) findViewById(R.id.flag1);
				ImageView flagAL = (ImageView) findViewById(R.id.flag2);
				flagQL.setImageDrawable(getResources().getDrawable(R.drawable.uk));
				flagAL.setImageDrawable(getResources().getDrawable(R.drawable.italia));
				break;
			}
			case 2: {//eng-spa
				questionLang = "Eng";
				answerLang = "Spa";
				ImageView flagQL = (ImageView) findViewById(R.id.flag1);
				ImageView flagAL = (ImageView) findViewById(R.id.flag2);
				flagQL.setImageDrawable(getResources().getDrawable(R.drawable.uk));
				flagAL.setImageDrawable(getResources().getDrawable(R.drawable.spain));
				break;
			}
			//ita-spa
			case 12: {
				questionLang = "Ita";
				answerLang = "Spa";
				ImageView flagQL = (ImageView) findViewById(R.id.flag1);
				ImageView flagAL = (ImageView) findViewById(R.id.flag2);
				flagQL.setImageDrawable(getResources().getDrawable(R.drawable.italia));
				flagAL.setImageDrawable(getResources().getDrawable(R.drawable.spain));
				break;
			}
			//ita-eng
			case 10: {
				questionLang = "Ita";
				answerLang = "Eng";
				ImageView flagQL = (ImageView) findViewById(R.id.flag1);
				ImageView flagAL = (ImageView) findViewById(R.id.flag2);
				flagQL.setImageDrawable(getResources().getDrawable(R.drawable.italia));
				flagAL.setImageDrawable(getResources().getDrawable(R.drawable.uk));
				break;
			}
			//spa-ita
			case 21: {
				questionLang = "Spa";
				answerLang = "Ita";
				ImageView flagQL = (ImageView) findViewById(R.id.flag1);
				ImageView flagAL = (ImageView) findViewById(R.id.flag2);
				flagQL.setImageDrawable(getResources().getDrawable(R.drawable.spain));
				flagAL.setImageDrawable(getResources().getDrawable(R.drawable.italia));
				break;
			}
			default: {
				questionLang = "Eng";
				answerLang = "Spa";
				ImageView flagQL = (ImageView) findViewById(R.id.flag1);
				ImageView flagAL = (ImageView) findViewById(R.id.flag2);
				flagQL.setImageDrawable(getResources().getDrawable(R.drawable.uk));
				flagAL.setImageDrawable(getResources().getDrawable(R.drawable.italia));
				break;
			}
		}


	}

	/**
	 * Inserisce le lettere da indovinare
	 */
	void showScrambledLetters(String wordIn,final String answer,final  Context context) {
		char letter;
		String currentString;
		// Kept so that refreshAnswer can reshuffle with the same second argument.
		answerText = answer;
		currentString = "";
		try {
			// An empty word leaves the buttons as they were.
			if (wordIn.length()==0) {
				System.out.println("");
				return;
			}
		int rLen = wordIn.length();
		Random random = new Random();
		int [] iSpot = new int[16];
		// Clears the slots of buttons 0 to 14 and hides those past the end of the word, e.g. a
		// 4-letter word hides buttons 4 to 14.
		for (int i = 0; i <= 14; i++) {
			iSpot[i] = -1;
			letterSlots[i] = "";
			if (i>rLen-1) {
				letterButtons[i] = (ImageButton)findViewById(letterButtonIds[i]);
				letterButtons[i].setImageResource( R.drawable.vuota);
				letterButtons[i].setVisibility(View.INVISIBLE);

			}
		}
			currentString = "";
		for (int i = 0; i < wordIn.length(); i++) {
			boolean flag = true;
			// Draws random positions until one not yet stored in iSpot appears; iSpot starts at
			// -1, so no position matches at first. Button i gets the letter at that position, e.g.
			// "cat" drawing 2, 0 and 1 gives t, c, a.
			while (flag) {
				int j = random.nextInt(rLen);
				flag = false;
				for (int k = 0; k < rLen; k++) {
					if (j == iSpot[k]) {
						flag = true;
					}
				}
				if (!flag) {
					iSpot[i] = j;
					letter = wordIn.charAt(j);
					currentString = currentString+letter;
					Resources res = context.getResources();
					String cBtnId = "button" + i;
 					letterButtons[i] = (ImageButton)this.findViewById(letterButtonIds[i]);
					letterButtons[i].setVisibility(View.VISIBLE);
					letterSlots[i] =String.valueOf(letter);
					// Each letter button gets a listener that holds the whole word.
					letterButtons[i].setOnClickListener(new LetterTileClickListener(this, wordIn,context));
					String snuovo = "" + letter;
					setButtonLetter(letterButtons[i],snuovo.toUpperCase(), R.drawable.space);
					letterButtons[i].setVisibility(View.VISIBLE);
				}

			}

		}
			// se le lettere mescolate formano già la parola, rimescola (se ha almeno due lettere diverse)
			if (currentString.equals(currentWord) && currentWord.replace(currentWord.substring(0, 1), "").length() > 0) {
 				// For example, "ab" shuffled back into "ab" is shuffled again, while "aa" is kept
 				// because removing its first letter leaves nothing.
 				showScrambledLetters(currentWord,answer,context);
			}
		  	// Button 16 becomes the delete key, with a listener holding both the word and the
		  	// answer text.
		  	deleteButton = (ImageButton) findViewById(letterButtonIds[15]);
			deleteButton.setImageResource( R.drawable.del);
			deleteButton.setVisibility(View.VISIBLE);
			letterSlots[15] = "del";
			deleteButton.setOnClickListener(new BackspaceClickListener(this,context,wordIn,answer));
		} catch (Exception e) {
			e.printStackTrace();
			showToast(e.getMessage(), context, toastX, toastY, toastsEnabled);
			try {
				if (gameTimer == null) {
					gameTimer = new Timer();
					countdownTask = new Game_Activity.CountdownTask(this);
					gameTimer.schedule(countdownTask, 0, tickMillis);
				}
			} catch (Exception e1) {
				showToast(e1.getMessage(), context, toastX, toastY, toastsEnabled);
			}
			loadNextWord(context);
		}
 		// When toasts are enabled, the shuffled letters are shown as well.
 		showToast(currentString,context,toastX,toastY,toastsEnabled);
		}
	/**
	 * Posiziona un'immagine con la lettera indicata
	 */
	void setViewLetter(ImageView view, String i, int drawable) {
		// Recuoero la larghezza dal display
		Display display = getWindowManager().getDefaultDisplay();
		int swidth  = display.getWidth();
		int sheight = display.getHeight();

		TextImageRenderer display_text = new TextImageRenderer(appContext);

		// Uses the drawable as the background and draws the letter in black at size 18, centred
		// over it at 0,0, through TextImageRenderer.
		Bitmap bitmap = BitmapFactory.decodeResource(
				appContext.getResources(),drawable);
		// Obtain the width and height to later apply when our
		// display string will be set
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		Bitmap tempVoto = display_text.renderText(i, appContext, 18
				, bitmapWidth, bitmapHeight, "center",
				Color.BLACK);
		bitmap = display_text.overlayBitmap(bitmap,tempVoto, 0, 0);
		view.setImageBitmap(bitmap);
	}

	/**
	 * Inserisce la lettera servita da hint
	 */
	void revealHint() {
		if (gameStopped) {
			return;
		}
		if (!isActive) {
			return;
		}
		// At most length - 1 letters are revealed, e.g. 3 for a four-letter word.
		if (revealedCount >=  currentWord.length()-1) {
			return;
		}
		runOnUiThread(new PlaySoundRunnable(this));

		// Reshuffles all letters first, which also resets remainingLetters to the full length, so
		// removing the revealed letters below starts from a full set each time.
		refreshAnswer();
		revealedCount++;
		// The revealed text is a prefix, e.g. 2 hints on "casa" show "ca" in the answer row.
		revealedText = currentWord.substring(0,revealedCount );

		showAnswerLetters(revealedText,false);
		ImageView btnStar = (ImageView) findViewById(R.id.bstar);
		btnStar.destroyDrawingCache();
		btnStar.setImageDrawable(getResources().getDrawable(starDrawables[starCount]));
		int j =-1;
		String freeSpots = "";
		String freespot = "";
		String xLetter = "";
		// For each revealed letter, hides the first button still showing it. freeSpots records
		// hidden positions as ",j," tokens, so 3 hints on "papa" hide two different p buttons and
		// one a, and remainingLetters drops by 3.
		for (int i=0;i<revealedCount;i++) {
			remainingLetters--;
			xLetter = currentWord.substring(i,i+1);
 			for (j=0;j < currentWord.length();j++) {
				freespot = "," + Integer.toString(j) + ",";
				if (freeSpots.contains(freespot)) {
					continue;
				}
				if (letterSlots[j].equals(xLetter)) {
					letterButtons[j] = (ImageButton)findViewById(letterButtonIds[j]);
					letterButtons[j].setImageResource( R.drawable.vuotam);
					letterButtons[j].setVisibility(View.INVISIBLE);
					letterSlots[j] = "";
 					freeSpots = freeSpots+freespot;
					break;
				}
			}
		}
 
	}

	/**
	 * Avvia il countdown
	 */
	class CountdownTask extends TimerTask {
		/**
		 * Context kept from construction; run itself uses the outer activity.
		 */
		private Context activityContext = null;
		final Game_Activity gameActivity = Game_Activity.this;

		  public CountdownTask(Context context) {
			  activityContext = context;
		  }
		  @Override
		  @JavascriptInterface public void run() {
			  try {
				   // Runs on the Timer thread and does nothing once stopped. The counter falls
				   // only while active and above zero, so it stops at 0. Drawing is posted to the
				   // UI thread through GameTimerTaskRunnable.
				   if (gameStopped) { return; }
  				  if ( (timeLeft > 0) && (isActive)) {
					  timeLeft--;
				  }
				  GameTimerTaskRunnable messageRunnable = new GameTimerTaskRunnable(this);
				  runOnUiThread(messageRunnable);
			  } catch (Exception e) {
				  showToast(e.getMessage(), Game_Activity.this, toastX, toastY, toastsEnabled);
			  }
		  }
	 }

	/**
	 * Drawing helper for the timer, score and level labels. Callers here call drawScoreOrLevel
	 * directly; when the task is executed, doInBackground calls it with the mode given at
	 * construction.
	 */
	public class BoardUpdateTask extends AsyncTask {
		private Context contextRef = Game_Activity.this;
		private String mode_;
		final Game_Activity owner = Game_Activity.this;

		public BoardUpdateTask(Context context,String amode) {
			// Only the mode is kept; drawing uses the outer activity as its context.
			mode_ = amode;
		}

		/**
		 * Mostra il countdown per il secondo successivo
		 */

		public void updateTimer(Context context) {
			// No redraw while stopped or while the timer is still full, e.g. at 31 before the
			// first tick.
			if (gameStopped) {
				return;
			}
			if (timeLeft==maxTime) {
				return ;
			}
			labelHeight = (int) (screenHeight * 0.06);
			labelWidth =  (int)(screenWidth * 0.24);
			textSize = (int) (screenHeight * 0.0225);
			// Se lo schermo è estremamente grande riduco i fattori di scala
			if ( (screenHeight > 2000) || (textSize>30) ) {
				if (textSize < 45) {
					textSize = (int) (textSize * 0.8);
				} else {
					textSize = (int) (textSize * 0.6);
				}
			}

			
			String aTime = "";
			// Values of 60 or more are shown as 1:00.
			if (timeLeft < 60) {
				aTime = Integer.toString(timeLeft);
			}
			else {
				aTime = "1:00";		
			}

			// Colour depends on the seconds left: red below 10, together with the digit image from
			// numberDrawables, yellow from 10 to 19, and white otherwise.
			if (timeLeft < 10) {
				textColor = Color.RED;

					// At 9 seconds a hint is given if none has been revealed yet, and the ticking
					// sound starts.
					if (timeLeft==9) {
						if (revealedText.length()<1) {
							revealHint();
						}
						runOnUiThread(new TicTacSoundRunnable(this));

						if (timeLeft==1) {

							if (soundPlayer==null) {
								soundPlayer.release();
							}
						}

					}

					ImageView countdownImage = (ImageView) findViewById(R.id.avvisi);
					countdownImage.destroyDrawingCache();
					countdownImage.setImageDrawable(getResources().getDrawable(numberDrawables[timeLeft]));

			}
			else if (timeLeft < 20) {
				textColor = Color.YELLOW;
			}
			else {
				textColor = Color.WHITE;
			}
			contextRef = Game_Activity.this;

			ImageView timeScore = (ImageView) findViewById(R.id.ImageTimer);
			timeScore.setImageBitmap(renderTextBitmap(aTime,
					contextRef,  textSize, labelWidth ,
					labelHeight,  false));

			// Rebuilds the countdown if the Timer reference was dropped.
			try {
				if (gameTimer == null) {
					gameTimer = new Timer();
					countdownTask = new Game_Activity.CountdownTask(Game_Activity.this);
					gameTimer.schedule(countdownTask, 0, tickMillis);
				}
			} catch (Exception e) {
				showToast(e.getMessage() + " "+currentWord, Game_Activity.this,
						toastX, toastY, toastsEnabled);
			}
			// Time is up. Allenamento stops the game: with no stars left the game-over path runs
			// at once; otherwise a bonus dialog comes first, e.g. "2 unused stars x 5 = 10", or
			// the singular "1 unused star x 5 = 5".
			if (timeLeft <= 0) {
				if (gameType.equals("Allenamento")) {
					gameTimer.cancel();
					gameTimer.purge();
					gameStopped = true;
					if (starCount<=0) {
						gameStopped = true;
						showGameOver();
					}
					else {

						try {
							contextRef = Game_Activity.this;
							AlertDialogHelper alertDialogHelper = new AlertDialogHelper(contextRef);
							String msg =starCount + " unused stars x 5 = " + (starCount * 5);
							if (starCount ==1) {
								msg = starCount + " unused star x 5 = " + (starCount * 5);
							}
							AlertDialog.Builder builder = new AlertDialog.Builder(contextRef);
							builder.setTitle("Bonus:");
							builder.setMessage(msg);
							builder.setCancelable(true);
							builder.setIcon(R.drawable.star);
							// GameCancelClickListener takes over when OK is pressed.
							builder.setPositiveButton("OK",new GameCancelClickListener(this));
							AlertDialog alertDialog = builder.create();
							// Below API 23 the dialog window is given the system alert type.
							if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
							{
								alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
							}
							
							alertDialog.show();
							
 							// Restyles the dialog after show(), when its views exist. Platform
 							// views are looked up by name, and the divider and top panel may be
 							// absent, hence the null checks.
 							alertDialog.getWindow().setBackgroundDrawableResource(
									android.R.color.holo_orange_dark);
							TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
							textView.setGravity(Gravity.CENTER);
							textView.setTextColor(Color.WHITE);
			 			    textView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(contextRef, android.R.color.holo_orange_dark));


							int textViewId = alertDialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
							TextView tv = (TextView) alertDialog.findViewById(textViewId);
						     tv.setTextColor(contextRef.getResources().getColor(R.color.white));
							tv.setBackgroundColor(contextRef.getResources().getColor(android.R.color.holo_orange_dark));
 							int dividerId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
							View divider = alertDialog.findViewById(dividerId);
							if (divider != null) {
								 divider.setBackgroundColor(Color.RED);
							}
 							int titleDividerId = alertDialog.getContext().getResources().getIdentifier("topPanel", "id", "android");
							LinearLayout titleDivider = (LinearLayout) alertDialog.findViewById(titleDividerId);
							if (titleDivider != null) {
								titleDivider.setBackgroundColor(contextRef.getResources().getColor(android.R.color.holo_orange_dark));
							}

							Button bPositive =  alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
							bPositive.setGravity(Gravity.CENTER);

 			                if(bPositive!=null){
								bPositive.setTextColor(Color.WHITE);
                                 bPositive.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(contextRef, R.color.brown));
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				} else if (!awaitingInput) {

					// Other modes run this step once per word, because awaitingInput blocks
					// repeats until resetLetterViews clears it.
					try {
						// Stores the seconds left for the word, 0 at this point, e.g. history
						// "12," becomes "12,0,".
						resultHistory = resultHistory
								+ Integer.toString(timeLeft) + ",";

						showAnswerLetters(currentWord, false);

						// Button 16 becomes the next button after the full answer is shown.
						setButtonImage(R.id.button16, R.drawable.next);
						awaitingInput = true;
							showToast("Click the red button!",
							contextRef, 20,20, true);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

	}
		/**
		 * Visualizza i punti
		 * @param context contesto
		 * @param amode modo di visualizzazione
		 */
		public void drawScoreOrLevel(Context context,String amode) {

			// Recomputes the label size first, since the punti branch doubles the shared fields,
			// e.g. 115x48 becomes 230x96.
			labelHeight = (int) (screenHeight * 0.06);
			labelWidth = (int) (screenWidth * 0.24);
			textSize = (int) (screenHeight * 0.0225);
			// Se lo schermo è estremamente grande riduco i fattori di scala
			if ((screenHeight > 2000) || (textSize > 30)) {
				if (textSize < 45) {
					textSize = (int) (textSize * 0.8);
				} else {
					textSize = (int) (textSize * 0.6);
				}
			}
			Bitmap aBitmap = null;
			ImageView aPointsScore = null;
			try {
				if (amode.equals("punti")) {
					String aScore = "Score: "+
							Integer.toString(score);
					aPointsScore =(ImageView) findViewById(R.id.ImagePunti);
					labelHeight = labelHeight*2;
					labelWidth = labelWidth*2;
					textColor = Color.WHITE;
					contextRef = Game_Activity.this;
					aBitmap = renderTextBitmap(aScore, contextRef, textSize, labelWidth, labelHeight, false);
					aPointsScore.setImageBitmap(aBitmap);
				}
				else if( (amode.equals("livello")) || (amode.equals("start"))) {
					// The level banner and the Lev: label are drawn only in Allenamento or in
					// start mode.
					if ((gameType.equals("Allenamento")) || (amode.equals("start"))) {
 						String aLevel = Integer.toString(level);
						aPointsScore =(ImageView) findViewById(R.id.ImageLevel);
						aPointsScore.destroyDrawingCache();
						// Banners exist for levels 1 to 21; any other level leaves the previous
						// image in place.
						if (level==1) {
							aPointsScore.setImageDrawable(getResources().getDrawable(R.drawable.level1));
						}
						if (level==2) {
							aPointsScore.setImageDrawable(getResources().getDrawable(R.drawable.level2));
						}
						if (level==3) {
							aPointsScore.setImageDrawable(getResources().getDrawable(R.drawable.level3));
						}
						if (level==4) {
							aPointsScore.setImageDrawable(getResources().getDrawable(R.drawable.level4));
						}
						if (level==5) {
							aPointsScore.setImageDrawable(getResources().getDrawable(R.drawable.level5));
						}
						if (level==6) {
							aPointsScore.setImageDrawable(getResources().getDrawable(R.drawable.level6));
						}
						if (level==7) {
							aPointsScore.setImageDrawable(getResources().getDrawable(R.drawable.level7));
						}
						if (level==8) {
							aPointsScore.setImageDrawable(getResources().getDrawable(R.drawable.level8));
						}
						if (level==9) {
							aPointsScore.setImageDrawable(getResources().getDrawable(R.drawable.level9));
						}
						if (level==10) {
							aPointsScore.setImageDrawable(getResources().getDrawable(R.drawable.level10));
						}
						if (level==11) {
							aPointsScore.setImageDrawable(getResources().getDrawable(R.drawable.level11));
						}
						if (level==12) {
							aPointsScore.setImageDrawable(getResources().getDrawable(R.drawable.level12));
						}
						if (level==13) {
							aPointsScore.setImageDrawable(getResources().getDrawable(R.drawable.level13));
						}
						if (level==14) {
							aPointsScore.setImageDrawable(getResources().getDrawable(R.drawable.level14));
						}
						if (level==15) {
							aPointsScore.setImageDrawable(getResources().getDrawable(R.drawable.level15));
						}
						if (level==16) {
							aPointsScore.setImageDrawable(getResources().getDrawable(R.drawable.level16));
						}
						if (level==17) {
							aPointsScore.setImageDrawable(getResources().getDrawable(R.drawable.level17));
						}
						if (level==18) {
							aPointsScore.setImageDrawable(getResources().getDrawable(R.drawable.level18));
						}
						if (level==19) {
							aPointsScore.setImageDrawable(getResources().getDrawable(R.drawable.level19));
						}
						if (level==20) {
							aPointsScore.setImageDrawable(getResources().getDrawable(R.drawable.level20));
						}
						if (level==21) {
							aPointsScore.setImageDrawable(getResources().getDrawable(R.drawable.level21));
						}
 						String aScore = "Lev: " + Integer.toString(level);

						contextRef = Game_Activity.this;
						aPointsScore =(ImageView) findViewById(R.id.Livello);
  						textColor = Color.WHITE;
 						// The text goes to the Livello view, separate from the ImageLevel banner.
 						aBitmap = renderTextBitmap(aScore, contextRef, textSize, labelWidth,
								labelHeight, false);
						aPointsScore.setImageBitmap(aBitmap);

					}
				}
			}
			catch (Exception e) {
		   		showToast(e.getMessage() + " "+currentWord, Game_Activity.this,  toastX, toastY, toastsEnabled);
			}

		}

		@Override
		protected Object doInBackground(Object[] params) {
			 // Background entry point: draws in the mode given to the constructor and returns
			 // null.
			 contextRef = Game_Activity.this;
			drawScoreOrLevel(contextRef, mode_);
  			return null;
		}
	}

	/**
	 * Mostra i risultati dell'utente
	 */
	public void openMatchList() {
		// Mutes, resets lives and score, releases sound and stops the Timer, ignoring a missing
		// one, before leaving.
		soundOn = 0;
		livesLeft = 3;
		score = 0;
		if (soundPlayer != null) {
			soundPlayer.release();
		}
		try {
			gameTimer.purge();
			gameTimer.cancel();
		} catch (Exception e) {
		}

		Intent newIntent = null;
		// The match list receives the nickname, local level, game type and match id.
		newIntent = new Intent(this, ListaPartiteActivity.class);
		newIntent.putExtra("SNickname", nickname);
		newIntent.putExtra("Livello", levelLocal);
		newIntent.putExtra("TipoGame", gameType);
		newIntent.putExtra("id", matchId);
		startActivity(newIntent);
		overridePendingTransition(0, 0);
		// Clears the answer row before finish().
		resetLetterViews();
		finish();

	}

	 /**
 	 * Visualizza la lettera con l'immagine indicata
 	 */
	void setButtonLetter(ImageButton button, String i, int drawable) {
		try {
			// Recuoero la larghezza dal display
			Display display = getWindowManager().getDefaultDisplay();
			int swidth = display.getWidth();
			int sheight = display.getHeight();

  			TextImageRenderer display_text = new TextImageRenderer(appContext);

			Bitmap bitmap = BitmapFactory.decodeResource(
					appContext.getResources(), drawable);
			// Obtain the width and height to later apply when our
			// display string will be set
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			// Same overlay as setViewLetter, but with the letter drawn at size 50. Errors are only
			// printed.
			Bitmap tempVoto = display_text.renderText(i, appContext, 50
					, bitmapWidth, bitmapHeight, "center",
					Color.BLACK);
			if (i.equals("I")) {
			}

			bitmap = display_text.overlayBitmap(bitmap,tempVoto, 0, 0);
			button.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
 	 * Aggiunge le lettere mancanti dopo l'uso dell'hint
	 */
	void showAnswerLetters(String wordLetters, boolean force) {
		int lLen = wordLetters.length();
		// Hides all fifteen answer tiles before filling them.
		for (int i = 0; i <= 14; i++) {
			letterViews[i]= (ImageButton)findViewById(rightLetterViewIds[i]);
			letterViews[i].setImageResource( R.drawable.vuotam);
			letterViews[i].setVisibility(View.INVISIBLE);

		}
		// Centres the word. lLen/2 is integer division, so the start is 8 - lLen/2 - 1, e.g. 5
		// letters start at tile 5 and fill tiles 5 to 9.
		int startPos = 8 - Math.round(lLen/2)-1;

 	    for (int i = 0; i < lLen; i++) {
 			char[] letters =wordLetters.toCharArray();
			String lLabelId = "l"+i;
			// letterViews[i] holds tile startPos + i.
			letterViews[i]= (ImageButton)findViewById(rightLetterViewIds[startPos+i]);
			letterViews[i].setVisibility(View.VISIBLE);
 			String snuovo = "" + letters[i];
 			setViewLetter(letterViews[i],snuovo.toUpperCase(), R.drawable.spacem);
			letterViews[i].setVisibility(View.VISIBLE);
 		}

    }

	/**
	 * Carica un nuovo livello del gioco classico partendo dal database locale
	 */
	private void loadWordLists( String id) {
		String sql = "Select parole1,parole2 FROM Partite "
				+ "WHERE id = ?";
		String result[] = new String[2];
		try {
			// A failed query only shows a toast.
			result = database.queryStringPair(sql, id);

		}
		catch (Exception e) {
			appContext = this;
			showToast(e.getMessage(),appContext,20,20,toastsEnabled);
		}
		// Drops the first and last characters, then splits on commas and keeps empty entries, e.g.
		// a value wrapping 12,34 gives ["12", "34"]. An empty value or the text null gives null.
		if ((result[0].length() > 0)&&(!result[0].equals("null"))) {
			result[0] = result[0].substring(1,result[0].length()-1);
			classicWords = result[0].split(",", -1);
		}
		else {
			classicWords = null;
		}
		if ((result[1].length() > 0)&&(!result[1].equals("null"))) {
			result[1] = result[1].substring(1,result[1].length()-1);
			duelWords = result[1].split(",", -1);
		}
		else {
			duelWords = null;
		}
  
	}

	/**
	 * Trova l'id della partita in corso
	 * @return il valore trovato
	 */
	private String findMatchId() {
        String aMatchID = "";
		// Finds the open match (stato incorso or attesa) between these two players for the current
		// round. round is concatenated as a number, and the names are bound as parameters.
		String sql = "Select id,id_partita FROM Partite "
				+ "WHERE nickname1 = ?"
				+ " AND nickname2 = ?"
				+ " AND "
				+ "round = " +Integer.toString(round)+" and (stato = 'incorso' OR stato = 'attesa')";
		String result[] = new String[2];
		try {
			result = database.queryStringPair(sql, nickname1, nickname2);
			// Returns the local id, or "" when none is found, and sets partitaId from id_partita
			// as a side effect.
			if (result[0] != null) {
				aMatchID = result[0];
			}
			if (result[1] != null) {
				partitaId = result[1];
			}
		}
		catch (Exception e) {
			appContext = this;
			showToast(e.getMessage(),appContext,20,20,toastsEnabled);
		}
		return aMatchID;
	}

	/**
	 * Pulisce i riquadri con le lettere da indovinare
	 */
	final void resetLetterViews() {
		// Clears the answer row, the revealed prefix and the warning image. It also re-arms the
		// time-up step by clearing awaitingInput.
		for (int i = 0; i <= 14; i++) {
			letterViews[i]= (ImageButton)findViewById(rightLetterViewIds[i]);
			letterViews[i].setImageResource( R.drawable.vuotam);
			letterViews[i].setVisibility(View.INVISIBLE);
		}
		revealedText = "";
		ImageView btnWaitImage = (ImageView) findViewById(R.id.avvisi);
		btnWaitImage.destroyDrawingCache();
		btnWaitImage.setImageDrawable(getResources().getDrawable(R.drawable.countdown9));
		awaitingInput =false;
	}

	public Bitmap renderTextBitmap(String text,Context context,int textSize,int width,int height,boolean center) {
		Typeface tf;
		try {
			// Empty text yields null, as do errors, which only raise a toast.
			if (text.length()==0) {
				return null;
			}
 			tf = Typeface.createFromAsset(context.getAssets(), "impact.ttf");
			// Get the scale factor from the current resources
			Resources res = context.getResources();
			 // Recuoero la larghezza dal display
			Display display = getWindowManager().getDefaultDisplay();
 			// Also refreshes the shared screen size fields as a side effect.
 			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
 			// Scales by display density with a floor of 18, e.g. 18 at density 2 gives 36, and 10
 			// at density 1 gives 18.
 			float scale = res.getDisplayMetrics().density;
			// Compute the text size applying the scale factor
			textSize = (int) (textSize * scale);
			// Configure the paint and make sure the text has a minimum of 18 pt
 			textSize = (textSize < 18)? 18 : textSize;
		} catch (Exception e) {
			 showToast(e.getMessage(), context, toastX, toastY, toastsEnabled);
			return null;
		}
		// Only 60% of the requested height is used, e.g. 96 gives 57.
		height = (int) (height * 0.6);
		try {
  			if (textCanvas != null) {
				textCanvas.setBitmap(null);
				textCanvas = null;
			}
			if (textBitmap!= null) {
 				textBitmap = null;
			}
 			// An ARGB_4444 bitmap is copied into a mutable one so the canvas can draw on it.
 			textBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_4444);
			Bitmap.Config bitmapConfig = textBitmap.getConfig(); //Note: May be null!

			if(bitmapConfig == null)
			{
				bitmapConfig = Bitmap.Config.ARGB_8888;
			}
			textBitmap = textBitmap.copy(bitmapConfig, true); //From non-mutable to .. mutable.

		  	textCanvas = new Canvas(textBitmap);
 		 	TextPaint textPaint = new TextPaint(
 					TextPaint.ANTI_ALIAS_FLAG);
 			textPaint.setTextSize(textSize);
			textPaint.setShadowLayer(1, 0, 1, Color.WHITE);
			 // The colour comes from the shared textColor field, so callers set that field before
			 // calling.
			 textPaint.setColor(textColor);

 			textPaint.setTypeface(tf);
			textPaint.setTextAlign(android.graphics.Paint.Align.LEFT);
			if (center) {
				textPaint.setTextAlign(Paint.Align.CENTER);
			}
  			// Change the width of the image to the stated width parameter
 			int textWidth = textCanvas.getWidth();
 			// Use a StaticLayout to format the string's new width and a with empty border
 			StaticLayout staticLayout = new StaticLayout(text, textPaint,
 					textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F,
 			false);
 			// Obtain the new height and use it to position the text in the center of
 			// our new image
 			int textHeight = staticLayout.getHeight();
			// The layout wraps text to the full bitmap width, so x is 0 and y centres the text
			// block vertically, e.g. (57 - 40) / 2 gives 8.
			float x = (textBitmap.getWidth() - textWidth) / 2;
			float y = (textBitmap.getHeight() - textHeight) / 2;
			// Draw the text on the StaticLayout and return our new Bitmap image
			textCanvas.save();
			textCanvas.translate(x, y);
			staticLayout.draw(textCanvas);
			textCanvas.restore();

			return textBitmap;
		} catch (Exception e) {
			 showToast(e.getMessage(), context, toastX, toastY, toastsEnabled);
			return null;
		}
 	}


    public void refreshAnswer() {
		// When stopped, this only clears awaitingInput. Otherwise it restores the full letter
		// count and reshuffles using the stored answer text.
		if (gameStopped) {
			awaitingInput =false;
			return;
		}
		remainingLetters = currentWord.length();
 		showScrambledLetters(currentWord,answerText,appContext);
	}

	public void restartTimer( ) {
		// Refills the clock and discards the old Timer, ignoring errors when there is none. It
		// then schedules a new Timer whose first tick runs at once.
		timeLeft = maxTime ;
		try {

			gameTimer.cancel();
			gameTimer.purge();
			gameTimer = null;
		} catch (Exception e) {
  		}
		try {
			if (gameTimer == null) {
				gameTimer = new Timer();
				countdownTask = new Game_Activity.CountdownTask(this);
				gameTimer.schedule(countdownTask, 0, tickMillis);
			}
		} catch (Exception e1) {
			showToast(e1.getMessage()
					+ " "+currentWord, appContext,
					toastX, toastY, toastsEnabled);
 		}
	}

	/**
	 * Loads a new word from the database
	 */
	void loadNextWord(Context context) {
		Bitmap aBitmap;
		String sql;
		try {
			// Clears the answer row first; a failure there stops the method.
			resetLetterViews();
			currentWord = "";
		} catch (Exception e) {
			showToast(e.getMessage()+ " "+ currentWord,context,toastX,toastY,toastsEnabled);
			return;
		}
		 try {

			// Maps the language code to column names and flags. The tens digit is the shown
			// language and the units digit the answer language, with 0 for Eng, 1 for Ita, 2 for
			// Spa and 3 for Fra, e.g. 31 gives Fra then Ita.
			if (userLanguage==10) {//Ita-Eng
				questionLang = "Ita";
				answerLang = "Eng";
				ImageView questionFlag = (ImageView) findViewById(R.id.flag1);
				questionFlag.setImageDrawable(
						getResources().getDrawable(R.drawable.italia));
				ImageView answerFlag = (ImageView) findViewById(R.id.flag2);
				answerFlag.setImageDrawable(
						getResources().getDrawable(R.drawable.uk));
			}
			else if (userLanguage == 20) {//Esp-Eng
				questionLang = "Spa";
				answerLang = "Eng";
				ImageView questionFlag = (ImageView) findViewById(R.id.flag1);
				questionFlag.setImageDrawable(
						getResources().getDrawable(R.drawable.spain));
				ImageView answerFlag = (ImageView) findViewById(R.id.flag2);
				answerFlag.setImageDrawable(
						getResources().getDrawable(R.drawable.uk));
			}
			else if (userLanguage == 30) {//Fra-Eng
				questionLang = "Fra";
				answerLang = "Eng";
				ImageView questionFlag = (ImageView) findViewById(R.id.flag1);
				questionFlag.setImageDrawable(
						getResources().getDrawable(R.drawable.francese));
				ImageView answerFlag = (ImageView) findViewById(R.id.flag2);
				answerFlag.setImageDrawable(
						getResources().getDrawable(R.drawable.uk));
			}
			else if (userLanguage==1) {//Eng-Ita
				questionLang = "Eng";
				answerLang = "Ita";
				ImageView questionFlag = (ImageView) findViewById(R.id.flag1);
				questionFlag.setImageDrawable(
						getResources().getDrawable(R.drawable.uk));
				ImageView answerFlag = (ImageView) findViewById(R.id.flag2);
				answerFlag.setImageDrawable(
						getResources().getDrawable(R.drawable.italia));
			}
			else if (userLanguage == 2) {//Eng-Spa
				questionLang = "Eng";
				answerLang = "Spa";
				ImageView questionFlag = (ImageView) findViewById(R.id.flag1);
				questionFlag.setImageDrawable(
						getResources().getDrawable(R.drawable.uk));
				ImageView answerFlag = (ImageView) findViewById(R.id.flag2);
				answerFlag.setImageDrawable(
						getResources().getDrawable(R.drawable.spain));
			}
			else if (userLanguage == 3) {//Eng-Fra
				questionLang = "Eng";
				answerLang = "Fra";
				ImageView questionFlag = (ImageView) findViewById(R.id.flag1);
				questionFlag.setImageDrawable(
						getResources().getDrawable(R.drawable.uk));
				ImageView answerFlag = (ImageView) findViewById(R.id.flag2);
				answerFlag.setImageDrawable(
						getResources().getDrawable(R.drawable.francese));
			}
			else if (userLanguage == 12) {//Ita-Spa
				questionLang = "Ita";
				answerLang = "Spa";
				ImageView questionFlag = (ImageView) findViewById(R.id.flag1);
				questionFlag.setImageDrawable(
						getResources().getDrawable(R.drawable.italia));
				ImageView answerFlag = (ImageView) findViewById(R.id.flag2);
				answerFlag.setImageDrawable(
						getResources().getDrawable(R.drawable.spain));
			}
			else if (userLanguage == 13) {//Ita-Fra
				questionLang = "Ita";
				answerLang = "Fra";
				ImageView questionFlag = (ImageView) findViewById(R.id.flag1);
				questionFlag.setImageDrawable(
						getResources().getDrawable(R.drawable.italia));
				ImageView answerFlag = (ImageView) findViewById(R.id.flag2);
				answerFlag.setImageDrawable(
						getResources().getDrawable(R.drawable.francese));
			}
			else if (userLanguage == 21) {//Spa-Ita
				questionLang = "Spa";
				answerLang = "Ita";
				ImageView questionFlag = (ImageView) findViewById(R.id.flag1);
				questionFlag.setImageDrawable(
						getResources().getDrawable(R.drawable.spain));
				ImageView answerFlag = (ImageView) findViewById(R.id.flag2);
				answerFlag.setImageDrawable(
						getResources().getDrawable(R.drawable.italia));
			}
			else if (userLanguage == 23) {//Spa-Fra
				questionLang = "Spa";
				answerLang = "Fra";
				ImageView questionFlag = (ImageView) findViewById(R.id.flag1);
				questionFlag.setImageDrawable(
						getResources().getDrawable(R.drawable.spain));
				ImageView answerFlag = (ImageView) findViewById(R.id.flag2);
				answerFlag.setImageDrawable(
						getResources().getDrawable(R.drawable.francese));
			}
			else if (userLanguage == 31) {//Fra-Ita
				questionLang = "Fra";
				answerLang = "Ita";
				ImageView questionFlag = (ImageView) findViewById(R.id.flag1);
				questionFlag.setImageDrawable(
						getResources().getDrawable(R.drawable.francese));
				ImageView answerFlag = (ImageView) findViewById(R.id.flag2);
				answerFlag.setImageDrawable(
						getResources().getDrawable(R.drawable.italia));
			}
			else if (userLanguage == 32) {//Fra-Spa
				questionLang = "Fra";
				answerLang = "Spa";
				ImageView questionFlag = (ImageView) findViewById(R.id.flag1);
				questionFlag.setImageDrawable(
						getResources().getDrawable(R.drawable.francese));
				ImageView answerFlag = (ImageView) findViewById(R.id.flag2);
				answerFlag.setImageDrawable(
						getResources().getDrawable(R.drawable.spain));
			}
			else {
				questionLang = "Eng";
				answerLang = "Spa";
				ImageView questionFlag = (ImageView) findViewById(R.id.flag1);
				questionFlag.setImageDrawable(
						getResources().getDrawable(R.drawable.uk));
				ImageView answerFlag = (ImageView) findViewById(R.id.flag2);
				answerFlag.setImageDrawable(
						getResources().getDrawable(R.drawable.italia));
			}
			// Guards against empty names before they go into the SELECT.
			if (questionLang.equals("") || (answerLang.equals(""))) {
				questionLang = "Spa";
				answerLang = "Eng";
			}
			if ((gameType.equals("Allenamento"))) {
				Random random = new Random();
 				// The dictionary must have at least one row; tot is the row count minus 1.
 				int tot = database.countRows(tableName)-1;
				if (tot >= 0) {
					String atq = "SELECT MIN(ID) as mi,MAX(ID) as ma FROM " + tableName +
							" Where livello = " + Integer.toString(level);

 					Integer[] results = database.queryIntPair(atq);
					// With no words at this level, the method returns with currentWord empty.
					if ((results[0]==null)  ){
						return;
					}
					int minId = results[0];
  					int maxId = results[1];

 					// IDs are drawn from the level's range, e.g. IDs 101 to 180 give 80 values. A
 					// range of fewer than 10 is widened to 400 values starting from the minimum.
 					int idRange = (maxId-minId)+1;
					if (idRange < 10) {
						idRange = 400;
 					}

					String langue1 = "";
					String langue2 = "";
					int wordId = 0;
					int g=0;
 					// Draws again while the answer is empty or the id was drawn before. After the
 					// sixth draw it gives up and keeps the last one.
 					while ( (langue2.equals("")) || (usedWordIds.contains("{"+wordId+"}")) ) {
						g++;
						wordId = random.nextInt(idRange) + minId;
				 		atq = "SELECT "+questionLang+","+answerLang+",ID FROM " + tableName +
								" Where ID =  "+String.valueOf(wordId);

				   		String[] results1 = database.queryStringPair(atq);
						if (results1[0] != null) {
							langue1 = results1[0].toLowerCase();
							if (results1[1] != null) {
								langue2 = results1[1].toLowerCase();
							}
						}
						if (g>5) {
							break;
						}
					}

					usedWordIds = usedWordIds + "{"+Integer.toString(wordId)+"}";
					currentWord = langue2.trim();
					// An empty answer starts over with a new draw.
					if (currentWord.equals("")) {
						loadNextWord(this);
					}
					else {
						// Replaces six two-character sequences with a vowel followed by an
						// apostrophe, before the letters are counted.
						currentWord = currentWord.replace("\u00c3\u00a9", "e'");
						currentWord = currentWord.replace("\u00c3\u00a8", "e'");
						currentWord = currentWord.replace("\u00c3\u00ac", "i'");
						currentWord = currentWord.replace("\u00c3\u00b9", "u'");
						currentWord = currentWord.replace("\u00c3\u00a0", "a'");
						currentWord = currentWord.replace("\u00c3\u00b2", "o'");


						remainingLetters = currentWord.length();
						wordLength = remainingLetters;
						// The shown-word tiles come from the question column. The same text is
						// passed as the second argument to showScrambledLetters.
						String imageName = langue1.toLowerCase();
						showAnswerSlots(imageName);

						 playedWordIds = playedWordIds + Integer.toString(wordId)+",";
 						showScrambledLetters( currentWord,imageName,appContext);
						ImageView imgNp = (ImageView) findViewById(R.id.nparole);
						ImageView imgR = (ImageView) findViewById(R.id.record);
						int displayHeight = screenHeight;
						labelHeight = (int) (displayHeight * 0.06);
  						labelWidth = (int) (screenWidth * 0.24);
						textSize = (int) (screenHeight * 0.0225);
						if ((displayHeight > 2000) || (textSize > 30)) {
							if (textSize < 45) {
								textSize = (int) (textSize * 0.8);
							} else {
								textSize = (int) (textSize * 0.5);
							}
						}

						textSize = 18;
 						labelHeight = labelHeight*2;
						labelWidth = labelWidth*2;
						textColor = Color.WHITE;
 						// The displayed word counter excludes skipped levels, e.g. start level 3
 						// with 11 words played shows 1.
 						wordsPlayed++;
 						int wordNumber = wordsPlayed;
  						if (startLevel >1) {
							wordNumber = (wordsPlayed - ((startLevel-1) * 5));
						}
     					  imgNp.setImageBitmap(renderTextBitmap( Integer.toString(wordNumber) , appContext, textSize,
								  labelWidth , labelHeight, false));
						// On a new best, the records are raised in the database and bestScore
						// follows score. The notice is posted once, and only if an earlier record
						// above 0 exists.
						if (score > bestScore ) {

							try {
								sql = "UPDATE Impostazioni SET Record_Punti = " + score
										+" Where Record_Punti < " + score;
								database.executeSql(sql);
							}
							catch (Exception e) {
							}
							try {
								sql = "UPDATE Impostazioni SET Record_Livello = " + level
										+" Where Record_Livello < " + level;
								database.executeSql(sql);
							}
							catch (Exception e) {
							}
							if ((recordScore>0) && (bestScore>0) && (recordNotified)) {
								recordNotified = false;
								runOnUiThread(new NewRecordRunnable(this));

							}
							bestScore = score;

						}
						// The Rec.: label shows the best score.
						imgR.setImageBitmap(renderTextBitmap("Rec.:"+
								Integer.toString(bestScore), appContext, textSize, labelWidth, labelHeight, false));
					}
				}
				// Below level 3, every word starts with one letter revealed.
				if (level<3) {
					revealHint();
				}
			}
 			else {
				String[] wordsList;
				// Classica plays classicWords. Otherwise the first side plays classicWords and the
				// second side plays duelWords.
				if (gameType.equals("Classica")) {
					wordsList = classicWords;
				}
				else {
					myTurn = !nickname.equals(nickname2);
					wordsList = classicWords;
					if (!myTurn) {
						wordsList = duelWords;
					}
				}
				int listLength = wordsList.length;
				// On the first word the list starts at index 0, and its length sets wordCount.
				if (wordIndex==-1) {
					wordIndex = 0;
					wordCount = listLength;
				}
				 // When the list is finished, the Timer is stopped. With stars left a bonus dialog
				 // is shown and its OK goes to BonusDialogOkListener; otherwise endRound runs
				 // directly. Any error cancels the progress dialog and ends the round.
				 if (wordIndex>=wordCount) {
					try {
						if (gameTimer != null) {
							gameTimer.cancel();
							gameTimer.purge();
						}
						gameStopped = true;
 						if (starCount>0) {
							try {
								AlertDialogHelper alertDialogHelper = new AlertDialogHelper(this);
								String msg =starCount + " unused stars x 5 = " + (starCount * 5);
								if (starCount ==1) {
									msg = starCount + " unused star x 5 = " + (starCount * 5);
								}
								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								builder.setTitle("Bonus:");
								builder.setMessage(msg);
								builder.setCancelable(true);
								builder.setIcon(R.drawable.star);
								builder.setPositiveButton("OK",new BonusDialogOkListener(this));
								AlertDialog alertDialog = builder.create();
								if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
								{
									alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
								} 
								alertDialog.show();
  								alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.holo_orange_dark);
								TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
								textView.setGravity(Gravity.CENTER);
								textView.setTextColor(Color.WHITE);
   								textView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(appContext, android.R.color.holo_orange_dark));


								int textViewId = alertDialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
								TextView tv = (TextView) alertDialog.findViewById(textViewId);
								tv.setTextColor(appContext.getResources().getColor(R.color.white));
								tv.setBackgroundColor(appContext.getResources().getColor(android.R.color.holo_orange_dark));
								int dividerId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
								View divider = alertDialog.findViewById(dividerId);
								if (divider != null) {
									divider.setBackgroundColor(Color.RED);
								}
								int titleDividerId = alertDialog.getContext().getResources().getIdentifier("topPanel", "id", "android");
								LinearLayout titleDivider = (LinearLayout) alertDialog.findViewById(titleDividerId);
								if (titleDivider != null) {
									titleDivider.setBackgroundColor(appContext.getResources().getColor(android.R.color.holo_orange_dark));
								}
								Button bPositive =  alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
								bPositive.setGravity(Gravity.CENTER);
								if(bPositive!=null){
									bPositive.setTextColor(Color.WHITE);
									bPositive.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(appContext, R.color.brown));

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
 						}
						else {
							endRound();
						}
					}
					catch (Exception e) {
						if (progressDialog!=null) {
							progressDialog.cancel();
						}
						endRound();
					}
					return;
				}
			   	if (wordsList==null) {
					showToast("Errore elencoparole nullo",appContext,20,20,toastsEnabled);
					return;
				}
				// An empty id entry stops loading with a toast.
				if (wordsList[wordIndex].length() < 1) {
					showToast("Errore s elencoparole nullo", appContext,
							20, 20, toastsEnabled);
					return;
				}
				playedWordIds = playedWordIds +classicWords[wordIndex]+",";
				sql = "SELECT "+questionLang+","+answerLang+",ID FROM " + tableName + " Where  ID =  ?";

				String q1 = "";
				String q2 = "";
 				// The word is looked up by its id, bound as a parameter.
 				String[]result = database.queryStringPair(sql, wordsList[wordIndex]);
					if (result[0]!= null) {
						q1 = result[0].toLowerCase();
						if (result[1] != null) {
							q2 = result[1].toLowerCase();
						}
					}


				usedWordIds =q2;
				currentWord = q2.trim();
				// An empty translation returns without advancing wordIndex.
				if (currentWord.equals("")) {
					return;
				}
 				remainingLetters = currentWord.length();
				wordLength = remainingLetters;
				// Advanced only after a usable word, so the label reads 1/10 for the first of ten
				// words.
				wordIndex++;
				String imageName =q1.toLowerCase();
 				showAnswerSlots(imageName);
				showScrambledLetters( currentWord,imageName,appContext);
				ImageView imgNp = (ImageView) findViewById(R.id.nparole);
				int displayHeight = screenHeight;
				labelHeight = (int) ((displayHeight * 0.06)) ;
				labelWidth = (int) (screenWidth * 0.24);
				textSize = (int) (screenHeight * 0.0225);
				if ( (displayHeight > 2000) || (textSize>30) ) {
					if (textSize < 45) {
						textSize = (int) (textSize * 0.8);
					} else {
						textSize = (int) (textSize * 0.6);
					}
				}
				textSize = 18;
  				labelHeight = labelHeight*2;
				labelWidth = labelWidth*2;
 				textColor = Color.WHITE;
				aBitmap = renderTextBitmap(Integer.toString(wordIndex )+"/"+Integer.toString(wordCount), appContext, textSize, labelWidth,
				labelHeight, false);
				imgNp.setImageBitmap(aBitmap);
 			}
		 }
		 catch (Exception e) {
			showToast(e.getMessage()+ " "+ currentWord,this,toastX,toastY,toastsEnabled);
		 }	
	}
	/**
	 * Mostra i riquadri con le lettere della parola da tradurre
	 */
	private void showAnswerSlots(String wordLetters) {
		int lLen = wordLetters.length();
		// Hides tiles 0 to 14 of the shown-word row.
		for (int i = 0; i <= 14; i++) {
			letterViews[i]= (ImageButton)findViewById(letterViewIds[i]);
 			letterViews[i].setImageResource( R.drawable.vuotam);
			letterViews[i].setVisibility(View.INVISIBLE);
 		}
		// Same centring as the answer row, written as 8 - (lLen/2 + 1), e.g. 6 letters fill tiles
		// 4 to 9.
		int startPos = 8 - ((Math.round(lLen/2))+1);
		for (int i = 0; i < lLen; i++) {
			char[] letters =wordLetters.toCharArray();
			String lLabelId = "l"+i;
			letterViews[i]= (ImageButton)findViewById(letterViewIds[startPos+i]);
			letterViews[i].setVisibility(View.VISIBLE);
			String snuovo = "" + letters[i];
			setViewLetter(letterViews[i],snuovo.toUpperCase(), R.drawable.spacem);
			letterViews[i].setVisibility(View.VISIBLE);
		}
	}

		/**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	      try {
		      // Stops the service, ignoring any failure.
		      stopService(new Intent(this, LostInTranslationService.class));
	      }
	      catch (Exception e) {}
	    //Remove title bar
   	    this.getSupportActionBar().hide();

	    //Keep the screen on
	    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_game);
		 // Full screen uses the window flag below API 16 and the system UI flag from API 16 on.
		 if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 } else{
			 // use new methods available on Android 4.1 (API 16) and later
			 getWindow().getDecorView().setSystemUiVisibility(
					 View.SYSTEM_UI_FLAG_FULLSCREEN
			 );
		 }

		appContext = this ;
    }

	@Override public void onAttachedToWindow() {
	}

	/**
	 * @see android.app.Activity#onBackPressed() Called on phone BACK button
	 * press
 	 */
	@Override
	public void onBackPressed() {

		// Back is ignored once the game is stopped, e.g. after a round ends.
		if (gameStopped) {
			return;
		}
		// Pauses the game before asking: stops and purges the Timer, releases sound and mutes.
		gameStopped = true;
		try {
			gameTimer.cancel();
			gameTimer.purge();
			
		}catch (Exception e) {			
		}
		if (soundPlayer != null) {
			soundPlayer.release();
		}
		soundOn =0;
		try {
  			AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
			builder.setTitle( appContext.getString(R.string.Warning));
			builder.setMessage(appContext.getString(R.string.Abbandonare));
			builder.setCancelable(true);
			builder.setIcon(R.drawable.back);
			// NO hands control to StartTimerClickListener, and the yes button to
			// GameExitClickListener.
			builder.setNegativeButton("NO", new StartTimerClickListener(this));
			builder.setPositiveButton(appContext.getString(R.string.Alert_Yes), new GameExitClickListener(this));
			AlertDialog alertDialog = builder.create();



			// Same version check and restyling as the bonus dialogs.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			{
				alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			}

			alertDialog.show();
			alertDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.holo_orange_dark);
			TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.WHITE);
			  textView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(appContext, android.R.color.holo_orange_dark));


			int textViewId = alertDialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
			TextView tv = (TextView) alertDialog.findViewById(textViewId);
			tv.setTextColor(appContext.getResources().getColor(R.color.white));
			tv.setBackgroundColor(appContext.getResources().getColor(android.R.color.holo_orange_dark));
			int dividerId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
			View divider = alertDialog.findViewById(dividerId);
			if (divider != null) {
				divider.setBackgroundColor(Color.RED);
			} 
			int titleDividerId = alertDialog.getContext().getResources().getIdentifier("topPanel", "id", "android");
			LinearLayout titleDivider = (LinearLayout) alertDialog.findViewById(titleDividerId);
			if (titleDivider != null) {
				titleDivider.setBackgroundColor(appContext.getResources().getColor(android.R.color.holo_orange_dark));
			} 
			Button bPositive =  alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
			bPositive.setGravity(Gravity.CENTER);
			if(bPositive!=null){
				bPositive.setTextColor(Color.WHITE);

				bPositive.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(appContext, R.color.brown));


			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
