/*
 * Daily broadcast receiver that reminds players about stale matches. scheduleAlarm registers a
 * repeating alarm for 10:00 that delivers this receiver, and cancelAlarm removes it. onReceive
 * holds a wake lock while checkExpiredMatches reopens the local database. It scans old unfinished
 * matches, posts at most one reminder request to the server and notifies that player. Matches
 * where both results are filled in are recorded locally as expired. Each server call goes through
 * sendQuery, which leaves the raw reply in the static lastResponse.
 */
package com.da.software.lostintranslationgame;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.PowerManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Alarm extends BroadcastReceiver {

    /**
     * A new helper is created and opened on each checkExpiredMatches call.
     */
    public static LitgDatabaseHelper database;
    /**
     * Second-resolution timestamp captured on the first check; later checks compare the current
     * timestamp against it.
     */
    static String lastCheckDate = "";
    /**
     * Raw reply from the latest sendQuery, reset to empty when the request throws.
     */
    static String lastResponse = "";
    /**
     * Comma-delimited ids of matches recorded as expired, shaped like ",12,15,".
     */
    static String expiredMatchIds = "";
    static String serverUrl = "http://www.game-backend.example";

    /**
     * Returns local time as "[yyyy/MM/dd - HH:mm:ss]", or a fixed fallback string if formatting
     * throws.
     */
    private String currentTimestamp() {
        try {
        SimpleDateFormat df = new SimpleDateFormat("[yyyy/MM/dd - HH:mm:ss]");
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        return df.format(c.getTime()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "2016/01/01 - 00:00:00";
        }
    }

    public String checkExpiredMatches(Context context) {
        String sqlcommand;
        try {
            database = new LitgDatabaseHelper(context);
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        try {
            database.openDatabase();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }

        try {
            // lastCheckDate is filled only on the first call; a later call returns at once only
            // when its timestamp falls in that same second.
            if (lastCheckDate.equals("")) {
                lastCheckDate = currentTimestamp();
            } else {
                String now = currentTimestamp();
                if (now.equals(lastCheckDate)) {
                    return "";
                }
            }

            //1) recupero le partite scadute
            try {
                // Runs on every check; once the table exists the CREATE fails and the exception is
                // only logged.
                sqlcommand = "CREATE TABLE elencoscadute (Scadute_id INTEGER,DataChk varchar(25),id INTEGER PRIMARY KEY AUTOINCREMENT);";
                database.executeSql(sqlcommand);
            } catch (Exception e) {
                e.printStackTrace();
            }

            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            // Yesterday formatted as yyyyMMdd becomes an eight-digit int that compares in calendar
            // order against datainizio.
            c.add(Calendar.DATE, -1); //(scaduta da ieri)
            int data = Integer.parseInt(df.format(c.getTime()).toString());

            // Reads only matches that are still open (incorso, attesa) or marked scaduta, started
            // before yesterday and not yet listed in elencoscadute, so a match recorded below is
            // never read again.
            sqlcommand = "Select id_partita,nickname1,nickname2,stato,risultato1,risultato2 FROM Partite WHERE datainizio < " + data +
                    " AND (stato = 'incorso' or stato = 'attesa' or  stato = 'scaduta') and id_partita not in (select Scadute_id from elencoscadute) ";
            // Seven slots are allocated, but only the six selected columns are filled.
            String risposta[] = new String[7];
            Cursor cursor = database.query(sqlcommand);
            if (cursor.moveToFirst()) {
                int numrecord = cursor.getCount();
                for (int i = 0; i < numrecord; i++) {
                    for (int j = 0; j < 6; j++) {
                        risposta[j] = cursor.getString(j);
                    }

                    String id_partita = risposta[0] != null ? risposta[0] : "";
                    String nickname1 = risposta[1] != null ? risposta[1] : "";
                    String nickname2 = risposta[2] != null ? risposta[2] : "";
                    String risultato1 = risposta[4] != null ? risposta[4] : "";
                    String risultato2 = risposta[5] != null ? risposta[5] : "";


                    // When player one has no result, a reminder request for nickname1 is stored on
                    // the server, and nickname1 is notified with nickname2 named in the text. The
                    // next branch mirrors this for player two. break ends the loop, so each run
                    // sends at most one reminder, while the DELETE and cursor.close() after the
                    // loop still run.
                    if (risultato1.equals("")) {
                        String query = "INSERT INTO `litg_richieste`  (nickname1,nickname2,round,id_partita,stato,user,data) VALUES (?,?,1,?,'inscadenza',?," + data + ") ";
                        sendQuery(query, nickname1, nickname2, id_partita, nickname1);
                        FcmMessenger funzioni = new FcmMessenger(context);
                        String msg = funzioni.buildNotificationText("inscadenza", nickname2, 1);
                        funzioni.fetchNickname(nickname1, msg);
                        break;
                    } else if (risultato2.equals("")) {
                        String query = "INSERT INTO `litg_richieste`  (nickname1,nickname2,round,id_partita,stato,user,data) VALUES (?,?,1," +
                                "?,'inscadenza',?," + data + ")";
                        sendQuery(query, nickname1, nickname2, id_partita, nickname2);
                        FcmMessenger funzioni = new FcmMessenger(context);
                        String msg = funzioni.buildNotificationText("inscadenza", nickname1, 1);
                        funzioni.fetchNickname(nickname2, msg);
                        break;
                    } else {

                        if (expiredMatchIds.equals("")) {
                            // The first id gets a leading comma so every id sits between commas.
                            expiredMatchIds = expiredMatchIds + "," + id_partita + ",";
                        } else {
                            expiredMatchIds = expiredMatchIds + id_partita + ",";
                        }
                        //oltre i 200 caratteri tengo solo la parte iniziale della lista
                        if (expiredMatchIds.length() > 200) {
                            // Over 200 characters, the last 100 are dropped and a comma is
                            // prepended: 201 characters become 1 + 101 = 102.
                            expiredMatchIds = "," + expiredMatchIds.substring(0, expiredMatchIds.length() - 100);
                        }

                        String insquery = "INSERT INTO elencoscadute (Scadute_id,DataChk) VALUES (?,?)";
                        // The id is stored with lastCheckDate so the select above skips it on
                        // later runs.
                        database.executeSql(insquery, id_partita, lastCheckDate);
                    }
                    cursor.moveToNext();
                }
            }
            // Server-side reminder requests dated before yesterday are deleted on every run,
            // including after a reminder was just inserted.
            sendQuery("DELETE FROM `litg_richieste` WHERE stato = 'inscadenza' AND data < " + data);
            cursor.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Sends one SQL statement to the server's litg.php endpoint and returns true when the reply
     * contains "OK". An empty statement returns false without any request.
     */
    public boolean sendQuery(String myquery, Object... args) {
        String urlstring="";
        String tipo="";
        boolean risultato=false;

        if (myquery.length()==0) return false;
        // Derived from the length of the unencoded statement: a 40-character statement gives id
        // "200".
        String id = Integer.toString(myquery.length() * 5);
        try {

            try {
                myquery = URLEncoder.encode(myquery, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            //tipo=query||insert

            myquery.toUpperCase();
            // URL encoding leaves letters unchanged, so the keyword search still works on the
            // encoded text. A statement containing INSERT, UPDATE or DELETE goes out as
            // tipo=insert, anything else as tipo=query.
            int posinsert = myquery.indexOf("INSERT");
            int posupdate = myquery.indexOf("UPDATE");
            int posdelete = myquery.indexOf("DELETE");
            if (posinsert>-1 || posupdate>-1|| posdelete>-1) tipo="insert";
            else tipo="query";

            // Bound values are appended after the fixed parameters in whatever form
            // ServerRequestTask.queryArgs builds from args.
            urlstring = serverUrl+"/litg.php?query=" + myquery + "&tipo=" + tipo + "&id=" + id + ServerRequestTask.queryArgs(args);
            String serverResponse = "";

            try {
                // get() blocks the caller until the task, built here with no context, finishes.
                serverResponse = (String) new ServerRequestTask(null).execute(urlstring).get();
                lastResponse = serverResponse;

            } catch (Exception e) {
                lastResponse = "";
                e.getMessage();
                e.printStackTrace();
            }
            if (lastResponse.indexOf("OK")!=-1) risultato = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return risultato;
    }

    public void cancelAlarm(Context context)
    {
        Intent intent = new Intent(context, Alarm.class);
        // Uses the same target class and request code 0 as scheduleAlarm, so the PendingIntent
        // matches and cancel removes the repeating alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    public void scheduleAlarm(Context context)
    {
        try{
            Intent intent = new Intent(context, Alarm.class);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Today at 10:00:00. If that time has already passed, AlarmManager fires the first
            // alarm at once and then once a day.
            calendar.set(Calendar.HOUR_OF_DAY, 10);
            calendar.set(Calendar.MINUTE,0);
            calendar.set(Calendar.SECOND, 0);

            PendingIntent servicePending = PendingIntent.getBroadcast(context,0, intent, 0);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY,servicePending);
        }
        catch(Exception e){e.printStackTrace();}
    }
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try{
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU on while the check and its blocking server calls
            // run. Exceptions from the check are caught inside, so release is still reached.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
            wl.acquire();
            try {

                checkExpiredMatches(context);

            } catch (Exception e) {
                e.printStackTrace();
            }
            wl.release();
        }
        catch(Exception e){e.printStackTrace();}
    }
}
