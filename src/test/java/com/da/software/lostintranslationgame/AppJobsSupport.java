package com.da.software.lostintranslationgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;

/** Helpers of the start, account, settings and background job tests: local and server rows, the next screen, pushes sent. */
public abstract class AppJobsSupport extends GameTestSupport {
    /** Bodies of the FCM pushes the app posted (fcm.googleapis.com can't be reached here; this takes its place). */
    static final List<String> pushes = new CopyOnWriteArrayList<>();

    static {
        // Runs once per test class load: every request FcmMessenger.client sends is recorded here
        // and answered with 200 "{}" without leaving the JVM.
        FcmMessenger.client = FcmMessenger.client.newBuilder().addInterceptor(chain -> {
            okio.Buffer body = new okio.Buffer();
            chain.request().body().writeTo(body);
            pushes.add(body.readUtf8());
            return new okhttp3.Response.Builder().request(chain.request()).protocol(okhttp3.Protocol.HTTP_1_1).code(200)
                    .message("OK").body(okhttp3.ResponseBody.create(null, "{}")).build();
        }).build();
    }

    @After
    public void stopSplashTimer() {
        // The splash timer would otherwise keep firing into the next test; clearing it lets the
        // next splash start its own.
        if (MainActivity.timer != null) MainActivity.timer.cancel();
        MainActivity.timer = null;
    }

    /** First row of a local query, as the app reads it. */
    static String[] local(String sql) throws Exception {
        LitgDatabaseHelper db = new LitgDatabaseHelper(org.robolectric.RuntimeEnvironment.getApplication());
        db.openDatabase();
        return db.queryStringPair(sql);
    }

    /** A statement sent to the game server as the app sends it; the reply body. */
    static String server(String sql) throws Exception {
        // URLEncoder writes a space as '+', which the query string reads back as a space.
        return ServerRequestTask.downloadPage("http://www.game-server.example/litg.php?query=" + URLEncoder.encode(sql, "utf-8") + "&tipo=query&id=0");
    }

    /** Opens the screen the app asked for, checking it is the expected one. */
    <T extends Activity> T openNext(Class<T> screen) {
        Intent next = nextScreen();
        assertNotNull("no next screen", next);
        assertEquals(screen.getSimpleName(), nextScreenName(next));
        return open(screen, next);
    }

    /**
     * A null active network makes the app see no connection for the rest of the test.
     */
    void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The player's menu as the avatar choice opens it after sign-up. */
    MenuActivity menu(String nickname, boolean start) {
        Intent intent = new Intent().putExtra("SNickname", nickname).putExtra("Livello", 1);
        if (start) intent.putExtra("Start", "true");
        return open(MenuActivity.class, intent);
    }

    /** A signed-up player past the first menu (language pair left at its default). */
    String player() {
        String nickname = signUp();
        // Each nextScreen() takes the pending started screen away, so later checks see only
        // screens opened after this.
        nextScreen();
        menu(nickname, false);
        nextScreen();
        return nickname;
    }

    /** Runs posted work, then waits (real time, at most 3 s) for the pushes the app hands to its HTTP client. */
    static List<String> pushesSent(int count) throws InterruptedException {
        idle(1);
        // At most 30 naps of 100 ms, about 3 s; returns with fewer bodies if no more arrive, and
        // the list keeps earlier bodies unless cleared.
        for (int i = 0; i < 30 && pushes.size() < count; i++) Thread.sleep(100);
        return pushes;
    }
}
