/*
 * Receives Firebase Cloud Messaging pushes, sets the launcher badge to 1, and turns the data
 * payload's "body" text into a system notification that opens MainActivity. onMessageReceived
 * drives the flow. It calls showNotification, which recreates the shared static localDatabase,
 * reads the server address and sound setting from the Impostazioni table, creates the channel on
 * Android O and later, and posts the notification. A body containing "resetlocaldb" then makes
 * onMessageReceived restore the database from assets through that same helper and relaunch
 * MainActivity. Otherwise an open ListaPartiteActivity is restarted afterwards.
 */
package com.da.software.lostintranslationgame;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.sql.SQLException;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Static and reloaded from the settings table on every notification; 1 means play the default
     * notification sound, any other parsed value means silent.
     */
    static int soundEnabled = 1;
    /**
     * Shared static server address; overwritten by the stored setting and put back to this default
     * when the stored value is null or empty.
     */
    static String serverUrl = "http://www.litg-server.example";
    /**
     * Public static helper, replaced on every showNotification call; the "resetlocaldb" branch in
     * onMessageReceived uses it and relies on that call having run first.
     */
    public static LitgDatabaseHelper localDatabase;
    /**
     * Assigned by showNotification before createNotificationChannel runs; the channel method skips
     * registration while it is still null.
     */
    NotificationManager notificationManager;
    /**
     * Builds the single channel used for every notification; its id, name and description all come
     * from the same string resource, so the setChannelId calls in showNotification match it.
     */
    private void createNotificationChannel() {
        CharSequence name = getString(R.string.default_notification_channel_id);
        String description = getString(R.string.default_notification_channel_id);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        String CHANNEL_ID = getString(R.string.default_notification_channel_id);
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
        channel.setDescription(description);
        // Register the channel with the system. You can't change the importance
        // or other notification behaviors after this.

        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.enableVibration(true);

        if(notificationManager != null){
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Badge count handed to ShortcutBadger; onMessageReceived sets it to 1 before each use, so the
     * badge shows 1 however many messages arrive.
     */
    public int pendingCount=1;
    /**
     * Posts one notification for a message body; any exception that escapes the inner handlers is
     * caught at the end, so a failure only means no notification is shown.
     */
    private void showNotification(String messageBody) {
        try {
            // Reset on each call so that a missing sound setting means sound on, rather than
            // keeping the value read for the previous message.
            soundEnabled = 1;
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            try {
                localDatabase = new LitgDatabaseHelper(this);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            try {
                localDatabase.openDatabase();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            String[] datiImpostazioni=null;
            try {
                // Expects two values: server address, then sound flag. A null result ends the
                // method with no notification; a non-numeric sound flag throws and is only logged,
                // leaving soundEnabled at 1.
                datiImpostazioni=localDatabase.queryStringPair("Select server,suononotifica FROM Impostazioni ");
                if(datiImpostazioni==null){
                    return;
                }else{
                    if(datiImpostazioni[0]!=null){
                        serverUrl=datiImpostazioni[0];
                    }
                    if(datiImpostazioni[1]!=null){
                        soundEnabled=Integer.parseInt(datiImpostazioni[1]);
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            if(serverUrl==null){
                serverUrl="http://www.litg-server.example";
            }
            if(serverUrl.equals("")){
                serverUrl="http://www.litg-server.example";
            }

            //creo notifica:
            Intent intent = new Intent(this, MainActivity.class);

            // Chat messages carry three tab-separated fields: shown text, chat text, match id. For
            // example "X chat\thello\t17" shows "X chat" and passes chat "hello" and id_partita
            // "17" to MainActivity. With fewer than three fields the indexing throws into the
            // outer catch and nothing is posted.
            if(messageBody.contains("chat")){
                String [] tmp=messageBody.split("\t");
                String chatText=tmp[1];
                String idpartita=tmp[2];
                messageBody=tmp[0];
                intent.putExtra("chat",chatText);
                intent.putExtra("AvvioDaServizio", "true");
                intent.putExtra("id_partita",idpartita);

            }
            intent.putExtra("AvvioDaServizio", "true");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_ONE_SHOT, so the intent can be fired at most once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,  PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            String channelId = getString(R.string.default_notification_channel_id);
            // Channels exist only from Android O; on those releases the channel's settings govern
            // sound and lights, while the builder's sound, defaults and priority calls below apply
            // to earlier releases.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                createNotificationChannel();
            }
            NotificationCompat.Builder notificationBuilder=null;

            //gestione suoneria:
            if(soundEnabled==1){
                notificationBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.icona).setContentTitle("Lost in Translation")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setContentIntent(pendingIntent)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setChannelId(channelId);
                // Both branches post with id 0, so each new notification replaces the one
                // currently shown instead of stacking.
                notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

            }else{
                notificationBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.icona).setContentTitle("Lost in Translation")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(null)
                        .setContentIntent(pendingIntent)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setChannelId(channelId);


                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
            }


        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Log.d("FCM Service", "From: " + remoteMessage.getFrom());
            if (remoteMessage.getNotification() != null) {
                Log.d("FCM Service", "Notification Message Body: " + remoteMessage.getNotification().getBody());
            }

            pendingCount = 1;
            ShortcutBadger
                    .applyCount(this,pendingCount);


            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                Log.d("FCM Service", "Message Notification Body: " + remoteMessage.getNotification().getBody());

                // With a notification payload, a message is shown only if it also carries data,
                // and the text shown is the data's "body", not the notification's own body.
                if(remoteMessage.getData().size()>0){
                    Log.d("FCM Service", "Message data payload: " + remoteMessage.getData());
                    showNotification(remoteMessage.getData().get("body")); //messaggi da notificare

                    //reset locale db:
                    if(remoteMessage.getData().get("body").contains("resetlocaldb")){
                        try {
                            // Replaces the local database with the copy bundled in the assets,
                            // then reopens it so later queries see the restored data.
                            localDatabase.copyDatabaseFromAssets();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        try {
                            localDatabase.openDatabase();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent(this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.putExtra("AvvioDaServizio", "false");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // FLAG_ACTIVITY_NEW_TASK is needed because a service has no activity task
                        // of its own to start MainActivity into.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        return;

                    }



                }
            } else {
                if (remoteMessage.getData().size() > 0) {
                    Log.d("FCM Service", "Message data payload: " + remoteMessage.getData());

                    showNotification(remoteMessage.getData().get("body")); //messaggi da notificare

                }
            }
            // The stored list-screen context is cast to Activity; restartActivity is called only
            // when one is stored.
            if( ListaPartiteActivity.context!=null){
                //ripristino la lista delle partite per aggiornarne lo stato
                ListaPartiteActivity.restartActivity((Activity) ListaPartiteActivity.context);
            }



        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


}
