package com.da.software.lostintranslationgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.security.Permission;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * What the job tests share: the device Robolectric lacks (an ANDROID_ID, sounds MediaPlayer can play, an exit that
 * doesn't end the test JVM), and a user's hands (open a screen, wait, read the dialog, toast or next screen).
 * The server stand-in must be running (stubs/litgserver/start.sh); its data lives across tests, so each test signs up
 * players of its own with unique nicknames.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestSupport {
    /**
     * Shared by all tests in the JVM, so names made within the same millisecond still differ.
     */
    private static int players;
    /** Set when the app asks the JVM to exit (the exit screen and the offline exit do). */
    static volatile boolean exitRequested;
    protected Application app;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        // Each test gets a device id of its own.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, unique("dev").toLowerCase());
        // Every sound reports a length of 100 ms and no preparation delay, so playback doesn't
        // fail on unknown sources.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        exitRequested = false;
        // Every other permission is allowed; only exits are checked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) { }

            @Override
            public void checkExit(int status) {
                // Surefire's own exit at the end of the run must still go through.
                for (StackTraceElement caller : new Throwable().getStackTrace()) {
                    if (caller.getClassName().startsWith("org.apache.maven.surefire")) return;
                }
                // Any other exit is recorded and turned into an exception, which keeps the JVM
                // running.
                exitRequested = true;
                throw new SecurityException("exit");
            }
        });
    }

    /**
     * A name no other test uses: the prefix, the clock modulo 36^4 ms (at most 4 characters) and the counter. With a
     * one-letter prefix it stays within 8 characters, which the games list shows whole, at any hour.
     */
    static String unique(String prefix) {
        // 1679616 = 36^4, so the clock part is at most "zzzz"; e.g. prefix "P", remainder 1679615
        // and counter 12 give "PZZZZ12".
        return (prefix + Long.toString(System.currentTimeMillis() % 1679616L, 36) + (players++)).toUpperCase();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass replaces any component, so an intent taken from nextScreen() can be opened as
        // is.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The next screen the app asked to open, or null. */
    Intent nextScreen() {
        return shadowOf(app).getNextStartedActivity();
    }

    static String nextScreenName(Intent intent) {
        // The short name of an activity in the app's package starts with '.', which is dropped.
        return intent == null ? null : intent.getComponent().getShortClassName().substring(1);
    }

    /** The latest message box shown (progress dialogs left out). */
    static AlertDialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // ProgressDialog extends AlertDialog, so it has to be excluded explicitly.
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) return (AlertDialog) shown.get(i);
        }
        return null;
    }

    static String alertText() {
        AlertDialog alert = alert();
        return alert == null ? null : ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    /** Whether a message box with that text has been shown (the latest one may be another). */
    static boolean shown(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs without a message view are skipped.
            TextView text = dialog.findViewById(android.R.id.message);
            if (dialog instanceof AlertDialog && text != null && message.equals(text.getText().toString())) return true;
        }
        return false;
    }

    static void tapRow(Activity screen, int row) {
        ListView list = screen.findViewById(R.id.list);
        shadowOf(list).performItemClick(row);
        // One second for the work the click posted.
        idle(1);
    }

    static String toastText() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Signs a new player up as a user does on a fresh install: the splash sends the device to LoginActivity,
     * the player types a nickname and taps sign-in. Leaves the player in litg_user and Impostazioni.
     */
    String signUp() {
        String nickname = unique("P");
        String device = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The extras the splash passes for a device that has no player yet.
        LoginActivity login = open(LoginActivity.class,
                new Intent().putExtra("email", device).putExtra("passwd", "x").putExtra("new", "newuser"));
        ((EditText) login.findViewById(R.id.edit_nickname)).setText(nickname);
        login.findViewById(R.id.button_signin).performClick();
        // One second for the sign-in work to finish.
        idle(1);
        return nickname;
    }
}
