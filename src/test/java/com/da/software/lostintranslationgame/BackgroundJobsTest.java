package com.da.software.lostintranslationgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 36 (polling service), 37 (daily alarm), 38 (push handling), 39 (token registry). */
public class BackgroundJobsTest extends JobsSupportA {

    static Notification lastNotification() {
        java.util.List<Notification> all = shadowOf((NotificationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    static Intent tapOpens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** A notice another player's app leaves for me on the server. */
    static void notice(String from, String to, int game, String stato) throws Exception {
        server("INSERT INTO `litg_richieste` (nickname1,nickname2,id_partita,round,stato,user,data) VALUES ('" + from + "','" + to + "',"
                + game + ",1,'" + stato + "','" + from + "',20250101)");
    }

    /** Job 36: the polling service started by the settings finds a challenge for me and notifies it; the notice is used up. */
    @Test
    public void pollingNotifiesChallenge() throws Exception {
        String nickname = player();
        String rival = unique("B");
        int game = 800000000 + (int) (System.nanoTime() % 100000000);
        notice(rival, nickname, game, "richiesta");
        LostInTranslationService.NickUtente = null;
        Robolectric.buildService(LostInTranslationService.class).create().startCommand(0, 1);
        idle(301);
        Notification notification = lastNotification();
        assertEquals("Challenged by: " + rival + ".", text(notification));
        assertEquals("MainActivity", nextScreenName(tapOpens(notification)));
        assertEquals("[]", server("SELECT id FROM litg_richieste WHERE id_partita=" + game).replace("<p>OK</p>\n", ""));
    }

    /** Job 36 checks: each kind of notice has its text and effect (accepted game in progress, chat opens the chat). */
    @Test
    public void pollingNoticeTexts() throws Exception {
        String nickname = player();
        String rival = unique("B");
        int game = 800000000 + (int) (System.nanoTime() % 100000000);
        LitgDatabaseHelper db = new LitgDatabaseHelper(app);
        db.openDatabase();
        db.executeSql("INSERT INTO Partite (id_partita,round,nickname1,nickname2,tipogame,stato,datainizio) VALUES (" + game + ",1,'"
                + nickname + "','" + rival + "','Classica','attesa',20250101)");
        LostInTranslationService.NickUtente = null;
        Robolectric.buildService(LostInTranslationService.class).create().startCommand(0, 1);
        String[][] cases = {{"accettata", "Challenge accepted by: " + rival + "."}, {"fineturno", "Round N.1 completed da " + rival},
                {"turno", "It's your turn. Game against " + rival}, {"chat", "New chat msg from " + rival}};
        for (String[] c : cases) {
            notice(rival, nickname, game, c[1].startsWith("New chat") ? "chat" : c[0]);
            idle(302);
            assertEquals(c[1], text(lastNotification()));
        }
        assertEquals("incorso", local("Select stato,round FROM Partite WHERE id_partita=" + game)[0]);
        Intent chat = tapOpens(lastNotification());
        assertEquals("ChatActivity", nextScreenName(chat));
        assertEquals(rival, chat.getStringExtra("aNickname"));
    }
}
