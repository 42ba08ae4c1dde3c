/*
 * Shows the scoreboard for one stored game. onCreate reads the game id and player from the intent,
 * loads the matching row from the local Partite table, and draws each text line into ImageViews as
 * bitmaps made by renderText. Training games show the word count, score, and best and worst answer
 * times. Other games show up to three rounds of points with the current player on the left, and
 * when asked they send a request row through ServerRequestTask and a notice for the opponent
 * through FcmMessenger. All state lives in static fields shared by renderText, showToast and the
 * lifecycle methods, so textColor must be set before each render. onStart shows one of two tips,
 * and going back opens PartiteActivity behind a loading dialog.
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.sql.SQLException;

public class TabelloneActivity extends android.support.v7.app.AppCompatActivity{

    /**
     * Points of the two sides. When a stored value is null, the first row load sets it to 0 and
     * the round loop sets it to -1.
     */
    static int points1;
    static int points2;
    static int round;
    static int level;
    static int level2;
    static String result1="";
    static String result2="";
    static String gameType="";
    /**
     * Text size before density scaling in renderText: 16 on phones and 30 when isTablet is set.
     */
    static int fontSize=16;
    static String words1="";
    static String words2="";
    static String matchId="";
    static String nickname1="";
    static String nickname2="";
    static String refreshRequests="";

    /**
     * Set in onCreate when the screen diagonal is at least 6.5 inches. renderText then scales text
     * by 0.5 whatever the density.
     */
    static boolean isTablet;

    /**
     * Filled once in onCreate from NetworkChecker, with 5000 passed to the reachability check.
     */
    static boolean networkAvailable;
    static boolean hasConnection;
    static boolean isServerReachable;

    public static LitgDatabaseHelper database;

    //Anteprima parte stringa
    static android.graphics.Canvas canvas;
    /**
     * Window size, replaced in onCreate. Training cells are widened when screenWidth is under 500.
     */
    static int screenWidth=480;
    static int screenHeight=800;
    /**
     * Replaced on every renderText call, so each returned bitmap is a new object and earlier ones
     * stay with the ImageViews that show them.
     */
    static Bitmap bitmap;
    /**
     * Colour used by the next renderText call, so callers set it before each render.
     */
    static int textColor=Color.WHITE;
    /**
     * Toast anchor, moved to the screen centre in onCreate. showToast shifts x left by 5 per
     * message character.
     */
    static int toastX=20;
    static int toastY=20;
    static String nickname = "";
    /**
     * Gates showToast; it starts false.
     */
    static boolean toastEnabled;
    static Context context;
    /**
     * Partite row id passed as the "id" extra. A missing id sends the user back to PartiteActivity
     * as offline.
     */
    static String gameId;
    /**
     * Loading dialog from onBackPressed, kept so onDestroy can dismiss it.
     */
    ProgressDialog progressDialog;

    /**
     * Draws szText1 in the impact.ttf asset font onto a new bitmap that is TEXT_WIDTH wide and 60%
     * of TEXT_HEIGHT tall. The text is wrapped to the width minus 8 dp and centred vertically. It
     * returns null for empty text or, after a toast, for any exception.
     */
    public static Bitmap renderText(String szText1,Context context,int textSize,int TEXT_WIDTH,int TEXT_HEIGHT,String allineamento) {
        try {
        //Crea il testo dalla stringa passata
        if (szText1.length() == 0) {
            // Empty text returns before any bitmap or font work is done.
            return null;
        }

        Typeface tf = Typeface.createFromAsset(context.getAssets(),"impact.ttf");

        // The height is cut to 60% with truncation, e.g. 200 becomes 120 and 46 becomes 27.
        TEXT_HEIGHT = (int)((double)TEXT_HEIGHT * 0.6);

        //Calcola la dimensione del testo sullo schermo in scale pixel in funzione della dimensiove dello schermo
        final float scale = context.getResources().getDisplayMetrics().density;

        try {
            //Crea il canvas
            if(canvas!=null){
                // Detaches the previous bitmap from the shared canvas before dropping it. The old
                // bitmap stays alive while an ImageView still shows it.
                canvas.setBitmap(null);
                canvas=null;
            }
            if(bitmap != null){
                bitmap = null;
            }
            bitmap = Bitmap.createBitmap(TEXT_WIDTH,TEXT_HEIGHT, Bitmap.Config.ARGB_4444);

            // The ARGB_4444 bitmap is copied into a mutable one with its own config, falling back
            // to ARGB_8888 when getConfig reports none. The Canvas draws into that copy.
            android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();
            // set default bitmap config if none
            if(bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }
            bitmap = bitmap.copy(bitmapConfig, true);
            canvas = new Canvas(bitmap);

            //Crea il colore del testo
            android.text.TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

            //Calcola la dimensione del testo sullo schermo in scale pixel in funzione della dimensiove dello schermo
            double percentuale = 1;
            // The multiplier is the screen density capped at 1.5 above density 2, and 0.5 on
            // tablets. So density 2 turns size 16 into 32, density 3 turns it into 24, and a
            // tablet turns 30 into 15.
            if(scale > 2){
                percentuale = 1.50;
            }else{
                percentuale = scale;
            }

            if(isTablet){
                percentuale = 0.5;
            }

            textSize = (int)((double)textSize * percentuale);

            //Imposta la dimensione del campo testo
            textPaint.setTextSize(textSize);

            //Imposta l'ombreggiatura
            textPaint.setShadowLayer(1f, 0f, 1f, Color.WHITE);

            textPaint.setColor(textColor);
            //Tipo di carattere
            textPaint.setTypeface(tf);

            //Istanzia allineamento
            Paint.Align alignment = null;
            // Any value other than "left" or "right" centres the paint alignment.
            if(allineamento.equals("left")){
                alignment= Paint.Align.LEFT;
            }else if(allineamento.equals("right")){
                alignment= Paint.Align.RIGHT;
            }else{
                alignment= Paint.Align.CENTER;
            }

            // Allinemamento del testo
            textPaint.setTextAlign(alignment);

            // Leaves 8 dp of the bitmap width free. At density 2 a 380 px bitmap gets a 364 px
            // layout, and the spare 16 px split below puts the text 8 px from the left.
            int textWidth = canvas.getWidth() - (int) (8 * scale);

            //Crea il layout del testo
            StaticLayout mTextLayout = new StaticLayout(szText1,
                    textPaint,
                    textWidth,
                    Layout.Alignment.ALIGN_NORMAL,
                    1.0f,
                    0.0f,
                    false);

            int yTranslate = mTextLayout.getHeight();

            //Calcola le coordinate X e Y in modo da posizionare la stringa al centro del Bitmap
            int spaces = (bitmap.getWidth() - textWidth) / 2  ;
            float xPos1 = (float) spaces;
            // Vertical offset centres the wrapped block. When the text is taller than the bitmap,
            // the offset goes negative and both top and bottom are clipped.
            spaces = (bitmap.getHeight() - yTranslate  ) / 2 ;
            float yPos1 = (float) spaces;

            // save and restore keep the translation from staying on the shared canvas.
            canvas.save();
            // calculate x and y position where your text will be placed
            canvas.translate(xPos1,yPos1);
            mTextLayout.draw(canvas);
            canvas.restore();

            //Restituisce il Bitmap con la stringa scritta
            return bitmap;
        } catch (Exception e) {
            // Both catches toast the message and return null, so callers get null on any failure.
            showToast(e.getMessage(), context, toastX, toastY, toastEnabled);
            return null;}
    } catch (Exception e) {
        showToast(e.getMessage(), context, toastX, toastY, toastEnabled);
        return null;}
    }

    /**
     * Shows a long toast near the top-left at (x, y), but only when enabled and the message is
     * non-empty. A null message throws from length().
     */
    static void showToast(String messaggio,Context context,int x,int y,boolean enabled){
        if(messaggio.length() > 0) {
            if(enabled) {
                if (x >= 0) {
                    // A non-negative x moves left by 5 px per character, e.g. x 540 with a
                    // 20-character message becomes 440. A negative x is left as it is.
                    x = x - (messaggio.length() * 5);
                }
                Toast toast = Toast.makeText(context, messaggio, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
                toast.show();
            }
        }
    }

    /**
     * Shows a loading dialog, then opens PartiteActivity with the current nickname and level,
     * clearing activities above it, and finishes. A dialog failure is only printed, so navigation
     * still happens.
     */
    @Override
    public void onBackPressed()   {
        try {
            // Uses the static context set in onCreate for the dialog strings.
            ProgressDialog progress = new ProgressDialog(this, R.style.StyledDialog);
            progress.setIndeterminate(true);
            progress.setTitle(context.getResources().getString(R.string.Dialog_Loading));
            progress.setMessage(context.getResources().getString(R.string.Dialog_Attendere));
            progress.show();
            progressDialog = progress;
        }catch (Exception e){
            e.printStackTrace();
        }
        Intent i = new Intent(this,PartiteActivity.class);
        i.putExtra("SNickname",nickname);
        i.putExtra("Livello",level);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(0, 0);
        this.finish();
    }

    /**
     * Builds the whole scoreboard once. Every failure inside is caught, and after a failure the
     * screen keeps whatever was already drawn.
     */
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState){

        try {
            super.onCreate(savedInstanceState);
            getSupportActionBar().hide();
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(R.layout.activity_tabellone);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_FULLSCREEN);
            }

            // The static context must be set first, because NetworkChecker, renderText and
            // showToast all take it from here.
            context = this;

            NetworkChecker connection = new NetworkChecker(context);

            networkAvailable = connection.isNetworkAvailable();
            hasConnection = connection.isNetworkConnecting();
            isServerReachable = connection.isInternetReachable(5000);

            //Check tengo schermo
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Physical size is pixels over dpi, e.g. 1080 by 1920 at 480 dpi gives 2.25 by 4
            // inches and a diagonal near 4.6. That is below 6.5, so the device is not a tablet.
            float wi = (float) dm.widthPixels / dm.xdpi;
            float hi = (float) dm.heightPixels / dm.ydpi;
            float x = wi * wi;
            float y = hi * hi;
            double screenInches = Math.sqrt(x + y);

            isTablet = screenInches >= 6.5;

            if (isTablet) {
                fontSize = 30;
            }

            //Carica impostazioni
            Intent intent = getIntent();
            // Reads the extras SNickname, Livello (default 0), TipoGame, id and aggiornarichieste.
            // Only the string "true" in the last one later triggers the server request and push.
            nickname = intent.getStringExtra("SNickname");
            level = intent.getIntExtra("Livello", 0);
            gameType = intent.getStringExtra("TipoGame");
            gameId = intent.getStringExtra("id");
            refreshRequests = intent.getStringExtra("aggiornarichieste");
            if (refreshRequests == null) {
                refreshRequests = "false";
            }


            // Without a game id there is nothing to show, so the user goes to PartiteActivity as U
            // OFFLINE at level 1 and this activity ends.
            if (gameId == null) {
                Intent i = new Intent(this, PartiteActivity.class);
                i.putExtra("SNickname", "U OFFLINE");
                i.putExtra("Livello", 1);
                startActivity(i);
                overridePendingTransition(0, 0);
                this.finish();
                return;
            }

            //Estrae dimensione finestra
            Display display = getWindowManager().getDefaultDisplay();
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();

            // The toast anchor becomes the screen centre, e.g. 540 and 960 on a 1080 by 1920
            // display.
            toastX = screenWidth / 2;
            toastY = screenHeight / 2;

            textColor = Color.WHITE;

            // fontSize and textColor are static, so they are reset here in case an earlier screen
            // changed them.
            fontSize = 16;

            if (isTablet) {
                fontSize = 30;
            }

            try {
                // Constructor and open failures are only printed, leaving the earlier static value
                // in database. Any later call on a missing database throws into the outer catch.
                database = new LitgDatabaseHelper(context);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            try {
                database.openDatabase();
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }

            //Aggiorna impostazioni database locale
            if (nickname == null) {
                // With no nickname extra, the nickname (upper-cased) and the level come from the
                // first two values of loadSettings.
                String[] resultSet = database.loadSettings();

                if (resultSet[0] != null) {
                    nickname = resultSet[0].toUpperCase();
                }
                if (resultSet[1] != null) {
                    level = Integer.parseInt(resultSet[1]);
                }
            }

            ImageButton goback = (ImageButton) findViewById(R.id.goback);
            ImageButton whatsapp = (ImageButton) findViewById(R.id.whatsapp);
            ImageButton facebook = (ImageButton) findViewById(R.id.facebook);
            ImageButton blente = (ImageButton) findViewById(R.id.blente);

            goback.setOnClickListener(new OpenMatchesClickListener(this));
            whatsapp.setOnClickListener(new ShareResultsClickListener(this));
            facebook.setOnClickListener(new FacebookShareClickListener(this));

            //campos y parametros para el UPDATEs
            String consulta = "";

            //Carica risultati del db
            if (gameId != null) {
                // Loads the 13 columns of the Partite row with this id. resultSet indexes follow
                // the column order written here.
                consulta = "Select round,risultato1,risultato2,punti1,punti2,livello1,livello2,tipogame,parole1,parole2,id_partita,nickname1,nickname2 FROM Partite WHERE id = ?";

                try {
                    //Result is row
                    //Double lista parole
                    String[] resultSet = database.queryStrings(consulta, 13, gameId);

                    // When round comes back null, every game field keeps its previous static
                    // value.
                    if (resultSet[0] != null) {
                        round = Integer.parseInt(resultSet[0]);
                        result1 = resultSet[1];
                        result2 = resultSet[2];
                        points1 = Integer.parseInt(resultSet[3]);
                        // Missing second-player points or level read as 0. A null round, punti1 or
                        // livello1 makes parseInt throw into the catch below.
                        if (resultSet[4] == null) {
                            points2 = 0;
                        } else {
                            points2 = Integer.parseInt(resultSet[4]);
                        }
                        level = Integer.parseInt(resultSet[5]);
                        if (resultSet[6] == null) {
                            level2 = 0;
                        } else {
                            level2 = Integer.parseInt(resultSet[6]);
                        }
                        gameType = resultSet[7];
                        words1 = resultSet[8];
                        // A game without a first word list cannot be summarised, so the user is
                        // sent back offline as in the missing-id case.
                        if (words1 == null || words1.equals("")) {
                            Intent i = new Intent(this, PartiteActivity.class);
                            i.putExtra("SNickname", "U OFFLINE");
                            i.putExtra("Livello", 1);
                            startActivity(i);
                            overridePendingTransition(0, 0);
                            this.finish();
                            return;
                        }
                        if (resultSet[9] == null) {
                            words2 = "";
                        } else {
                            words2 = resultSet[9];
                        }
                        matchId = resultSet[10];
                        nickname1 = resultSet[11];
                        nickname2 = resultSet[12];
                    }
                } catch (Exception e) {
                    // Query and parse errors only toast at 20,20, and drawing continues with
                    // whatever fields were set.
                    showToast(e.getMessage(), context, 20, 20, toastEnabled);
                }
            }

            ImageView titolo = (ImageView) findViewById(R.id.titolotab);
            ImageView cella1 = (ImageView) findViewById(R.id.cella1);
            ImageView cella2 = (ImageView) findViewById(R.id.cella2);
            ImageView cella3 = (ImageView) findViewById(R.id.cella3);

            // gameType must be non-null here. A null from the intent with no row loaded throws
            // into the outer catch.
            if (gameType.equals("allenamento")) {

                textColor = Color.BLUE;
                // The title bitmap is 380 by 27 px after renderText's 60% cut.
                titolo.setImageBitmap(renderText(nickname + " - Allenamento", context, fontSize, 380, 46, "left"));

                textColor = Color.BLUE;
                int width = 250;

                // Limit -1 keeps a trailing empty entry, so "5,8," splits into 3 parts. The word
                // count shown includes that tail, while the times loop stops one short of the last
                // part.
                String[] partWords1 = words1.split(",", -1);
                String[] partWords1time = result1.split(",", -1);

                // Screens narrower than 500 px get 450 px cells instead of 250.
                if (screenWidth < 500) {
                    width = 450;
                }

                cella1.setImageBitmap(renderText(" N. words translated: " + partWords1.length + " \n Score: " + points1 + " - Level: " + level, context, fontSize, width, 200, "left"));
                //Aggiorna tempo migliore parola
                int bestTime = 0;
                int bestWord = 0;
                int worstTime = 30;
                int worstWord = 0;

                // Times and word ids are paired by index. The largest time counts as best and the
                // smallest as worst, each shown as 30 minus it: times 25,10 show best 5s and worst
                // 20s. With no times both ids stay 0. A non-numeric entry throws into the outer
                // catch.
                for (int i = 0; i < (partWords1time.length - 1); i++) {
                    int TimeWord = Integer.parseInt(partWords1time[i]);
                    if (TimeWord > bestTime) {
                        bestWord = Integer.parseInt(partWords1[i]);
                        bestTime = TimeWord;
                    }
                    if (TimeWord < worstTime) {
                        worstWord = Integer.parseInt(partWords1[i]);
                        worstTime = TimeWord;
                    }
                }

                //Aggiorna campo parola
                consulta = "SELECT Eng,Ita,ID FROM Dizionario Where ID =  " + String.valueOf(bestWord);
                //Result is row
                //Double lista parole
                String[] resultSet = database.queryStringPair(consulta);

                String word = "";
                // Only the first returned value is shown, lower-cased. An empty result leaves the
                // word blank.
                if (resultSet[0] != null) {
                    word = resultSet[0].toLowerCase();
                    if (resultSet[1] != null) {
                        resultSet[1].toLowerCase();
                    }
                }

                // Each cell sets its colour first because renderText reads the static textColor:
                // blue for the summary, dark grey for best, red for worst.
                textColor = Color.DKGRAY;

                // split always returns at least one element, so this test holds for every list.
                if (partWords1.length > 0) {
                    cella2.setImageBitmap(renderText(" Best time: " + (30 - bestTime) + "s \n word: " + word, context, fontSize, width, 200, "left"));

                    //Aggiorna campo parola
                    consulta = "SELECT Eng,Ita,ID FROM Dizionario Where ID =  " + String.valueOf(worstWord);
                    //Result is row
                    //Double lista parole
                    resultSet = database.queryStringPair(consulta);

                    word = "";
                    if (resultSet[0] != null) {
                        word = resultSet[0].toLowerCase();
                        if (resultSet[1] != null) {
                            resultSet[1].toLowerCase();
                        }
                    }
                    textColor = Color.RED;
                    cella3.setImageBitmap(renderText(" Worst time: " + (30 - worstTime) + "s \n word: " + word, context, fontSize, width, 200, "left"));
                }
            } else {
                //Aggiorna titolo partita
                //Aggiornare con dati giocatori
                boolean reverse=false;
                // When the current player is stored as player two, the names are swapped and
                // reverse later swaps each round's points too. The current player is then shown on
                // the left.
                if (nickname.equals(nickname2)) {
                    reverse=true;
                    String supp = nickname2;
                    nickname2=nickname1;
                    nickname1=supp;

                }
                titolo.setImageBitmap(renderText(nickname1 + " vs " + nickname2, context, fontSize, 380, 46, "left"));
                textColor = Color.BLUE;

                // Rounds 1 to 3 are read by id_partita. Each query overwrites the static round,
                // results and points, so after the loop they hold the last round read.
                for (int i = 1; i < 4; i++) {

                    try {
                        //aggiorna cella1
                        //campos y parametros para el UPDATEs
                        consulta = "Select round,risultato1,risultato2,punti1,punti2,livello1,livello2,tipogame,parole1,parole2,id_partita FROM Partite WHERE id_partita = ? AND round = " + i;

                        //Result is row
                        //Double lista parole
                        String[] resultSet = database.queryStrings(consulta, 11, matchId);

                        try {
                            if (resultSet[0] != null) {
                                round = Integer.parseInt(resultSet[0]);
                                result1 = resultSet[1];
                                result2 = resultSet[2];
                                // Here a missing value becomes -1, but it is shown only when that
                                // side's result string is non-empty.
                                if (resultSet[3] == null) {
                                    points1 = -1;
                                } else {
                                    points1 = Integer.parseInt(resultSet[3]);
                                }
                                if (resultSet[4] == null) {
                                    points2 = -1;
                                } else {
                                    points2 = Integer.parseInt(resultSet[4]);
                                }
                                level = Integer.parseInt(resultSet[5]);
                                if (resultSet[6] == null) {
                                    level2 = 0;
                                } else {
                                    level2 = Integer.parseInt(resultSet[6]);
                                }
                                gameType = resultSet[7];
                                words1 = resultSet[8];
                                if (resultSet[9] == null) {
                                    words2 = "";
                                } else {
                                    words2 = resultSet[9];
                                }
                                matchId = resultSet[10];

                            // A side shows "-" until its result string is non-empty, and then
                            // shows its points.
                            String nickname1Text = "-";
                            String nickname2Text = "-";

                            if (result1 == null) {
                                result1 = "";
                            }

                            if (result2 == null) {
                                result2 = "";
                            }

                            if (result1.length() > 0) {
                                nickname1Text = Integer.toString(points1);

                            }

                            if (result2.length() > 0) {
                                nickname2Text = Integer.toString(points2);

                            }

                            // Only the display strings are swapped; points1 and points2 keep the
                            // stored order used by the request below.
                            if (reverse == true) {

                                String supp = nickname1Text;
                                nickname1Text=nickname2Text;
                                nickname2Text=supp;

                            }

                                // Each round draws into its own cell. A round number outside 1 to
                                // 3 draws nothing.
                                if (round == 1) {
                                    cella1.setImageBitmap(renderText("Round: " + Integer.toString(round) + ":\nPunti: " + nickname1Text + "   -   Punti: " + nickname2Text, context, fontSize, 350, 200, "left"));
                                } else if (round == 2) {
                                    cella2.setImageBitmap(renderText("Round: " + Integer.toString(round) + ":\nPunti: " + nickname1Text + "   -   Punti: " + nickname2Text, context, fontSize, 350, 200, "left"));
                                } else if (round == 3) {
                                    cella3.setImageBitmap(renderText("Round: " + Integer.toString(round) + ":\nPunti: " + nickname1Text + "   -   Punti: " + nickname2Text, context, fontSize, 350, 200, "left"));
                                }
                            }
                        }catch (Exception e) {
                            // A failed round is skipped and the loop tries the next one.
                            e.getMessage();
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                //Aggiorna richieste
                if(refreshRequests.equals("true") ){
                    // Runs only when the caller passed "true". The values sent are those of the
                    // last round read by the loop.
                    ServerRequestTask serverRequest = new ServerRequestTask(this);

                    // The round number and state go straight into the SQL. The remaining four
                    // placeholders are bound by sendQuery in the order nickname1, nickname2,
                    // matchId, nickname, with the names already swapped when reverse is set.
                    String parametri = "INSERT INTO `litg_richieste` (nickname1,nickname2,id_partita,round,stato,user) VALUES (?,?,?," + round + ",'fineturno',?)";
                    String state="fineturno";
                    // The game-over state needs round 3 with both points above 0. Points 12 and 9
                    // in round 3 give partitateminata, while a 0 or a -1 keeps fineturno.
                    if (points1 > 0 && points2 > 0 && round==3) {
                        parametri = "INSERT INTO `litg_richieste` (nickname1,nickname2,id_partita,round,stato,user) VALUES (?,?,?," + round + ",'partitateminata',?)";
                        state="partitateminata";
                    }

                    serverRequest.sendQuery(parametri, nickname1, nickname2, matchId, nickname);
                    // When the current player was player two, the names were swapped above, so
                    // nickname2 names the other player in either case.
                    String oppositeUser = nickname2;
                    if (nickname.equals(nickname2)) {
                        oppositeUser = nickname1;
                    }

                    // The notification text is built from the state, the opponent and 1, then
                    // passed with the opponent's name to fetchNickname.
                    FcmMessenger pushManager = new FcmMessenger(context);
                    String message = pushManager.buildNotificationText(state, oppositeUser, 1);
                    pushManager.fetchNickname(oppositeUser, message);
                }
            }

            // This listener is attached last, so any exception earlier in onCreate leaves the
            // detail button without one.
            blente.setOnClickListener(new OpenDettaglioClickListener(this));
        }
        catch(Exception e){
            // Any failure ends onCreate silently.
            e.getMessage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // il caricamento mostrato all'uscita o all'apertura del dettaglio finisce con il tabellone
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Restores the static drawing defaults, which another screen may have changed while this one
     * was hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        textColor = Color.WHITE;
        fontSize = 16;
        if (isTablet) {
            fontSize = 30;
        }
    }

    /**
     * Shows at most one tip per start, driven by ID_Annuncio in Impostazioni. The value 4 shows
     * the detail tip and stores 5, 5 shows the share tip and stores 6, and any other value shows
     * nothing. Each tip therefore appears once.
     */
    @Override
    protected void onStart() {
        super.onStart();

        AlertDialogHelper alert = new AlertDialogHelper(context);
        try {
            //Annuncio suggerimenti
            String consulta = "Select ID_Annuncio,notifiche FROM Impostazioni ";
            String[] resultSet;

            int adId = 1;

            try {
                resultSet = database.queryStringPair(consulta);
                // With an offline nickname the block is entered even for a null value; parseInt
                // then throws and the catch below prints it. A null nickname also ends in that
                // catch.
                if (resultSet[0] != null || nickname.contains("U OFFLINE")) {

                    adId = Integer.parseInt(resultSet[0]);

                    // The counter is advanced before the alert is shown, so a failure while
                    // showing it does not bring the same tip back.
                    if (adId == 4) {
                        //Esegue UPDATE
                        consulta = "UPDATE Impostazioni Set ID_Annuncio=5";
                        database.executeSql(consulta);
                        alert.showAlert("Tips:", TabelloneActivity.this.getResources().getString(R.string.Tips_Dettaglio), R.drawable.lente,false,null);
                    }else if(adId == 5 ) {
                        //Esegue UPDATE
                        consulta = "UPDATE Impostazioni Set ID_Annuncio=6";
                        database.executeSql(consulta);
                        alert.showAlert("Tips:", TabelloneActivity.this.getResources().getString(R.string.Tips_Share), R.drawable.facebook,false,null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
