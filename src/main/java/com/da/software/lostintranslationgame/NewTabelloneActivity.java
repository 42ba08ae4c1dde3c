/*
 * Activity that shows the three-round scoreboard of one match. onCreate reads intent extras and
 * saved settings, then queries the Partite table once per round. It fills static per-round arrays,
 * swapping the paired 1/2 values when the user is nickname1, and hands the arrays to
 * RoundResultAdapter. When the intent asks for it, onCreate also sends a request row to the server
 * and a push notification for the other player. Nearly all state is static, so values persist
 * across instances until they are overwritten, and onStart dismisses the shared progress dialog
 * and shows one-time tips.
 */
package com.da.software.lostintranslationgame;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NewTabelloneActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Set in onCreate when the screen diagonal is at least 6.5 inches; it selects text size 25
     * instead of 16.
     */
    static boolean largeScreen;
    /**
     * Reset to 16, or 25 on large screens, in both onCreate and onResume.
     */
    static int textSize=16;
    static boolean turnPending;
    static int highlightColor = Color.WHITE;;
    /**
     * These defaults hold until onCreate reads the real display size.
     */
    static int screenWidth = 480;
    static int screenHeight = 800;
    static int halfScreenWidth = 20;
    static int halfScreenHeight = 20;
    ListView roundList;
    /**
     * Per-round arrays where index 0 to 2 holds rounds 1 to 3. onCreate fills them and passes them
     * to the adapter, and because they are static they keep the last match's values until
     * overwritten.
     */
    static Integer[] roundIds= new Integer[3];
    static Integer[] scores1=new Integer[3];
    static Integer[] scores2=new Integer[3];
    static String [] wordsByRound1=new String[3];
    static String [] wordsByRound2=new String[3];
    static String [] resultsByRound1=new String[3];
    static String [] resultsByRound2=new String[3];
    static String nickname="";
    static int level1;
    static int level2;
    static String gameType="";
    static int currentRound;
    static String words1="";
    static String words2="";
    static String result1="";
    static String result2="";
    static String matchId="";
    static String nickname1="";
    static String nickname2="";
    static int smileyIndex1=0;
    static int smileyIndex2=0;
    /**
     * Taken from the nparole extra; only a positive value sends the push notification.
     */
    static int wordCount = 1;
    static public LitgDatabaseHelper database;
    static String userLanguage;
    static int score1;
    static int score2;
    static Context appContext;
    /**
     * Intent flag held as text; only the string "true" triggers the server request and the
     * notification.
     */
    static String refreshRequests="";
    /**
     * Never assigned in this class; onStart hides and cancels it whenever it is non-null.
     */
    static ProgressDialog progressDialog = null;

    /**
     * Connectivity results, recomputed on each onCreate.
     */
    static boolean hasNetwork=false;
    static boolean hasInternet=false;
    static boolean reachable=false;

    /**
     * Shows a long toast anchored top-left, only when text is non-empty and display is true. A
     * non-negative x is shifted left by five pixels per character, e.g. x=240 with a 10-character
     * text gives 190, while a negative x is used unchanged.
     */
    static void showToast(String text, Context context, int x,int y, boolean display)
    {
        if(text.length()>0&&display)
        {
            if(x>=0){x=x-(text.length()*5);}
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP|Gravity.LEFT, x , y);
            toast.show();
        }
      }

    /**
     * Shows a fresh loading dialog without keeping a reference to it, then returns to
     * ListaPartiteActivity with the nickname and level, clearing the activities above it. Any
     * failure while building the dialog is ignored, so navigation still happens.
     */
    @Override
    public void onBackPressed() {
        try{
        ProgressDialog loadingDialog = new ProgressDialog(this, R.style.StyledDialog);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setTitle(appContext.getResources().getString(R.string.Dialog_Loading));
        loadingDialog.setMessage(appContext.getResources().getString(R.string.Dialog_Attendere));
        loadingDialog.show();}catch(Exception e){e.printStackTrace();}
        Intent nuovoIntent = new Intent(this, ListaPartiteActivity.class);
        nuovoIntent.putExtra("SNickname", nickname);
        nuovoIntent.putExtra("Livello", level1);
        nuovoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(nuovoIntent);
        overridePendingTransition(0, 0);
    }

    static String[] roundLabels = new String[]{"1", "2", "3"};

    @Override
    public void onCreate(Bundle bundleSalvato) {
        // call the superclass method first
        try {

            super.onCreate(bundleSalvato);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // Requesting the window feature must come before setContentView below, or Android
            // throws.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getSupportActionBar().hide();
            setContentView(R.layout.activity_new_tabellone);                                                                            // load layout
            // Fullscreen is applied through window flags below Jelly Bean and through system UI
            // visibility otherwise.
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN){this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);}else{getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);}
            // Set before anything that reads appContext, including the network checker, the string
            // lookups and the typeface loading.
            appContext=this;
            try {
             // When the nickname or level is missing, reads saved settings through whatever static
             // database an earlier instance left. Any failure, such as no database yet, is
             // silently skipped.
             if(nickname==null||level1==0)
             {
                 String [] settings = database.loadSettings();
                 if(settings[0]!=null){nickname=settings[0].toUpperCase();}
                 if(settings[1]!=null){level1=Integer.parseInt(settings[1]);}
              }
            }
              catch(Exception e){}


            // The three checks run synchronously here, and the reachability check receives 5000 as
            // its limit.
            NetworkChecker nc = new NetworkChecker(appContext);
            hasNetwork=nc.isNetworkAvailable();
            hasInternet=nc.isNetworkConnecting();
            reachable=nc.isInternetReachable(5000);
            overridePendingTransition(0, 0);
            final DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Pixels divided by dots per inch give inches. For example, 1080 by 1920 pixels at 420
            // dpi gives 2.57 and 4.57 inches, a diagonal of about 5.24, so the screen is not large
            // and text stays 16.
            double x = Math.pow(dm.widthPixels/dm.xdpi,2);
            double y = Math.pow(dm.heightPixels/dm.ydpi,2);
            double screenDiagonal = Math.sqrt(x+y);
            largeScreen=screenDiagonal>=6.5;
            if(largeScreen){textSize=25;}

            Intent intent=getIntent();
            // Intent extras override any nickname and level loaded above; a missing SNickname
            // gives null, which is handled after the database opens.
            nickname = intent.getStringExtra("SNickname");
            level1= intent.getIntExtra("Livello",0);
            gameType=intent.getStringExtra("TipoGame");
            matchId=intent.getStringExtra("id_partita");
            refreshRequests=intent.getStringExtra("aggiornarichieste");
            wordCount = intent.getIntExtra("nparole",0);
            // The default keeps the later equals("true") check from failing on null.
            if(refreshRequests==null){refreshRequests="false";}

            Display display = getWindowManager().getDefaultDisplay();
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
            // These are integer halves, e.g. a width of 1080 gives 540.
            halfScreenWidth = screenWidth/2;
            halfScreenHeight = screenHeight/2;

            // Presentation values are reset on every creation because the statics outlive
            // instances.
            highlightColor = Color.WHITE;;
            textSize=16;
            if(largeScreen){textSize=25;}



            try {

                // The helper is recreated and opened on every creation, replacing the static
                // instance; failures in either step are only printed.
                database = new LitgDatabaseHelper(appContext);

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


            // Falls back to the stored settings when no nickname came with the intent,
            // upper-casing the saved name.
            if(nickname==null) {
                String [] settings = database.loadSettings();
                if(settings[0]!=null){nickname=settings[0].toUpperCase();}
                if(settings[1]!=null){level1=Integer.parseInt(settings[1]);}
            }


            ImageButton goBack = (ImageButton) findViewById(R.id.goback);
            ImageButton bChat = (ImageButton) findViewById(R.id.bchat);
            ImageButton bWhatsapp = (ImageButton) findViewById(R.id.whatsapp);
            ImageButton bFacebook = (ImageButton) findViewById(R.id.facebook);

            bChat.setOnClickListener(new OpenChatClickListener(this));
            goBack.setOnClickListener(new OpenMatchListClickListener(this));
            bWhatsapp.setOnClickListener(new ShareTabelloneClickListener(this));
            bFacebook.setOnClickListener(new NewTabelloneFacebookShareClickListener(this));

            // onResume runs after onCreate and sets this back to white.
            highlightColor = Color.BLUE;

            roundIds[0]=1;
            roundIds[1]=2;
            roundIds[2]=3;

            // Reads rounds 1 to 3 with the match id bound as a parameter and the round number
            // concatenated. The 15 requested columns match the select list in order.
            for(int i = 1; i<4;i++)
            {
                String queryTablino = "Select round,risultato1,risultato2,punti1,punti2,livello1,livello2,tipogame,parole1,parole2,id_partita,avatar1,avatar2,nickname1,nickname2 FROM Partite WHERE id_partita = ? AND round = "+i;
                try {
                    String [] columns = database.queryStrings(queryTablino,15,matchId);
                    // A null first column means this round has no row; the else branch then marks
                    // both scores -1 and clears the texts for slot i-1.
                    if(columns[0]!=null) {
                        currentRound = Integer.parseInt(columns[0]);
                        result1=columns[1];
                        result2=columns[2];
                        nickname2=columns[13];
                        nickname1=columns[14];
                        // Missing points become -1, the same marker used for rounds with no row.
                        if(columns[3]==null){score1=-1;}else{score1=Integer.parseInt(columns[3]);}
                            if (columns[4] == null) {score2=-1;} else {score2=Integer.parseInt(columns[4]);}
                        level1=Integer.parseInt(columns[5]);
                        if(columns[6]==null){level2=0;}else{level2=Integer.parseInt(columns[6]);}
                        gameType=columns[7];
                        words1=columns[8];
                        if(columns[9]==null){words2="";}else{words2=columns[9];}
                        matchId=columns[10];
                        if(result1==null){result1="";}
                        if(result2==null){result2="";}
                        if(result1.length()>0){String toAdd1=Integer.toString(score1);}
                        if(result2.length()>0){String toAdd2=Integer.toString(score2);}
                        // A missing avatar becomes -1, which later selects smile1; a stored -2
                        // selects the waiting icon.
                        if(columns[11]==null){smileyIndex1=-1;}else{smileyIndex1=Integer.parseInt(columns[11]);}
                        if(columns[12]==null){smileyIndex2=-1;}else{smileyIndex2=Integer.parseInt(columns[12]);}

                        turnPending=false;
                        // nickname1 was read from the nickname2 column. When the user matches it,
                        // every paired value (nickname, avatar, score, result, words) is swapped,
                        // so which side ends up in the "1" fields depends on the user's seat.
                        if(nickname.equals(nickname1))
                        {
                             String tempS=nickname1;
                             nickname1=nickname2;
                             nickname2=tempS;
                             int tempSI=smileyIndex2;
                             smileyIndex2=smileyIndex1;
                             smileyIndex1=tempSI;
                             int tempSC=score1;
                             score1=score2;
                             score2=tempSC;
                             String tempRE=result2;
                             result2=result1;
                             result1=tempRE;
                             String tempWO=words2;
                             words2=words1;
                             words1=tempWO;

                        }
                        else{turnPending=false;}


                    // Values are stored at the index of the round read from the row, not the loop
                    // counter, e.g. round 2 goes to slot 1. A round of 0 or less is not stored.
                    if(currentRound>0) {
                          scores1[currentRound-1]=score1;
                          scores2[currentRound-1]=score2;
                          resultsByRound1[currentRound-1]=result1;
                          resultsByRound2[currentRound-1]=result2;
                          wordsByRound1[currentRound-1]=words1;
                          wordsByRound2[currentRound-1]=words2;

                            }
                        // The views are looked up and restyled on each round iteration, but the
                        // labels get text only from the row whose round is 1.
                        TextView snickname1 = (TextView) findViewById(R.id.snickname1);
                        TextView snickname2 = (TextView) findViewById(R.id.snickname2);
                        ImageView smile1 = (ImageView) findViewById(R.id.smile1);
                        ImageView smile2 = (ImageView) findViewById(R.id.smile2);



                        int smileDrawableId1;
                        int smileDrawableId2;


                        // Picks the avatar by index, e.g. 3 gives smile4. An index of -2 shows the
                        // waiting icon, and any other negative index shows smile1.
                        if(smileyIndex1>=0&&smileyIndex1<=smileIcons.length){smileDrawableId1=smileIcons[smileyIndex1];}else{if(smileyIndex1!=-2){smileDrawableId1=R.drawable.smile1;}else{smileDrawableId1=R.drawable.attesa;}}
                        if(smileyIndex2>=0&&smileyIndex2<=smileIcons.length){smileDrawableId2 = smileIcons[smileyIndex2];}else{if(smileyIndex2!=-2){smileDrawableId2 = R.drawable.smile1;}else{smileDrawableId2 = R.drawable.attesa;}}

                        smile1.setImageResource(smileDrawableId1);
                        smile2.setImageResource(smileDrawableId2);

                        // The typeface is loaded from assets again on each iteration.
                        Typeface myTypeface = Typeface.createFromAsset(appContext.getAssets(), "impact.ttf");
                        snickname1.setTextColor(Color.WHITE);
                        snickname1.setTypeface(myTypeface);
                        snickname1.setTextSize(textSize);
                        snickname2.setTextColor(Color.WHITE);
                        snickname2.setTypeface(myTypeface);
                        snickname2.setTextSize(textSize);

                        // The labels are crossed: the first shows nickname2 and the second shows
                        // nickname1.
                        if(currentRound==1)
                        {
                            snickname1.setText(nickname2);
                            snickname2.setText(nickname1);
                        }
                }
                    else{
                                scores1[i-1]=-1;
                                scores2[i-1]=-1;
                                resultsByRound1[i-1]=null;
                                resultsByRound2[i-1]=null;
                                wordsByRound1[i-1]=null;
                                wordsByRound2[i-1]=null;
                       }
             }catch (Exception e) {e.getMessage();}
           }


            // The adapter reads the arrays filled above, with -1 scores for rounds that have no
            // row.
            RoundResultAdapter listaTabellone = new RoundResultAdapter(this,roundIds, scores1,scores2,roundLabels,largeScreen);
            roundList = (ListView) findViewById(R.id.list);
            roundList.setAdapter(listaTabellone);
            roundList.setOnItemClickListener(new TabelloneItemClickListener(this));


            // Only an aggiornarichieste extra of exactly "true" records a server request and
            // notifies the other player.
            if(refreshRequests.equals("true"))
            {
                // The current date is packed into an eight-digit integer in year, month, day
                // order, so numeric order matches date order.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                int data = Integer.parseInt(dateFormat.format(cal.getTime()).toString());

                ServerRequestTask srt = new ServerRequestTask(NewTabelloneActivity.this);
                String stato = "fineturno";
                // currentRound and the date are concatenated into the SQL. The text values are
                // bound to the ? marks in the order nickname2, nickname1, matchId, stato,
                // nickname.
                String query1 = "INSERT INTO `litg_richieste` (nickname1,nickname2,id_partita,round,stato,user,data) VALUES (?,?,?,"+currentRound+",?,?,"+data+")";
                // The state becomes partitateminata only when both scores are positive and the
                // last row read was round 3; otherwise it stays fineturno.
                if(score1>0&&score2>0&&currentRound==3)
                {
                    stato = "partitateminata";
                }
                srt.sendQuery(query1, nickname2, nickname1, matchId, stato, nickname);

                // The recipient is nickname1 unless the user is nickname1, in which case it is
                // nickname2. A recipient name containing ^ makes the lookup use the user's own
                // nickname instead.
                String username1 = nickname1;
                if(nickname.equals(nickname1)){username1=nickname2;}
                String forUsername="";
                if(username1.contains("^"))
                {forUsername= nickname;}
                else
                {forUsername=username1;}
                // The notification is sent only when the nparole extra is positive; its default of
                // 0 skips it.
                if(wordCount>0)
                {
                    FcmMessenger fcmm = new FcmMessenger(appContext);
                    String message = fcmm.buildNotificationText(stato, username1, 1);
                    fcmm.fetchNickname(forUsername, message);
                }
            }
        }
        catch (Exception e) {e.getMessage();e.printStackTrace();}
    }

    /**
     * Each return to the foreground restores the white highlight and the text size, 25 on large
     * screens and 16 otherwise.
     */
    @Override
    protected void onResume() {
        super.onResume();
        highlightColor = Color.WHITE;;
        textSize=16;
        if(largeScreen){textSize=25;}
    }

    @Override
    protected void onStart()
    {
        super.onStart();


        // The shared static dialog is hidden and cancelled if present, before the tips are
        // checked.
        if(progressDialog!=null) {progressDialog.hide();progressDialog.cancel();}
        AlertDialogHelper adh = new AlertDialogHelper(appContext);


        try {
            // Reads the announcement counter and the notification setting from Impostazioni.
            String[] lastAnnouncement = database.queryStringPair("Select ID_Annuncio,notifiche FROM Impostazioni ");
            if (lastAnnouncement[0] != null||nickname.contains("U OFFLINE")) {
                int announcement = Integer.parseInt(lastAnnouncement[0]);
                // Each tip advances the stored counter before showing its alert, so values 4, 5
                // and 6 each show once on successive starts. At most one tip shows per start, and
                // 7 or higher shows none.
                if(announcement==4)
                {database.executeSql("UPDATE Impostazioni Set ID_Annuncio=5");
                    adh.showAlert("Tips:", this.getResources().getString(R.string.Tips_Lente), R.drawable.lente, false, null);
                }
                if(announcement==5)
                {database.executeSql("UPDATE Impostazioni Set ID_Annuncio=6");
                    adh.showAlert("Tips:", this.getResources().getString(R.string.Tips_Share), R.drawable.facebook, false, null);
                }
                if(announcement==6)
                {database.executeSql("UPDATE Impostazioni Set ID_Annuncio=7");
                    adh.showAlert("Tips:", this.getResources().getString(R.string.Tips_Share), R.drawable.chat, false, null);
                }

            }
        } catch (Exception e) {e.printStackTrace();}

    }

    /**
     * Avatar drawables indexed by the stored avatar number: 31 entries, smile1 to smile28 followed
     * by three level images.
     */
    Integer[] smileIcons={R.drawable.smile1,R.drawable.smile2,R.drawable.smile3,R.drawable.smile4,R.drawable.smile5,R.drawable.smile6,R.drawable.smile7,R.drawable.smile8,R.drawable.smile9,R.drawable.smile10,R.drawable.smile11,R.drawable.smile12,R.drawable.smile13,R.drawable.smile14,R.drawable.smile15,R.drawable.smile16,R.drawable.smile17,R.drawable.smile18,R.drawable.smile19,R.drawable.smile20,R.drawable.smile21,R.drawable.smile22,R.drawable.smile23,R.drawable.smile24,R.drawable.smile25,R.drawable.smile26,R.drawable.smile27,R.drawable.smile28,R.drawable.level15,R.drawable.level17,R.drawable.level18};

}
