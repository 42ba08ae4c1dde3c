/*
 * Drives the settings screen, the developer tools and the dictionary update through their real
 * screens, then reads the results back from the local Impostazioni table with setting and local,
 * and from the server. Each test starts from a player made by player(), or from the developer
 * nickname DEVUSER1. Back on the settings screen is the step the tests check for the saved
 * language pair and for the jump to the menu. The dictionary test adds a version row on the server
 * and deletes it in a finally block, so a failing run does not leave it for the next one.
 */
package com.da.software.lostintranslationgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;

/** Settings, developer tools, the dictionary update. */
public class SettingsJobsTest extends AppJobsSupport {

    /**
     * Returns the first column of the first row that local gives back, so one call reads one
     * setting of the single Impostazioni row.
     */
    static String setting(String column) throws Exception {
        return local("Select " + column + ",ID FROM Impostazioni ")[0];
    }

    /** Sounds, notification sound, interval and language pair are saved; the interval restarts the polling service. */
    @Test
    public void settingsAreSaved() throws Exception {
        String nickname = player();
        tapRow(menu(nickname, false), 4);
        ImpostazioniActivity settings = openNext(ImpostazioniActivity.class);
        idle(1);
        // For an ordinary player the local-table button stays hidden; developerTools below uses
        // DEVUSER1 to reach it.
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.LocalDB).getVisibility());
        settings.findViewById(R.id.chksuoni).performClick();
        settings.findViewById(R.id.chksuononotifiche).performClick();
        ((Spinner) settings.findViewById(R.id.spinner)).setSelection(4);
        ((Spinner) settings.findViewById(R.id.spinnerLingua)).setSelection(1);
        ((Spinner) settings.findViewById(R.id.spinnerLingua2)).setSelection(0);
        idle(1);
        // Each click flips its check box from its starting state, so the audio and
        // notification-sound settings read "0" afterwards.
        assertEquals("0", setting("audio"));
        assertEquals("0", setting("suononotifica"));
        // Spinner position 4 is stored as 4 + 1 = "5"; settingsRules checks the same
        // position-plus-one rule for every position.
        assertEquals("5", setting("notifiche"));
        // A new interval starts the polling service. The short class name of a component in the
        // app's own package begins with a dot, which substring(1) drops.
        assertEquals("LostInTranslationService", shadowOf(app).getNextStartedService().getComponent().getShortClassName().substring(1));
        settings.onBackPressed();
        // The language pair chosen with the two spinners (positions 1 and 0) is checked after
        // Back, where it reads "10".
        assertEquals("10", setting("user_default"));
        Intent next = nextScreen();
        assertEquals("MenuActivity", nextScreenName(next));
        assertEquals(nickname, next.getStringExtra("SNickname"));
    }

    /** Every interval has its code, the check box turns notifications off, one language on both sides blocks Back. */
    @Test
    public void settingsRules() throws Exception {
        String nickname = player();
        ImpostazioniActivity settings = open(ImpostazioniActivity.class, new Intent().putExtra("SNickname", nickname).putExtra("Livello", 1));
        Spinner interval = settings.findViewById(R.id.spinner);
        // Going down from 7 to 0 makes each selection differ from the one before it. For example,
        // position 7 stores "8" and position 0 stores "1".
        for (int position = 7; position >= 0; position--) {
            interval.setSelection(position);
            idle(1);
            assertEquals(String.valueOf(position + 1), setting("notifiche"));
        }
        // Clicking the notifications check box stores "0" in place of the interval code.
        settings.findViewById(R.id.chknotifiche).performClick();
        assertEquals("0", setting("notifiche"));
        ((Spinner) settings.findViewById(R.id.spinnerLingua)).setSelection(3);
        ((Spinner) settings.findViewById(R.id.spinnerLingua2)).setSelection(3);
        idle(1);
        // Both language spinners are set to index 3, so Back shows the same-language alert and
        // opens no screen.
        settings.onBackPressed();
        assertEquals("It can not be translated in the same language!", alertText());
        assertEquals(null, nextScreen());
    }

    /** Off line: the menu refuses the settings. */
    @Test
    public void offlineMenuRefusesSettings() {
        offline();
        // Menu row 4 is the settings entry. Offline, it shows the alert and queues no screen.
        tapRow(menu("U OFFLINE", false), 4);
        assertEquals("No internet connection. You can not change the settings.", alertText());
        assertEquals(null, nextScreen());
    }

    /** A developer sees the local tables, sends a remote reset to a player, and logs out (local data gone, exit screen). */
    @Test
    public void developerTools() throws Exception {
        String player = player();
        Intent developer = new Intent().putExtra("SNickname", "DEVUSER1").putExtra("Livello", 1);
        ImpostazioniActivity settings = open(ImpostazioniActivity.class, developer);
        settings.findViewById(R.id.LocalDB_impostazioni).performClick();
        LocalDBActivity table = openNext(LocalDBActivity.class);
        TableLayout rows = table.findViewById(R.id.table_main);
        // The local table shows two rows, a heading and the single Impostazioni row; the first
        // cell of that row matches the stored user_default.
        assertEquals(2, rows.getChildCount());
        TextView firstCell = (TextView) ((android.view.ViewGroup) ((TableRow) rows.getChildAt(1)).getChildAt(0)).getChildAt(0);
        assertEquals(setting("user_default"), firstCell.getText().toString());
        settings = open(ImpostazioniActivity.class, developer);
        ((android.widget.EditText) settings.findViewById(R.id.EditNickname)).setText(player);
        // Clearing the recorded pushes first makes the count that follows cover only the reset
        // push.
        pushes.clear();
        settings.findViewById(R.id.reset).performClick();
        // Exactly one push is expected. It carries the resetlocaldb command and this device's
        // messaging token, which is the token of the player registered by player().
        assertTrue(pushes.toString(), pushesSent(1).size() == 1 && pushes.get(0).contains("resetlocaldb")
                && pushes.get(0).contains(com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken()));
        settings.findViewById(R.id.blogout).performClick();
        assertEquals("SpotActivity", nextScreenName(nextScreen()));
        // After logout the stored nickname is null, which shows the local data was wiped.
        assertEquals(null, local("Select nickname,livello FROM Impostazioni ")[0]);
    }

    /** A newer dictionary on the server is downloaded when the menu is opened with Start (not otherwise), merged in,
     *  and the player told. */
    @Test
    public void dictionaryUpdate() throws Exception {
        String nickname = player();
        // The value is 2 plus the current Unix seconds modulo one million, so each run uses a
        // fresh version above 1. At 1700123456 seconds it gives 2 + 123456 = 123458.
        int version = 2 + (int) (System.currentTimeMillis() / 1000 % 1000000);
        MenuActivity menu = menu(nickname, false);
        new ServerRequestTask(menu).sendQuery("INSERT INTO `litg_updatedb` (versione) VALUES (" + version + ")");
        try {
            menu(nickname, false);
            // Opened without Start, the menu does not check for a new dictionary, so no progress
            // dialog exists.
            assertEquals(null, MenuActivity.progressDialog);
            menu(nickname, true);
            // The download runs in the background. The loop polls for up to 50 × 100 ms = 5 s
            // until the alert ends with the version as a decimal, for example "123458.0".
            for (int i = 0; i < 50 && !("" + alertText()).endsWith(version + ".0"); i++) {
                Thread.sleep(100);
                idle(1);
            }
            assertEquals(app.getString(R.string.Updated_Dizionario) + version + ".0", alertText());
            assertEquals(String.valueOf(version), setting("DB_version"));
            // After the merge the dictionary holds at least 630 entries, and the server records
            // this player against the new version.
            assertTrue(Integer.parseInt(local("Select count(*),min(ID) FROM Dizionario ")[0]) >= 630);
            assertTrue(server("SELECT user FROM litg_updatedb WHERE versione=" + version).contains(nickname));
        } finally {
            new ServerRequestTask(menu).sendQuery("DELETE FROM `litg_updatedb` WHERE versione = " + version);
        }
    }
}
