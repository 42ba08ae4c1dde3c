/*
 * Runs as a background Android service that polls a remote game server and turns pending game
 * events into one status-bar notification. pollAndNotify is the central pass: it checks the
 * battery and connectivity, can run the daily passes processDailyGames and markExpiredGames, which
 * write reminder rows to the server, then calls get_notifica to take one pending request row and
 * builds the notification and its launch intent from it. All server traffic goes through
 * executeSql, which sends SQL text and arguments as an HTTP GET and leaves the raw reply in the
 * static lastResponse, which get_notifica then parses. The lifecycle callbacks load settings from
 * the local Impostazioni table into static fields that these methods share, and onStart schedules
 * the delayed runnable on HandlerPolling.
 */
package com.da.software.lostintranslationgame;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import me.leolin.shortcutbadger.ShortcutBadger;

public class LostInTranslationService extends Service {

    /**
     * Polling delay in milliseconds; the default 300000 is five minutes. onCreate sets it from
     * Notifiche and pollAndNotify overwrites it from the battery level on each pass, so the last
     * writer wins.
     */
    public static long refreshInterval = 300000;
    /**
     * Local database helper shared statically; each lifecycle callback replaces it with a newly
     * opened instance.
     */
    public static LitgDatabaseHelper dbHelper;
    /**
     * Player nickname, stored upper-cased; the callbacks load it only while it is null, so
     * settings are read for it once per process.
     */
    static String NickUtente;
    /**
     * Sender of the chat message found by the last get_notifica call; pollAndNotify clears it
     * before each lookup and passes it to the chat intent.
     */
    static String ntfChat;
    /**
     * Service context kept statically so intents and the badge can be built from static
     * references; most entry points reassign it first.
     */
    static Context Context;
    /**
     * Raw text of the last server reply, written by executeSql; get_notifica parses it right after
     * its SELECT, so any executeSql call in between would replace the data.
     */
    static String lastResponse = "";
    /**
     * Polling frequency code from settings; onCreate maps 1 to 8 onto delays from 30 seconds to
     * one hour, and any value above 0 enables notifications.
     */
    static int Notifiche = 4;
    /**
     * Base URL of the game server, also used when the stored setting is null or empty.
     */
    static String Server = "http://www.litg-server.example";
    /**
     * 1 plays the default notification sound; any other value shows the notification silently.
     */
    static int SuoniNotifiche = 1;
    /**
     * Comma-separated list of game ids already flagged as expiring, kept short by
     * markExpiredGames.
     */
    static String notificagiaeffettuata = "";
    /**
     * Extra sent to MainActivity; stays "x" until a message mentions Google Play, then keeps
     * "aggiornamento" for later notifications in this process.
     */
    static String Notifica_Aggiornamento ="x";
    /**
     * Extra sent to MainActivity; stays "x" until a message mentions Reset, then keeps
     * "resetlocaldb".
     */
    static String Notifica_Reset ="x";

    /**
     * Results of the last connectivity checks in pollAndNotify; all three are forced to true when
     * the check itself throws.
     */
    static boolean connessioneInternet;
    static boolean connessioneStorage;
    static boolean bool_connessione_server;
    /**
     * Set to true when a pollAndNotify connectivity check fails and the pass is skipped.
     */
    static boolean setupFailed;

    /**
     * Last day processDailyGames ran, as a yyyyMMdd integer; it starts at 0, so the first call
     * passes the once-a-day check.
     */
    static int lastSyncDate;
    /**
     * Static handler on which onStart schedules the delayed runnable.
     */
    static Handler HandlerPolling = new Handler();
    /**
     * Timestamp from Data() taken on the first markExpiredGames call and written into
     * elencoscadute.
     */
    static String lastExpiryCheck = "";
    static String lastNotify = "";

    Handler polling = new Handler();
    /**
     * Delayed task built with this service; onStart posts it on HandlerPolling after
     * refreshInterval.
     */
    Runnable runnable = new ResetDelayedTask(this);

