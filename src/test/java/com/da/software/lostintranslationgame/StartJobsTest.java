package com.da.software.lostintranslationgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Splash and routing, first-run language, ads and consent, help, tips, exit. */
public class StartJobsTest extends AppJobsSupport {

    /** A new device goes from the splash to the sign-up screen, with its ANDROID_ID as e-mail. */
    @Test
    public void splashSendsNewDeviceToSignUp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // idle(7) lets the splash's delayed routing run before the next screen is read.
        idle(7);
        Intent next = nextScreen();
        assertEquals("LoginActivity", nextScreenName(next));
        assertEquals("newuser", next.getStringExtra("new"));
        assertEquals("x", next.getStringExtra("passwd"));
        assertEquals(android.provider.Settings.Secure.getString(app.getContentResolver(), "android_id"), next.getStringExtra("email"));
    }

    /** The first menu of a new player asks for the language pair, saves it (locally and in the user registry),
     *  offers the tutorial, NO goes to the menu. */
    @Test
    public void firstMenuAsksLanguagePair() throws Exception {
        String nickname = signUp();
        // Drops the screen queued by sign-up, so later reads see only what the menu opens.
        nextScreen();
        choosePair(nickname);
        // The chosen pair is stored locally as user_default "1".
        assertEquals("1", local("Select user_default,ID_Annuncio FROM Impostazioni ")[0]);
        assertEquals("Eng->Ita", BackgroundJobsTest.registered(nickname).language);
        assertEquals(app.getString(R.string.Alert_Help), alertText());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(1);
        Intent next = nextScreen();
        assertEquals("MenuActivity", nextScreenName(next));
        // The menu is opened with Start set, which is the case that later asks for ad consent.
        assertEquals("true", next.getStringExtra("Start"));
    }

    /** The first menu of a new player opens the language choice: English to Italian is saved. */
    private void choosePair(String nickname) throws Exception {
        menu(nickname, false);
        SceltaLingua lingua = openNext(SceltaLingua.class);
        lingua.findViewById(R.id.te).performClick();
        lingua.findViewById(R.id.fi).performClick();
        lingua.findViewById(R.id.button17).performClick();
        // Lets the save finish before the caller checks storage or dialogs.
        idle(1);
    }

    /** On a first launch whose messaging token hasn't come yet: the menu still asks for the language pair, and saving
     *  it still offers the tutorial. */
    @Test
    public void languagePairBeforeTheMessagingToken() throws Exception {
        String nickname = signUp();
        nextScreen();
        // Clears FirebaseInstanceId's private token to act as a token that hasn't come yet. The
        // instance is shared, so the finally block puts the value back for later tests.
        Field token = FirebaseInstanceId.class.getDeclaredField("token");
        token.setAccessible(true);
        Object given = token.get(FirebaseInstanceId.getInstance());
        token.set(FirebaseInstanceId.getInstance(), null);
        try {
            choosePair(nickname);
            assertEquals(app.getString(R.string.Alert_Help), alertText());
        } finally {
            token.set(FirebaseInstanceId.getInstance(), given);
        }
    }

    /** A returning player's menu opened with Start asks for ad consent a second later (no ad is served here). */
    @Test
    public void menuAsksConsentForAds() throws Exception {
        MenuActivity menu = menu(player(), true);
        // Consent is pending right after opening and is settled after idle(2). No ad screen
        // follows.
        assertTrue(menu.consentPending);
        idle(2);
        assertFalse(menu.consentPending);
        assertNull(nextScreen());
    }

    /** The help slides; a tap explains the swipe, a page change moves on by itself, Back offers a demo, NO is the menu;
     *  opened with no help named, the default slides show. */
    @Test
    public void helpSlides() throws Exception {
        HelpActivity help = open(HelpActivity.class, new Intent().putExtra("SNickname", "X").putExtra("Livello", 1).putExtra("Help", "help1"));
        // pager is static on HelpActivity; "help1" gives six slides.
        assertEquals(6, HelpActivity.pager.getAdapter().getCount());
        help.findViewById(R.id.pager).performClick();
        assertEquals(app.getString(R.string.Help_Scroll), alertText());
        HelpActivity.pager.setCurrentItem(1);
        // The page moves from 1 to 2 by itself only after 3.5 s of real time has passed, plus
        // idle(1).
        Thread.sleep(3500);
        idle(1);
        assertEquals(2, HelpActivity.pager.getCurrentItem());
        help.onBackPressed();
        assertEquals(app.getString(R.string.Alert_Allenamento), alertText());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(1);
        assertEquals("MenuActivity", nextScreenName(nextScreen()));
        help = open(HelpActivity.class, new Intent().putExtra("SNickname", "X").putExtra("Livello", 1));
        // Read through the new screen's own view, so the static pager left by the first screen
        // can't answer for it.
        assertEquals(6, ((android.support.v4.view.ViewPager) help.findViewById(R.id.pager)).getAdapter().getCount());
    }

    /** Exit on the menu opens the exit screen, which syncs and, with no ad to show, ends the app. */
    @Test
    public void exitEndsTheApp() throws Exception {
        MenuActivity menu = menu(player(), false);
        // Menu row 5 is Exit.
        tapRow(menu, 5);
        try {
            // Ending the app surfaces here as a SecurityException, which is expected.
            // exitRequested records that the exit happened.
            openNext(SpotActivity.class);
        } catch (SecurityException exit) {
        }
        assertTrue(exitRequested);
    }

    /** The one-time tips come in order, each once: star on the games list, languages on the menu, invite on the challenge. */
    @Test
    public void tipsComeOnceInOrder() throws Exception {
        String nickname = player();
        // The tip counter is the first column. It starts at 0 and reaches 3 after the three tips.
        assertEquals("0", local("Select ID_Annuncio,notifiche FROM Impostazioni ")[0]);
        tapRow(menu(nickname, false), 2);
        openNext(ListaPartiteActivity.class);
        assertEquals(app.getString(R.string.Tips_Star), alertText());
        MenuActivity menu = menu(nickname, false);
        assertEquals(app.getString(R.string.Tips_Lingua), alertText());
        // Forgets the dialogs shown so far, so the next read sees only what the third menu shows,
        // which must be no tip.
        org.robolectric.shadows.ShadowDialog.reset();
        menu(nickname, false);
        assertNull(alertText());
        tapRow(menu, 1);
        tapRow(openNext(PartiteActivity.class), 1);
        openNext(SfidaActivity.class);
        assertEquals(app.getString(R.string.Tips_Invito), alertText());
        assertEquals("3", local("Select ID_Annuncio,notifiche FROM Impostazioni ")[0]);
    }

    /** A device already registered goes to the login screen; a notification tap goes to the games list. */
    @Test
    public void splashRoutesKnownDevice() throws Exception {
        String nickname = player();
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(7);
        Intent next = nextScreen();
        assertEquals("AccessoActivity", nextScreenName(next));
        assertEquals(android.provider.Settings.Secure.getString(app.getContentResolver(), "android_id"), next.getStringExtra("email"));
        // No idle here: a notification launch routes at once, inside setup.
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("AvvioDaServizio", "true")).setup();
        next = nextScreen();
        assertEquals("ListaPartiteActivity", nextScreenName(next));
        assertEquals(nickname, next.getStringExtra("SNickname"));
    }

    /**
     * The splash's timer, at its second run (a minute on, while the splash is still up), shows its loading
     * dialog and a toast and opens the stored player's menu; the splash's dialogs go with it.
     */
    @Test
    public void splashLeavesAtTheTimersSecondRun() throws Exception {
        String nickname = player();
        // Only dialogs shown from here on are counted as the splash's own.
        int before = ShadowDialog.getShownDialogs().size();
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
        idle(7);
        while (MainActivity.slowCheckCount < 1) Thread.sleep(10);
        // Runs the task a second time directly instead of waiting a minute. join() makes its work
        // finish before idle(1) lets the posted UI steps run.
        Thread secondRun = new Thread(MainActivity.timerTask);
        secondRun.start();
        secondRun.join();
        idle(1);
        boolean menu = false;
        // Several screens may be queued; the player's menu only has to be among them.
        for (Intent next = nextScreen(); next != null; next = nextScreen()) {
            menu |= "MenuActivity".equals(nextScreenName(next)) && nickname.equals(next.getStringExtra("SNickname"));
        }
        assertTrue(menu);
        assertEquals("Slow or no Internet access.", toastText());
        List<Dialog> shown = ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size());
        // Two dialogs are expected, and destroying the splash must close both.
        assertEquals(2, shown.size());
        splash.destroy();
        for (Dialog dialog : shown) assertFalse(dialog.isShowing());
    }

    /** Offline: the splash opens the menu in training mode. */
    @Test
    public void splashOfflineOpensTrainingMenu() {
        offline();
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(7);
        Intent next = nextScreen();
        assertEquals("MenuActivity", nextScreenName(next));
        // Offline, the nickname is "U OFFLINE" and the level is 1.
        assertEquals("U OFFLINE", next.getStringExtra("SNickname"));
        assertEquals(1, next.getIntExtra("Livello", 0));
    }

    /** A missing target language is refused; one language can't be both source and target. */
    @Test
    public void languagePairNeedsTwoLanguages() throws Exception {
        SceltaLingua lingua = open(SceltaLingua.class, new Intent().putExtra("SNickname", "X").putExtra("Livello", 1));
        // Only one group is set before saving, so the save is refused with an alert.
        lingua.findViewById(R.id.ts).performClick();
        lingua.findViewById(R.id.button17).performClick();
        assertEquals(app.getString(R.string.Alert_Lingua), alertText());
        // A pick in one group unchecks the matching pick in the other, as the method's doc states.
        lingua.findViewById(R.id.fs).performClick();
        assertFalse(((android.widget.RadioButton) lingua.findViewById(R.id.ts)).isChecked());
        lingua.findViewById(R.id.tf).performClick();
        lingua.findViewById(R.id.fe).performClick();
        lingua.findViewById(R.id.fs).performClick();
        assertFalse(((android.widget.RadioButton) lingua.findViewById(R.id.fe)).isChecked());
    }

    /** Offline: Exit ends the app at once. */
    @Test
    public void offlineExitEndsAtOnce() {
        offline();
        MenuActivity menu = menu("U OFFLINE", false);
        try {
            tapRow(menu, 5);
        } catch (SecurityException exit) {
        }
        assertTrue(exitRequested);
        // Offline, Exit opens no exit screen before ending.
        assertNull(nextScreen());
    }
}
