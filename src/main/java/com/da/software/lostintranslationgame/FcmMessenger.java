/*
 * Sends Firebase Cloud Messaging push notifications over HTTP and offers helpers for notification
 * text, Firebase user records, device name and the user's language pair. The constructor stores
 * the context in a static field shared by all instances, and buildNotificationText and
 * getLanguagePair read it, so an instance must be built before they are used. fetchNickname keeps
 * the text in the static pendingMessage and starts a one-shot Firebase query whose
 * NotificationCallback receives this instance. sendPushNotification builds the FCM JSON and hands
 * it to postJson, which queues it on the shared OkHttp client.
 */
package com.da.software.lostintranslationgame;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.database.FirebaseDatabase;

import java.io.IOException;
import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmMessenger extends android.support.v7.app.AppCompatActivity {

    /**
     * Only the context is kept, in the static appContext, so a later instance replaces the context
     * that every earlier instance sees.
     */
    public FcmMessenger(final Context context) {
        super();
        appContext = context;
    }

    static Context appContext;
    /**
     * Each fetchNickname call overwrites this field, so it holds only the latest text.
     */
    static String pendingMessage;
    static String recipientToken = "";
    /**
     * Recreated by getLanguagePair on every call and left open in this static field.
     */
    public static LitgDatabaseHelper database;

    public final static okhttp3.MediaType JSON
            = okhttp3.MediaType.parse("application/json; charset=utf-8");

    /**
     * One client serves every post, so all requests share its connection pool and dispatcher.
     */
    static okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();

    // Posts the JSON body to the given URL asynchronously
    static okhttp3.Call postJson(String url, String json, okhttp3.Callback callback) {

        // The body is sent as UTF-8 JSON, and the Authorization header uses the key= form that the
        // fcm/send endpoint expects.
        okhttp3.RequestBody body = okhttp3.RequestBody.create(JSON, json);
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        requestBuilder.addHeader("Content-Type", "application/json");
        requestBuilder.addHeader("Authorization", "key=YOUR_FCM_SERVER_KEY");
        requestBuilder.url(url);
        requestBuilder.post(body);
        okhttp3.Request request = requestBuilder.build();

        okhttp3.Call call = client.newCall(request);
        // enqueue returns at once, and the callback runs later on an OkHttp worker thread, not on
        // the caller's thread. The returned Call lets a caller cancel the request.
        call.enqueue(callback);

        return call;
    }

    /**
     * receiver must be non-null. An empty string sends nothing, and any value containing {ALL}
     * becomes the topic /topics/all. The text is sent twice, under notification and under data,
     * with high priority and the given time_to_live in seconds.
     */
    public static void sendPushNotification(String receiver, String notificationText, int timeToLive) {
        JSONObject message = new JSONObject();
        JSONObject notification = new JSONObject();

        if ("".equals(receiver)) return;
        if (receiver.contains("{ALL}")) {
            receiver = "/topics/all";
        }
        try {


            JSONObject data = new JSONObject();
            data.put("body", notificationText);

            message.put("to", receiver);
            message.put("time_to_live",timeToLive);
            message.put("priority", "high");
            notification.put("title","Litg notification");
            notification.put("body", notificationText);
            notification.put("project_id","YOUR_PROJECT_ID");
            message.put("notification", notification);
            message.put("data", data);

            // A JSON failure is only logged. The HTTP outcome goes to FcmResponseCallback.
            postJson("https://fcm.googleapis.com/fcm/send",message.toString(),new FcmResponseCallback());

        }
        catch (JSONException ee)  {
            Log.d("Exception", "JSON exception", ee);
        }
    }

    public  String getAndroidId(Context cntxt)
    {
        // Reads the platform's ANDROID_ID secure setting through the given context's resolver.
        return Settings.Secure.getString(cntxt.getContentResolver(),Settings.Secure.ANDROID_ID);
    }

    public void fetchNickname(String da,String a) {
        try {

            // Set before the query is started, because the query completes later and
            // asynchronously.
            pendingMessage = a;
            // Looks up the user whose nickname matches and hands the result to the callback
            FirebaseDatabase.getInstance().getReference().child("users/").orderByChild("nickname").equalTo(da).addListenerForSingleValueEvent(new NotificationCallback(this));

        }
        catch (Exception eee) { eee.printStackTrace(); }
    }
    /**
     * Each if tests cod_notification in turn and overwrites messaggio, so when a code matches
     * several checks the last match wins. Only turno needs an exact match, so fineturno does not
     * also trigger it. Any exception, such as a null appContext or a short chat code, is
     * swallowed, and the text built so far, or "", is returned.
     */
    public String buildNotificationText(String cod_notification, String targeted_nickname, int id_partita) {
        String messaggio = "";

        try {

            if (cod_notification.contains("resetlocaldb")) {
                messaggio = "Reset partite per nuovo aggiornamento";
            }
            if (cod_notification.contains("chat")) {
                // Chat codes are tab-separated. For example, "chat\t12\tpic" gives partita "12"
                // and media "pic", which are passed on tab-separated after the nickname. A code
                // with fewer than three fields throws, and the catch below handles it.
                String []dati_arrivo = cod_notification.split("\t");
                String partita = dati_arrivo[1];
                String media = dati_arrivo[2];
                messaggio = appContext.getResources().getString(R.string.chat) + " " + targeted_nickname + "\t" + partita + "\t" + media;
            }
            if (cod_notification.contains("inscadenza")) {
                messaggio = appContext.getResources().getString(R.string.inscadenza) + " " + targeted_nickname;
            }
            if (cod_notification.contains("aggiornamento")) {
                messaggio = appContext.getResources().getString(R.string.aggiornamento);
            }
            if (cod_notification.contains("dagiocare")) {
                String dagiocare = appContext.getResources().getString(R.string.dagiocare);
                messaggio = "Round " + id_partita + dagiocare + " " + targeted_nickname;
                // Only this second assignment is kept, so with nickname "ann" the text is "Round "
                // followed by the dagiocare string and " ann", and id_partita does not appear.
                messaggio = "Round " + dagiocare + " " + targeted_nickname;
            }
            if (cod_notification.contains("fineturno")) {
                String fineturno = appContext.getResources().getString(R.string.fineturno);
                messaggio = "Round N." + id_partita + fineturno + " " + targeted_nickname;
                // Here too only the second text is kept, without id_partita.
                messaggio = "Round " + fineturno + " " + targeted_nickname;
            }
            if (cod_notification.contains("nuovoround")) {
                messaggio = appContext.getResources().getString(R.string.nuovoround);
            }
            if (cod_notification.contains("partitateminata")) {
                messaggio = appContext.getResources().getString(R.string.partita) + " vs " + targeted_nickname + " " + appContext.getResources().getString(R.string.partitateminata);
            }
            if (cod_notification.contains("richiesta")) {
                messaggio = appContext.getResources().getString(R.string.richiesta) + " " + targeted_nickname + ".";
            }
            if (cod_notification.contains("accettata")) {
                messaggio = appContext.getResources().getString(R.string.accettata) + " " + targeted_nickname + ".";
            }
            if (cod_notification.equals("turno")) {
                messaggio = appContext.getResources().getString(R.string.turno) + " " + targeted_nickname;
            }
            if (cod_notification.contains("rifiutata")) {
                messaggio = targeted_nickname + " " + appContext.getResources().getString(R.string.rifiutata);
            }
        }
        catch (Exception e) { e.printStackTrace(); }

        return messaggio;
    }
    /**
     * Writes userReference as the whole node users/<userId>, replacing its contents. A null or
     * blank id writes nothing.
     */
    public void saveUserData(final Object userReference, String userId) {
        try {



            if ((userId != null) && (!userId.trim().equals(""))) {
                FirebaseDatabase.getInstance().getReference().child("users/" + userId).setValue(userReference);
            }
        }
        catch (Exception e) {  e.printStackTrace(); }
    }

    /**
     * Upper-cases only the first character. null or empty input gives "", and a string that
     * already starts upper-case is returned unchanged.
     */
    private String capitalize(String str) {
        if(str == null || str.length() == 0) {
            return "";
        }
        char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        } else {
            return Character.toUpperCase(first) + str.substring(1);
        }
    }

    /**
     * When the model already starts with the manufacturer, the model is used alone: "Acme" and
     * "Acme X1" give "Acme X1". Otherwise the two are joined: "acme" and "X1" give "Acme X1". The
     * startsWith test is case-sensitive.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Builds "source->target" from the user_default column of Impostazioni. A missing value keeps
     * the code 20, which gives "Spa->Eng", and an unlisted code keeps the defaults, "Eng->Spa".
     * For example, code 31 gives "Fra->Ita". Any exception that reaches the outer catch makes the
     * method return "x".
     */
    public String getLanguagePair() {
        String lingua_partenza = "Eng";
        String lingua_arrivo = "Spa";
        String coppia_lingue = "x";

        try {
            try {
                database = new LitgDatabaseHelper(appContext);
            }
            catch (IOException ioe) { ioe.printStackTrace(); }
            catch (PackageManager.NameNotFoundException nnfe) { nnfe.printStackTrace(); }
            try { database.openDatabase(); }
            catch (SQLException sqle) { sqle.printStackTrace(); }

            int userLang = 20;

            try {
                String coppia = "Select audio,user_default FROM Impostazioni ";
                String[] settings = database.queryStringPair(coppia);

                // settings[1] is user_default. A non-numeric value throws, is caught, and leaves
                // 20.
                if (settings[1] != null) userLang = Integer.parseInt(settings[1]);
            } catch (Exception ex) { ex.printStackTrace(); }

            // Map the stored language setting to a "source->target" pair
            switch (userLang) {
                case 10:
                    lingua_partenza = "Ita";
                    lingua_arrivo = "Eng";
                    break;
                case 20:
                    lingua_partenza = "Spa";
                    lingua_arrivo = "Eng";
                    break;
                case 12:
                    lingua_partenza = "Ita";
                    lingua_arrivo = "Spa";
                    break;
                case 30:
                    lingua_partenza = "Fra";
                    lingua_arrivo = "Eng";
                    break;
                case 31:
                    lingua_partenza = "Fra";
                    lingua_arrivo = "Ita";
                    break;
                case 32:
                    lingua_partenza = "Fra";
                    lingua_arrivo = "Spa";
                    break;
                case 1:
                    lingua_partenza = "Eng";
                    lingua_arrivo = "Ita";
                    break;
                case 2:
                    lingua_partenza = "Eng";
                    lingua_arrivo = "Spa";
                    break;
                case 3:
                    lingua_partenza = "Eng";
                    lingua_arrivo = "Fra";
                    break;
                case 13:
                    lingua_partenza = "Ita";
                    lingua_arrivo = "Fra";
                    break;
                case 23:
                    lingua_partenza = "Spa";
                    lingua_arrivo = "Fra";
                    break;
                case 21:
                    lingua_partenza = "Spa";
                    lingua_arrivo = "Ita";
                    break;
            }
            coppia_lingue = lingua_partenza + "->" + lingua_arrivo;
        }
        catch(Exception e) { };
        return coppia_lingue;
    }
}
