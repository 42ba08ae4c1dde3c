package com.da.software.lostintranslationgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

/** The polling service, the daily alarm, push handling, the token registry. */
public class BackgroundJobsTest extends AppJobsSupport {

    /**
     * The most recently posted notification, or null when none has been posted.
     */
    static Notification lastNotification() {
        java.util.List<Notification> all = shadowOf((NotificationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    static String text(Notification notification) {
        // Expects the notification to carry EXTRA_TEXT.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    static Intent tapOpens(Notification notification) {
        // The intent wrapped by the notification's PendingIntent, that is, the screen a tap would
        // open.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** A notice another player's app leaves for me on the server. */
    static void notice(String from, String to, int game, String stato) throws Exception {
        server("INSERT INTO `litg_richieste` (nickname1,nickname2,id_partita,round,stato,user,data) VALUES ('" + from + "','" + to + "',"
                + game + ",1,'" + stato + "','" + from + "',20250101)");
    }

    /** The polling service started by the settings finds a challenge for me and notifies it; the notice is used up. */
    @Test
    public void pollingNotifiesChallenge() throws Exception {
        String nickname = player();
        String rival = unique("B");
        // Game ids are 800000000 plus the clock's last 8 digits, e.g. nanoTime 1234567890123 gives
        // 867890123, well within int range.
        int game = 800000000 + (int) (System.nanoTime() % 100000000);
        notice(rival, nickname, game, "richiesta");
        LostInTranslationService.NickUtente = null; // a new process: the service loads the player from the settings
        Robolectric.buildService(LostInTranslationService.class).create().startCommand(0, 1);
        // 301 s of main-looper time, so work the service posted for up to five minutes ahead gets
        // to run.
        idle(301);
        Notification notification = lastNotification();
        assertEquals("Challenged by: " + rival + ".", text(notification));
        assertEquals("MainActivity", nextScreenName(tapOpens(notification)));
        // The "<p>OK</p>" line is dropped; "[]" then means no notice for this game is left.
        assertEquals("[]", server("SELECT id FROM litg_richieste WHERE id_partita=" + game).replace("<p>OK</p>\n", ""));
    }

    /** A reset notice clears my games on the server, not those of a player whose nickname has another letter
     *  where mine has an underscore. */
    @Test
    public void pollingResetClearsOnlyMyGames() throws Exception {
        player();
        // In SQL LIKE an underscore matches any single character, so "other" matches "me" read as
        // a pattern; only the exact nickname may be cleared.
        String me = unique("R_"), other = me.replace('_', 'X');
        int game = 800000000 + (int) (System.nanoTime() % 100000000);
        // This game belongs only to "other" and was started today.
        server("INSERT INTO `litg_games` (id_partita,nickname1,nickname2,stato,datainizio) VALUES (" + game + ",'" + other + "','COMPUTER','incorso',"
                + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + ")");
        server("INSERT INTO `litg_richieste` (nickname1,nickname2,id_partita,round,stato,user,data) VALUES ('" + me + "','ADMIN1'," + game
                + ",1,'resetlocaldb','ADMIN1',20250101)");
        LostInTranslationService.NickUtente = me;
        Robolectric.buildService(LostInTranslationService.class).create().startCommand(0, 1);
        idle(301);
        assertEquals("Reset partite per nuovo aggiornamento", text(lastNotification()));
        // Every returned row contains "id", so this holds while the other player's game is still
        // there.
        assertTrue(server("SELECT id FROM litg_games WHERE nickname1='" + other + "'").contains("id"));
    }

    /** Each kind of notice has its text and effect (accepted game in progress, chat opens the chat). */
    @Test
    public void pollingNoticeTexts() throws Exception {
        String nickname = player();
        String rival = unique("B");
        int game = 800000000 + (int) (System.nanoTime() % 100000000);
        LitgDatabaseHelper db = new LitgDatabaseHelper(app);
        db.openDatabase();
        // A local game still waiting, so the "accettata" notice has a game to move to "incorso".
        db.executeSql("INSERT INTO Partite (id_partita,round,nickname1,nickname2,tipogame,stato,datainizio) VALUES (" + game + ",1,'"
                + nickname + "','" + rival + "','Classica','attesa'," + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + ")");
        LostInTranslationService.NickUtente = null;
        Robolectric.buildService(LostInTranslationService.class).create().startCommand(0, 1);
        String[][] cases = {{"accettata", "Challenge accepted by: " + rival + "."}, {"fineturno", "Round N.1 completed da " + rival},
                {"turno", "It's your turn. Game against " + rival}, {"chat", "New chat msg from " + rival}};
        for (String[] c : cases) {
            notice(rival, nickname, game, c[1].startsWith("New chat") ? "chat" : c[0]);
            // Each notice gets its own 302 s poll window; each case checks only the latest
            // notification.
            idle(302);
            assertEquals(c[1], text(lastNotification()));
        }
        // The "accettata" notice turned the waiting game into one in progress.
        assertEquals("incorso", local("Select stato,round FROM Partite WHERE id_partita=" + game)[0]);
        Intent chat = tapOpens(lastNotification());
        assertEquals("ChatActivity", nextScreenName(chat));
        assertEquals(rival, chat.getStringExtra("aNickname"));
    }

    /** The menu sets the daily 10:00 alarm; when it rings, a game I left unplayed for days is pushed to me as expiring,
     *  and a game both played is listed as already checked; the expiry notice reaches the server also when the polling service
     *  isn't running, and a notice waiting there stays; the alarm rings again the next day. */
    @Test
    public void dailyAlarmRemindsExpiringGame() throws Exception {
        String nickname = player();
        // player() opened the menu, which scheduled this alarm.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(10, at.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Intent rings = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(Alarm.class.getName(), rings.getComponent().getClassName());
        String rival = unique("B");
        int played = 700000000 + (int) (System.nanoTime() % 100000000), unplayed = played + 1;
        LitgDatabaseHelper db = new LitgDatabaseHelper(app);
        db.openDatabase();
        for (int game : new int[] {played, unplayed}) {
            // Both games started long ago; "played" has results from both players, "unplayed" only
            // from the rival.
            db.executeSql("INSERT INTO Partite (id_partita,round,nickname1,nickname2,tipogame,stato,risultato1,risultato2,datainizio) VALUES ("
                    + game + ",1,'" + nickname + "','" + rival + "','Classica','incorso','" + (game == played ? "3,5" : "") + "','4,2',20200101)");
        }
        // A notice of another kind, for a third game id, which the alarm must leave in place.
        notice(rival, nickname, unplayed + 1, "rifiutata");
        pushes.clear();
        // No helper is held by the service, as when the service isn't running.
        LostInTranslationService.dbHelper = null;
        new Alarm().onReceive(app, rings);
        assertTrue(server("SELECT stato FROM litg_richieste WHERE id_partita=" + unplayed).contains("inscadenza"));
        assertTrue(server("SELECT stato FROM litg_richieste WHERE id_partita=" + (unplayed + 1)).contains("rifiutata"));
        // Only the game both players played is written to elencoscadute.
        assertEquals(String.valueOf(played), local("Select Scadute_id,DataChk FROM elencoscadute ")[0]);
        // Exactly one push, worded as the expiry text followed by the rival's nickname.
        assertTrue(pushesSent(1).toString(), pushes.size() == 1 && pushes.get(0).contains(app.getString(R.string.inscadenza) + " " + rival));
        alarm.operation.send(); // today's ring, then tomorrow's
        alarm.operation.send();
    }

    /** An FCM message as the platform hands it to the app: a notification and a data payload with the same body. */
    static void push(String body) {
        android.os.Bundle message = new android.os.Bundle();
        // "gcm.notification.body" makes it a notification message; "body" repeats the same text as
        // data.
        message.putString("from", "fcm");
        message.putString("gcm.notification.body", body);
        message.putString("body", body);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new com.google.firebase.messaging.RemoteMessage(message));
    }

    /** A push arriving while the app is not running is shown as a notification that opens the app; silent when the
     *  notification sound is turned off. */
    @Test
    public void pushShowsNotification() throws Exception {
        player();
        // With a null app context the app is treated as not running.
        FcmMessenger.appContext = null;
        push("Challenge accepted by ROBOT^.");
        Notification notification = lastNotification();
        assertEquals("Challenge accepted by ROBOT^.", text(notification));
        Intent tap = tapOpens(notification);
        assertEquals("MainActivity", nextScreenName(tap));
        assertEquals("true", tap.getStringExtra("AvvioDaServizio"));
        LitgDatabaseHelper db = new LitgDatabaseHelper(app);
        db.openDatabase();
        // Turns the notification sound off before the second push.
        db.executeSql("UPDATE Impostazioni SET suononotifica = 0");
        push("Challenge accepted by ROBOT^.");
        assertEquals(null, lastNotification().sound);
    }

    /** A chat push, as the sender's app words it, shows its text and carries sender and game; a reset push
     *  restores the shipped local database and restarts the app. */
    @Test
    public void pushTextRouting() throws Exception {
        player();
        // The text is built by the same code the sender uses, with the chat's sender and game id
        // in tab-separated fields.
        push(new FcmMessenger(app).buildNotificationText("chat\tROBOT^\t42", "ROBOT^", 1));
        Notification notification = lastNotification();
        assertEquals(app.getString(R.string.chat) + " ROBOT^", text(notification));
        assertEquals("ROBOT^", tapOpens(notification).getStringExtra("chat"));
        assertEquals("42", tapOpens(notification).getStringExtra("id_partita"));
        push("resetlocaldb");
        // The shipped database has no player, so the nickname reads null.
        assertEquals(null, local("Select nickname,livello FROM Impostazioni ")[0]);
        assertEquals("MainActivity", nextScreenName(nextScreen()));
    }

    /** The player's entry in the Firebase user registry, or null. */
    static UserInfo registered(String nickname) {
        // A one-element array lets the anonymous listener hand its result out.
        UserInfo[] found = new UserInfo[1];
        FirebaseDatabase.getInstance().getReference().child("users/" + nickname).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                found[0] = snapshot.getValue(UserInfo.class);
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener runs on the main looper; if it never fires, null is returned.
        idle(1);
        return found[0];
    }

    /** A refreshed token is saved in the registry under the running player's nickname (loaded by the splash), and
     *  pushes to that player use it; before the app has loaded a player nothing is saved. The messenger reads the same language
     *  pair and still words its messages afterwards. */
    @Test
    public void tokenRefreshRegistersPlayer() throws Exception {
        String nickname = player();
        // The entry is cleared so that only what this refresh writes is seen.
        FirebaseDatabase.getInstance().getReference().child("users/" + nickname).setValue(null);
        // An empty nickname means no player has been loaded yet.
        MainActivity.nickname = "";
        FirebaseIDService service = Robolectric.buildService(FirebaseIDService.class).create().get();
        service.onTokenRefresh();
        assertEquals(null, registered(nickname));
        Robolectric.buildActivity(MainActivity.class).setup();
        // Seven seconds for the splash to load the player and open its next screen, which is then
        // discarded.
        idle(7);
        nextScreen();
        FirebaseDatabase.getInstance().getReference().child("users/" + nickname).setValue(null);
        service.onTokenRefresh();
        UserInfo entry = registered(nickname);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, entry.getTokenId());
        assertEquals("Spa->Eng", entry.language);
        FcmMessenger messenger = new FcmMessenger(app);
        assertEquals(entry.language, messenger.getLanguagePair());
        assertEquals(app.getString(R.string.inscadenza) + " " + nickname, messenger.buildNotificationText("inscadenza", nickname, 1));
        pushes.clear();
        new FcmMessenger(app).fetchNickname(nickname, "hello");
        // The push must be addressed to the registered token.
        assertTrue(pushesSent(1).size() == 1 && pushes.get(0).contains("\"to\":\"" + token + "\""));
    }
}