    // Controllo della batteria estraendo il livello della batteria mediante un intent
    public static int batteryLevel(Context context) {
        // Passing a null receiver returns the sticky ACTION_BATTERY_CHANGED intent without
        // registering anything, giving the current battery state.
        Intent batteryIntent = context.registerReceiver(null, new
                IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // If the sticky intent is null, both values stay -1 and the ratio below becomes 1, so the
        // method reports 100.
        int rawLevel = -1;
        int scale = -1;
        if (batteryIntent != null) {
            rawLevel =
                    batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }
        // Percentage from level over scale, e.g. level 45 with scale 100 gives 0.45 * 100 = 45;
        // the float cast keeps the division from truncating to 0.
        int level = (int) (((float) rawLevel / scale) * 100.0f);
        return level;
    }

    // Controllo della presenza di notifiche al server
    private String get_notifica() throws JSONException {
        // Fetches the pending request rows for the player, handles only the first one and returns
        // "message;id_partita", or "" when there is none or anything fails. Depending on stato it
        // also changes data: a reset wipes local and server games, an accepted challenge starts
        // round 1 locally and a declined one removes the waiting game. The handled row is then
        // deleted on the server, so the next poll sees the following one.
        try {
            String query;
            // cerca se ci sono sfide o richieste indirizzate ad Utente e che non siano richieste effettuate da Utente
            query = "SELECT nickname1,nickname2,id_partita,stato,user,round FROM `litg_richieste`  where (nickname1 = ? OR  nickname2 = ?) AND user <> ?";
            // Rows created by the player (user equal to NickUtente) are excluded; a failed request
            // produces no notification.
            if (!executeSql(query, NickUtente, NickUtente, NickUtente)) return "";


            // converte l'oggetto server in jsonarray
            lastResponse = "{\"record\":" + lastResponse + "}";
            // pulizia dati json

            lastResponse = lastResponse.replace("<p>OK</p>\n", "");


            DateJsonUtils DateJSONUtilita = new DateJsonUtils();
            JSONArray records = DateJSONUtilita.parseJsonArray(lastResponse, "record");
            int NumeroNotifiche = records.length();
            if (NumeroNotifiche > 0) {
                // Only record 0 is handled per poll; any other rows stay on the server for later
                // passes.
                JSONObject jsonobject = records.getJSONObject(0);
                String id_partita = jsonobject.optString("id_partita").toString();
                String nickname1 = jsonobject.optString("nickname1").toString();
                String nickname2 = jsonobject.optString("nickname2").toString();
                String round = jsonobject.optString("round").toString();
                String stato = jsonobject.optString("stato").toString();
                String user = jsonobject.optString("user").toString();

                // The checks below run in order and each match overwrites daquale, so when stato
                // holds several keywords the last match sets the text; "turno" must match exactly.
                // e.g. stato "chat" with user BOB gives "New chat msg from BOB".
                String daquale = "";
                if (stato.contains("resetlocaldb")) {
                    // NOTIFICA RESET
                    daquale = "Reset partite per nuovo aggiornamento";
                    // Reset clears every local Partite row, then deletes the server rows of
                    // nickname1 in both tables; the results of those calls are not checked.
                    dbHelper.executeSql("DELETE FROM Partite ");
                    query = "DELETE FROM `litg_games` WHERE  (nickname1 = ? or nickname2  = ?)  ";
                    executeSql(query, nickname1, nickname1);
                    query = "DELETE FROM `litg_richieste` WHERE  (nickname1 = ? or nickname2  = ?)  ";
                    executeSql(query, nickname1, nickname1);

                }


                if (stato.contains("chat")) {
                    daquale = "New chat msg from " + user;
                    // Kept so pollAndNotify can open the chat with this sender.
                    ntfChat = user;
                }

                if (stato.contains("inscadenza")) {
                    // Names the opponent: nickname1 when the player is nickname2, otherwise
                    // nickname2.
                    daquale = "Tomorrow will expire the game vs " + (nickname2.equals(NickUtente) ? nickname1 : nickname2);
                }

                if (stato.contains("aggiornamento")) {
                    daquale = "New update available on Google Play.";
                }

                if (stato.contains("dagiocare")) {
                    daquale = "Round " + round + " to play vs " + user;
                }

                if (stato.contains("fineturno")) {
                    daquale = "Round N." + round + " completed da " + user;
                }
                // NUOVO ROUND ASSEGNATO
                if (stato.contains("nuovoround")) {
                    daquale = "New round in 'games in progress'";
                }
                // PARTITA TERMINATA

                if (stato.contains("partitateminata")) {
                    daquale = "Game " + nickname1 + " vs " + nickname2 + " finished.";
                }
                // RICEVUTA RICHIESTA SFIDA

                if (stato.contains("richiesta")) {
                    daquale = "Challenged by: " + user + ".";
                }
                // RICHIESTA ACCETTATA

                if (stato.contains("accettata")) {
                    daquale = "Challenge accepted by: " + user + ".";
                    // cambio stato della partita
                    String Query="UPDATE Partite set stato ='incorso' WHERE round=1 and id_partita=?" ;
                    dbHelper.executeSql(Query, id_partita);
                }
                // E' IL TUO TURNO

                if (stato.equals("turno")) {
                    daquale = "It's your turn. Game against " + user;
                }
                // RICHIESTA RIFIUTATA
                if (stato.contains("rifiutata")) {
                    daquale = user + " has declined your challenge.";
                    // cancella la partita
                    String Query= "DELETE FROM Partite WHERE nickname1 = ? AND nickname2 = ? AND stato = 'attesa'";
                    dbHelper.executeSql(Query, nickname1, nickname2);
                }

                // cancella la notifica effettuata
                String Query = "DELETE FROM `litg_richieste` WHERE (id_partita = ? AND user = ?) OR (nickname2 like '%^' AND user not like '%^')  ";
                executeSql(Query, id_partita, user);
                // cancella la notifica orfana
                query = "DELETE FROM `litg_richieste` WHERE id_partita not in ( SELECT * FROM (SELECT id_partita FROM `litg_games` ) as q)  AND stato <> 'rifiutata'";
                executeSql(query);

                // Format split at ';' by pollAndNotify, e.g. "Challenged by: BOB.;17".
                return daquale + ";" + id_partita;
            }
        } catch (Exception e) {
            // Any error, including JSON parsing, yields "" so the caller shows nothing.
            e.printStackTrace();
            return "";
        }

        return "";
    }

    /**
     * Returns the current local time as "[yyyy/MM/dd - HH:mm:ss]", or a fixed fallback string if
     * formatting throws.
     */
    private String Data() {
        try {

            SimpleDateFormat mdformat = new SimpleDateFormat("[yyyy/MM/dd - HH:mm:ss]");

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());

            String strDate = mdformat.format(calendar.getTime());
            String data = strDate.toString();
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return "2016/01/01 - 00:00:00";
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so clients can only start the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Runs when the service is created, before onStart: opens the local database, loads nickname,
     * server, polling code and sound setting while the nickname is unknown, and derives
     * refreshInterval from Notifiche.
     */
    @Override
    public void onCreate() {
         Context = this;

        // Constructor errors are only logged; dbHelper then keeps its previous static value, which
        // is null on the first start.
        try {
            dbHelper = new LitgDatabaseHelper(Context);
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        try {
            dbHelper.openDatabase();
        } catch (SQLException e2) {
            e2.printStackTrace();
        }

        String returnValue[] = new String[2];

        // Settings are read only while the nickname is unknown; later creations reuse the static
        // values.
        if (NickUtente == null) {
            returnValue = dbHelper.loadSettings();
            // Without saved settings the method stops here, leaving refreshInterval unchanged and
            // the repeating task not created.
            if ( returnValue == null  )
                return;

            if (returnValue[0] != null)
                NickUtente = returnValue[0].toUpperCase();
            // Defaults of five-minute polling and sound on, kept if the queries below fail.
            Notifiche = 4;
            SuoniNotifiche = 1;
            try {
                // recupero dati server
                String sql = "Select server,notifiche FROM Impostazioni ";
                // queryStringPair gives the two selected columns; a null result ends onCreate
                // here.
                returnValue = dbHelper.queryStringPair(sql);
                if ( returnValue == null  )
                    return;
                if (returnValue[0] != null)
                    Server = returnValue[0];
                if (returnValue[1] != null)
                    Notifiche = Integer.parseInt(returnValue[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Falls back to the built-in server URL for a null or empty setting.
            if (Server == null)
                Server = "http://www.litg-server.example";

            if (Server.equals(""))
                Server = "http://www.litg-server.example";

            try {
                // recupero impostazioni suono notifiche
                String sql = "Select suononotifica,notifiche FROM Impostazioni ";
                returnValue = dbHelper.queryStringPair(sql);
                if (returnValue[0] != null)
                    SuoniNotifiche = Integer.parseInt(returnValue[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Maps the frequency code to milliseconds, e.g. 3 gives 180000 (three minutes) and 8 gives
        // 3600000 (one hour); any other code keeps the current value.
        if (Notifiche == 4) refreshInterval = 300000;
        if (Notifiche == 1) refreshInterval = 30000;
        if (Notifiche == 2) refreshInterval = 60000;
        if (Notifiche == 3) refreshInterval = 180000;
        if (Notifiche == 5) refreshInterval = 600000;
        if (Notifiche == 6) refreshInterval = 900000;
        if (Notifiche == 7) refreshInterval = 1800000;
        if (Notifiche == 8) refreshInterval = 3600000;



    RepeatingTaskRunnable  repeatingTask;
        repeatingTask = new RepeatingTaskRunnable(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends a broadcast with the action "YouWillNeverKillMe" as the service is destroyed.
        sendBroadcast(new Intent("YouWillNeverKillMe"));
    }

    /**
     * Repeats the database and nickname setup of onCreate, then rereads only the server URL; the
     * polling code and refreshInterval stay as they were.
     */
    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
         Context = this;

        try {
            dbHelper = new LitgDatabaseHelper(Context);
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        try {
            dbHelper.openDatabase();
        } catch (SQLException e2) {
            e2.printStackTrace();
        }

        String returnValue[] = new String[2];

        if (NickUtente == null) {
            returnValue = dbHelper.loadSettings();
            if ( returnValue == null  )
                return;

            if (returnValue[0] != null)
                NickUtente = returnValue[0].toUpperCase();

        }

        try {
            // recupero dati server
            String sql = "Select server,notifiche FROM Impostazioni ";
            returnValue = dbHelper.queryStringPair(sql);
            if (returnValue[0] != null)
                Server = returnValue[0];
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reopens the database, loads the nickname if it is still missing, then posts the polling
     * runnable on HandlerPolling after refreshInterval.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
         Context = this;

        try {
            dbHelper = new LitgDatabaseHelper(Context);
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        try {
            dbHelper.openDatabase();
        } catch (SQLException e2) {
            e2.printStackTrace();
        }

        String returnValue[] = new String[2];

        try {

            if (NickUtente == null) {
                returnValue = dbHelper.loadSettings();
                // Returning here skips the postDelayed below, so no polling is scheduled without
                // saved settings.
                if ( returnValue == null  )
                    return;

                if (returnValue[0] != null)
                    NickUtente = returnValue[0].toUpperCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // permette di avviare il servizio
        HandlerPolling.postDelayed(runnable, refreshInterval);

      }

    /**
     * The default Service implementation forwards to onStart, where polling is scheduled.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Once per day, scans local games that started before today and are running or waiting, writes
     * reminder rows to litg_richieste on the server and sends a push text to the opponent through
     * FcmMessenger. The first two cases return after their row.
     */
    public void processDailyGames() {
        try {
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
            Calendar c2 = Calendar.getInstance();
            c2.setTime(new Date());
            String DataOdierna = sdf2.format(c2.getTime()).toString();
            // yyyyMMdd as an integer grows from day to day, so comparing with lastSyncDate lets
            // only the first call of each day pass; it is stored before any work, so a failing
            // pass is not repeated the same day.
            int DataChk = Integer.parseInt(DataOdierna);

            // esegue il controllo una sola volta al giorno
            if (DataChk <= lastSyncDate) return;
            lastSyncDate = DataChk;

            // datainizio is compared numerically with today's yyyyMMdd value; rows come ordered by
            // game and round.
            String sql = "Select id_partita,nickname1,nickname2,stato,risultato1,risultato2,round FROM Partite WHERE datainizio < " + DataChk + " AND (stato = 'incorso' or stato = 'attesa') order by id_partita,round ";
            String[] returnValue = new String[8];
            Cursor rs = dbHelper.query(sql);

            if (rs.moveToFirst()) {
                int rowsNum = rs.getCount();


                for (int i2 = 0; i2 < rowsNum; i2++) {
                    // Copies the seven selected columns; each may be null.
                    for (int i = 0; i < 7; i++) {
                        returnValue[i] = rs.getString(i);
                    }

                    // controlli anti null
                    String id_partita = (returnValue[0] != null ? returnValue[0] : "");
                    String inviante = (returnValue[1] != null ? returnValue[1] : "");
                    String destinatario = (returnValue[2] != null ? returnValue[2] : "");
                    String stato = (returnValue[3] != null ? returnValue[3] : "");
                    String risultato1 = (returnValue[4] != null ? returnValue[4] : "");
                    String risultato2 = (returnValue[5] != null ? returnValue[5] : "");
                    String round = (returnValue[6] != null ? returnValue[6] : "");
                    // Filled into the user column: the receiver when the player is the receiver,
                    // otherwise the sender.
                    String colpittore = "";
                    if (NickUtente.equals(destinatario))
                        colpittore = destinatario;
                    else
                        colpittore = inviante;


                    // True when the player is not the receiver, so they are treated as the sender.
                    boolean mittente = !NickUtente.equals(destinatario);


                    // Player is the receiver of a waiting challenge: posts a 'richiesta' row and
                    // messages the sender.
                    if ( mittente == false && stato.equals("attesa")) {
                        // INSERT ... SELECT with literal values inserts one row; DataChk is
                        // concatenated as a number.
                        String Query = "INSERT INTO `litg_richieste` (nickname1,nickname2,round,id_partita,stato,user,data) SELECT   ?,?,?,?,'richiesta',?," + DataChk ;
                        executeSql(Query, inviante, destinatario, round, id_partita, colpittore);
                        String avversario = inviante;
                        if ( !NickUtente.equals(destinatario))
                            avversario = destinatario;
                        FcmMessenger fcm = new FcmMessenger(Context);
                        String Messaggio = fcm.buildNotificationText("richiesta",avversario,1);
                        fcm.fetchNickname(avversario, Messaggio);
                        // Ending here leaves the remaining rows for a later day, because
                        // lastSyncDate is already set.
                        return;
                    }


                    // Sender of a running game in round 1 with no risultato1: posts a 'dagiocare'
                    // reminder.
                    if ( mittente == true && stato.equals("incorso") && risultato1.equals("") && round.equals("1") )
                    {
                        String Query = "INSERT INTO `litg_richieste` (nickname1,nickname2,round,id_partita,stato,user,data) SELECT   ?,?,?,?,'dagiocare',?," + DataChk ;
                        executeSql(Query, inviante, destinatario, round, id_partita, colpittore);

                        String avversario = inviante;
                        if ( !NickUtente.equals(destinatario))
                            avversario = destinatario;
                        FcmMessenger fcm = new FcmMessenger(Context);
                        String Messaggio = fcm.buildNotificationText("dagiocare",avversario,1);
                        fcm.fetchNickname(avversario, Messaggio);
                        return;


                    }

                    // Sender without risultato1 while risultato2 is set: posts 'fineturno' and,
                    // with no return, keeps checking the next rows.
                    if (mittente == true && stato.equals("incorso") && risultato1.equals("") && !risultato2.equals("") ) {
                        String Query = "INSERT INTO `litg_richieste` (nickname1,nickname2,round,id_partita,stato,user,data) SELECT  DISTINCT ?,?,?,?,'fineturno',"
                                + "" + "?," + DataChk;
                        executeSql(Query, inviante, destinatario, round, id_partita, colpittore);

                        String avversario = destinatario;
                        if ( NickUtente.equals(destinatario))
                            avversario = inviante;
                        FcmMessenger fcm = new FcmMessenger(Context);
                        String Messaggio = fcm.buildNotificationText("fineturno",avversario,1);
                        fcm.fetchNickname(avversario, Messaggio);

                    }

                        // Same for the receiver: risultato2 is missing while risultato1 is set.
                        if (mittente == false && stato.equals("incorso") && risultato2.equals("") && !risultato1.equals("")) {
                            String Query = "INSERT INTO `litg_richieste` (nickname1,nickname2,round,id_partita,stato,user,data) SELECT  DISTINCT ?,?,?,?,'fineturno',"
                                    + "" + "?," + DataChk;
                            executeSql(Query, inviante, destinatario, round, id_partita, colpittore);

                            String avversario = inviante;
                            if ( !NickUtente.equals(destinatario))
                                avversario = destinatario;

                            FcmMessenger fcm = new FcmMessenger(Context);
                            String Messaggio = fcm.buildNotificationText("fineturno",avversario,1);
                            fcm.fetchNickname(avversario, Messaggio);

                        }

                    // Advances by hand; the loop count comes from getCount.
                    rs.moveToNext();
                }
            }
            rs.close();

        } catch (Exception e) {
        e.printStackTrace();
    }
    }

    /**
     * Sends one SQL statement to the server as an HTTP GET and waits for the reply, returning true
     * only when the reply contains "OK". The reply, or "" on failure, is left in lastResponse for
     * the caller. An empty query returns false without contacting the server.
     */
    public boolean executeSql(String query, Object... args) {

        if (query.length() == 0) return false;

        // Request id from the raw query length, e.g. a 40-character query gives "200".
        String id = Integer.toString(query.length() * 5);

        boolean ser_result = false;


        try {
            try {
                // URL-encoding turns spaces into '+' and escapes quotes and backticks but leaves
                // letters as they are, so the keyword search below still works on the encoded
                // text.
                query = URLEncoder.encode(query, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            query.toUpperCase();
            int mInsert = -1;
            int mUpdate = -1;
            int mDelete = -1;

            mInsert = query.indexOf("INSERT");
            mUpdate = query.indexOf("UPDATE");
            mDelete = query.indexOf("DELETE");


            // le query di modifica vengono inviate come tipo "insert"
            String tipo = "query";
            // A statement containing INSERT, UPDATE or DELETE in upper case anywhere in its text
            // is sent as tipo "insert"; all others as "query".
            if (mInsert > -1 || mUpdate > -1 || mDelete > -1)
                tipo = "insert";

            // Values for the ? placeholders are appended by ServerRequestTask.queryArgs.
            String url = Server + "/litg.php?query=" + query + "&tipo=" + tipo + "&id=" + id + ServerRequestTask.queryArgs(args);

            try {
                // get() blocks the calling thread until the request finishes.
                lastResponse = new ServerRequestTask(null).execute(url).get();

            } catch ( Exception e )
            {
                lastResponse = "";
                String er= e.getMessage();
                e.printStackTrace();

            }

            // Success is judged only by "OK" appearing anywhere in the reply.
            int posizionecarattere = lastResponse.indexOf("OK");
            if ( posizionecarattere != -1 ) ser_result = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ser_result;

    }

    // Notifica le partite in scadenza, iniziate prima di ieri e non ancora segnalate.
    public String markExpiredGames() {
        // Finds local games older than yesterday that are running, waiting or expired and not yet
        // listed in elencoscadute, posts an 'inscadenza' reminder to the server for each player
        // without a result, and records the game so it is reported once. The return value is "" on
        // every path.
        try {
            Context = this;

            // The first call stores the stamp and goes on; later calls return early only when
            // Data() gives the same string, down to the second.
            if (lastExpiryCheck.equals("")) {
                lastExpiryCheck = Data();
            } else if (Data().equals(lastExpiryCheck)) {
                return "";
            }

            //  Controllo se esiste la tabella
            try {
                // CREATE without IF NOT EXISTS throws once the table exists; the error is only
                // logged and the pass goes on.
                dbHelper.executeSql("CREATE TABLE elencoscadute (Scadute_id INTEGER,DataChk varchar(25),id INTEGER PRIMARY KEY AUTOINCREMENT);");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // recupero data di sistema
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
            Calendar c1 = Calendar.getInstance();
            c1.setTime(new Date());

            // Uses yesterday's date, so only games started two or more days ago qualify.
            c1.add(Calendar.DATE, -1);
            String DataOdierna = sdf1.format(c1.getTime()).toString();

            int DataControllo = Integer.parseInt(DataOdierna);

            // query che seleziona i giochi da controllare
            String sql = "Select id_partita,nickname1,nickname2,stato,risultato1,risultato2 FROM Partite WHERE datainizio < " + DataControllo + " AND (stato = 'incorso' or stato = 'attesa' or " +
                    "" + " stato = 'scaduta') and id_partita not in (select Scadute_id from elencoscadute) ";

            String[] returnValue = new String[7];
            // The subquery in sql skips games already recorded in elencoscadute.
            Cursor rs = dbHelper.query(sql);

            if (rs.moveToFirst()) {
                int rowsNum = rs.getCount();


                for (int i2 = 0; i2 < rowsNum; i2++) {
                    for (int i = 0; i < 6; i++) {
                        returnValue[i] = rs.getString(i);
                    }

                    // controlli anti null
                    String id_partita = (returnValue[0] != null ? returnValue[0] : "");
                    String inviante = (returnValue[1] != null ? returnValue[1] : "");
                    String destinatario = (returnValue[2] != null ? returnValue[2] : "");
                    String risultato1 = returnValue[4] != null ? returnValue[4] : "";
                    String risultato2 = returnValue[5] != null ? returnValue[5] : "";

                    // One reminder per missing result: user is the sender for risultato1 and the
                    // receiver for risultato2, so two rows are written when neither has played.
                    if (risultato1.equals("")) {

                        String Query = "INSERT INTO `litg_richieste`  (nickname1,nickname2,round,id_partita,stato,user,data) VALUES (?,?,1,?,'inscadenza',?," + DataControllo + ") ";
                        executeSql(Query, inviante, destinatario, id_partita, inviante);
                    }
                    if (risultato2.equals("")) {
                        String Query = "INSERT INTO `litg_richieste`  (nickname1,nickname2,round,id_partita,stato,user,data) VALUES (?,?,1,?,'inscadenza',?," + DataControllo + ")";
                        executeSql(Query, inviante, destinatario, id_partita, destinatario);
                    }

                    // The first entry starts with a comma, giving ",12,"; later ids are appended,
                    // e.g. ",12,15,".
                    if (notificagiaeffettuata.equals(""))
                        notificagiaeffettuata = notificagiaeffettuata + "," + id_partita + ",";
                    else
                        notificagiaeffettuata = notificagiaeffettuata + id_partita + ",";

                    // Above 200 characters, the last 100 are dropped and a comma is prefixed, e.g.
                    // 205 characters become 1 + 105 = 106.
                    if (notificagiaeffettuata.length() > 200)
                        notificagiaeffettuata = "," + notificagiaeffettuata.substring(0, notificagiaeffettuata.length() - 100);

                    // scrive nel db la partita che ha dato la notifica
                    String sql3 = "INSERT INTO elencoscadute (Scadute_id,DataChk) VALUES (?,?)";
                    // Stores the game with the first-call stamp, excluding it from later scans.
                    dbHelper.executeSql(sql3, id_partita, lastExpiryCheck);

                    rs.moveToNext();
                }
            }
            rs.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * One polling pass: sets the interval from the battery, checks connectivity and the screen in
     * front, runs the daily and expiry passes in their hours, then takes one pending request,
     * shows it as a notification with a badge and syncs games. Each stage can end the pass early,
     * and errors are logged and swallowed.
     */
    public void pollAndNotify() {

        try {
            Context = this;

            // Below 30 percent polling slows to one hour, otherwise it is five minutes, replacing
            // the value onCreate derived from Notifiche.
            int livello_batteria = batteryLevel( Context );

            // Se il livello della batteria e' basso, allora aumenta la soglia di controllo.
            if ( livello_batteria < 30 )
                refreshInterval = 3600000;
            else
                refreshInterval = 300000;

            // Controllo requisiti
            NetworkChecker rileva_connessione = new NetworkChecker(this);

            // All three checks must pass; the first failing one sets setupFailed and ends the pass
            // before any server call. 3000 is passed to isInternetReachable.
            connessioneInternet = rileva_connessione.isNetworkAvailable();
            connessioneStorage = rileva_connessione.isNetworkConnecting();
            bool_connessione_server = rileva_connessione.isInternetReachable(3000);

            // se non passa il controllo non effettua nessuna notifica
            if (connessioneInternet == false) {
                setupFailed = true;
                return;
            }

            if (connessioneStorage == false) {
                setupFailed = true;
                return;
            }

            if (bool_connessione_server == false) {
                setupFailed = true;
                return;
            }

        } catch (Exception e) {
            // An exception during the checks is treated as a working connection, and the pass
            // continues.
            connessioneInternet = true;
            connessioneStorage = true;
            bool_connessione_server = true;
            e.printStackTrace();
        }

        try {

            // Class name of the activity in front, lowercased; "" when it cannot be read.
            String TopActivity = getTopActivityClass().toLowerCase();
            // While the game screen is in front, the whole pass is skipped, sync included.
            if (TopActivity.contains(".lostintranslationgame.game_activity")) {
                return;
            }

            // effettua il controllo partite scadute solo se il programma non e' avviato
            try {
                // Hour gate: processDailyGames runs in any pass during hour 08 and limits itself
                // through lastSyncDate; markExpiredGames runs during hour 10 only when no activity
                // of this package is in front.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("HH");
                String fasciaOraria = df.format(c.getTime());
                int numOrario = Integer.parseInt(fasciaOraria);
                if (numOrario == 8)
                   processDailyGames();

                if ( !TopActivity.contains(".lostintranslationgame.") && numOrario == 10 )
                   markExpiredGames();

            } catch (Exception e) {
                e.printStackTrace();
            }


            // Intent for this service; set first as content intent, then replaced by
            // contentIntent2 in the builder.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, LostInTranslationService.class), 0);
            String notifica = "";
            try {
                // Cerca informazioni nelle richieste
                ntfChat = "";
                notifica = get_notifica();

            } catch (JSONException e) {

                e.printStackTrace();
                notifica = null;
            }



            // non notifica se si trova nella lista delle partite o nella ricerca, salvo i messaggi di chat
            if (TopActivity.contains(".lostintranslationgame.listapartite") == true || TopActivity.contains(".lostintranslationgame.ricerca") == true) {
                // On the list and search screens only chat messages are shown, found by "chat" in
                // the message text.
                if (notifica.contains("chat") == false)
                    return;
            }

            // No pending request: no badge, notification or sync in this pass.
            if (notifica.equals("")) return;

            // The badge is set to 1 whatever the number of pending requests.
            ShortcutBadger.applyCount( LostInTranslationService.Context , 1);

            if (Notifiche > 0) {

                String idpartita = "";

                // Limit -1 keeps empty trailing parts so index 1 exists, e.g. "Round 2 to play vs
                // BOB;17" gives message "Round 2 to play vs BOB" and id "17".
                String[] messaggiosplit = notifica.split(";", -1);
                idpartita = messaggiosplit[1];
                String Messaggio = messaggiosplit[0];

                // Default target is MainActivity, told it was opened from the service and which
                // game to show.
                Intent intent = new Intent(LostInTranslationService.Context,MainActivity.class);
                intent.putExtra("AvvioDaServizio", "true");
                intent.putExtra("idpartita", idpartita);

                // IMPOSTA COME NOTIFICA L'AGGIORNAMENTO
                if (Messaggio.contains("Google Play")) Notifica_Aggiornamento = "aggiornamento";
                // RESET DATABASE LOCALE
                if (Messaggio.contains("Reset")) Notifica_Reset = "resetlocaldb";

                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and delivers
                // the extras to it instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The update and reset flags, once set from message text, keep their value for
                // later notifications.
                intent.putExtra("Aggiornamento", Notifica_Aggiornamento);
                intent.putExtra("resetdb", Notifica_Reset);

                // Chat messages open ChatActivity instead, with both nicknames and the game id;
                // the MainActivity extras set above are not carried over.
                if (Messaggio.contains("chat")) {
                    intent = new Intent(LostInTranslationService.Context,ChatActivity.class);
                    intent.putExtra("chat", ntfChat);

                    // parametri di chat
                    intent.putExtra("SNickname",NickUtente);
                    intent.putExtra("aNickname",ntfChat);
                    intent.putExtra("id_partita",idpartita);

                    // apre anche la MainActivity con il mittente della chat
                    try {
                        // Also starts MainActivity at once with the chat sender; a failure is only
                        // logged.
                        Intent resultIntent2 = new Intent( this, MainActivity.class);
                        resultIntent2.putExtra("chat", ntfChat);
                        resultIntent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        this.startActivity( resultIntent2);

                    } catch ( Exception e)
                    {
                        e.printStackTrace();
                    }

                }

                // Both pending intents use request code 0.
                PendingIntent contentIntent2 = PendingIntent.getActivity(LostInTranslationService.Context, 0,intent, 0);

                NotificationCompat.Builder mBuilder;

                // The two branches differ only in DEFAULT_SOUND.
                if (SuoniNotifiche == 1) {
                    mBuilder = new NotificationCompat.Builder(getApplicationContext());
                    mBuilder.setContentIntent(contentIntent);
                    mBuilder.setAutoCancel(true);
                    mBuilder.setContentTitle("Lost In Translation Game");
                    mBuilder.setSmallIcon(R.drawable.icona);

                    mBuilder.setContentIntent(contentIntent2);
                    mBuilder.setDefaults(Notification.DEFAULT_SOUND);
                    mBuilder.setContentText(Messaggio);



                } else {
                    mBuilder = new NotificationCompat.Builder(getApplicationContext());
                    mBuilder.setContentIntent(contentIntent);
                    mBuilder.setAutoCancel(true);
                    mBuilder.setContentTitle("Lost In Translation Game");
                    mBuilder.setSmallIcon(R.drawable.icona);
                    mBuilder.setContentIntent(contentIntent2);
                    mBuilder.setContentText(Messaggio);
                }

                // PRIORITY_MAX asks for heads-up display on versions that use notification
                // priority.
                mBuilder.setPriority(Notification.PRIORITY_MAX);

                NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationManager mNotificationManager = (NotificationManager) Context.getSystemService(Context.NOTIFICATION_SERVICE);

                Notification n = mBuilder.build();
                // Fixed id 0, so each new notification replaces the previous one.
                mNM.notify(0, n);
            }




            // Reached only when a notification was found; uploads local unsynced games, then pulls
            // games from the server.
            GameSyncManager sync = new GameSyncManager(null, dbHelper);

            try {
                sync.uploadUnsyncedGames(NickUtente, "", false);
                sync.syncGamesFromServer(NickUtente, "");

            } catch (ExecutionException e) {
                // A failed or interrupted sync ends the pass before the local update below.
                e.printStackTrace();
                return;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
            try {
                // Waiting games whose nickname2 ends with '^' are switched to 'incorso' and marked
                // unsynced with sincronizzataserver=0.
                dbHelper.executeSql( "UPDATE Partite set stato = 'incorso',sincronizzataserver=0 WHERE nickname2 LIKE '%^'  AND stato = 'attesa' ");
            } catch ( Exception e)
            {
                e.printStackTrace();
            }

        } catch (Exception e) {
            String exception = e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * Returns the class name of the top activity of the most recent task via
     * ActivityManager.getRunningTasks(1), or "" if anything fails, such as an empty task list.
     */
    public String getTopActivityClass() {


        try {

            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            Log.d("topActivity", "CURRENT Activity ::" + taskInfo.get(0).topActivity.getClassName());
            String packageName = taskInfo.get(0).topActivity.getPackageName();

            String className =  taskInfo.get(0).topActivity.getClassName() ;

            return className   ;

        } catch ( Exception  e )
        {
            e.printStackTrace();
        }

        return "";
    }

}
