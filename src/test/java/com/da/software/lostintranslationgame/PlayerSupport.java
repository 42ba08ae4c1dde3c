package com.da.software.lostintranslationgame;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;


import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the match, word and social job tests share: local and server rows, a second device, a player's hands in a round. */
public abstract class PlayerSupport extends GameTestSupport {
    /** The local player of the test. */
    String a;

    /**
     * The last game screen opened. It is static so the next play call can send it to the
     * background.
     */
    private static ActivityController<Game_Activity> game;

    /** Opens the game screen; the one opened before goes to the background first, as on a device (onPause stops its clock). */
    static Game_Activity play(Intent intent) {
        // Only one game screen should count down at a time. Game_Activity's clock fields are
        // static, so two running screens would share them.
        if (game != null) game.pause();
        // setClass points the intent at Game_Activity whatever component it named before. setup
        // runs the screen through create, start and resume.
        game = Robolectric.buildActivity(Game_Activity.class, intent.setClass(RuntimeEnvironment.getApplication(), Game_Activity.class)).setup();
        return game.get();
    }

    /** A game screen left open stops its clock when it goes away; a test's screens never go away. */
    @After
    public void stopGameClock() {
        // gameTimer is static, so a timer left running would keep ticking into the next test.
        if (Game_Activity.gameTimer != null) Game_Activity.gameTimer.cancel();
        // Without this, the next test's first play would pause a screen from a finished test.
        game = null;
    }

    /** One value of the local litgdb.db. */
    String local(String sql) throws Exception {
        LitgDatabaseHelper db = new LitgDatabaseHelper(app);
        db.openDatabase();
        String[] row = db.queryStrings(sql, 1);
        db.close();
        return row[0];
    }

    /** The server's reply (JSON rows) to a query, sent by the app's own request task. */
    static String server(Activity screen, String sql) throws Exception {
        // Drops the OK marker the reply starts with, leaving only the JSON rows.
        return new ServerRequestTask(screen).sendQuery(sql).replace("<p>OK</p>\n", "");
    }

    /** A second device: its own ANDROID_ID and no local database yet. */
    String newDevice() {
        // Without the local database the app treats this device as new.
        app.deleteDatabase("litgdb.db");
        String device = unique("dev").toLowerCase();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, device);
        return device;
    }

    String deviceId() {
        return Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The player of that device logs in again as the splash does (AccessoActivity with the e-mail), matches recovered. */
    void loginOn(String device) {
        // The database is removed and the ANDROID_ID set before AccessoActivity opens, so the
        // login runs as that device and starts empty.
        app.deleteDatabase("litgdb.db");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, device);
        open(AccessoActivity.class, new Intent().putExtra("email", device));
        // Lets the login finish before its next screen is checked.
        idle(1);
        assertEquals("MenuActivity", nextScreenName(nextScreen()));
    }

    /** Opens the screen an intent names, as Android would. */
    static Activity follow(Intent intent) throws Exception {
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Forgets the screens opened so far. */
    void clearScreens() {
        // nextScreen gives null once no screen is left, which ends the loop.
        while (nextScreen() != null) { }
    }

    static void tapDialog(int button) {
        alert().getButton(button).performClick();
        idle(1);
    }

    static final int YES = AlertDialog.BUTTON_POSITIVE, NO = AlertDialog.BUTTON_NEGATIVE;

    /** Taps the tiles that spell the rest of the current word (after the letters already shown). */
    static void spell(Game_Activity game, String letters) {
        for (char c : letters.toCharArray()) {
            // There are 15 tiles, button1 to button15, so tile i has id "button" + (i + 1). Only
            // the first tile showing the letter is tapped, and a letter found on no tile is
            // skipped without notice.
            for (int i = 0; i < 15; i++) {
                if (Game_Activity.letterSlots[i].equals(String.valueOf(c))) {
                    game.findViewById(game.getResources().getIdentifier("button" + (i + 1), "id", game.getPackageName())).performClick();
                    break;
                }
            }
        }
        idle(4);
    }

    /** Answers the current word once the game clock has started counting (a player needs at least a second). */
    static void answer(Game_Activity game) throws InterruptedException {
        while (Game_Activity.timeLeft >= Game_Activity.maxTime) Thread.sleep(50);
        // Only the part of the word not yet revealed is spelled, e.g. "HOUSE" with "HO" shown taps
        // U, S, E.
        spell(game, Game_Activity.currentWord.substring(game.revealedText.length()));
    }

    /** The search screen as SfidaActivity opens it for a friend's challenge. */
    RicercaAvversarioActivity search(String me, String tipoGame) {
        return open(RicercaAvversarioActivity.class, new Intent().putExtra("SNickname", me).putExtra("Livello", 1)
                .putExtra("Tipo", "Ricerca_Amico").putExtra("TipoGame", tipoGame));
    }

    RicercaAvversarioActivity challenge(String me, String opponent, String tipoGame) {
        RicercaAvversarioActivity search = search(me, tipoGame);
        ((EditText) search.findViewById(R.id.edit_nickname)).setText(opponent);
        search.findViewById(R.id.button_cerca).performClick();
        idle(1);
        return search;
    }

    ListaPartiteActivity list(String me) {
        return open(ListaPartiteActivity.class, new Intent().putExtra("SNickname", me).putExtra("Livello", 1));
    }

    /** A challenges a computer opponent, whose acceptance the list records, and opens the list again. */
    ListaPartiteActivity againstBot(String bot) {
        a = signUp();
        challenge(a, bot, "Classica");
        // This first opening records the bot's acceptance. Its screens are then forgotten, and the
        // second opening shows the recorded game.
        list(a);
        clearScreens();
        return list(a);
    }

    /** The player opens the first game of the list, plays some words and quits; returns the match board it goes to. */
    Intent playAndQuit(ListaPartiteActivity list, int words) throws Exception {
        tapRow(list, 0);
        Game_Activity game = play(nextScreen());
        idle(4);
        for (int i = 0; i < words; i++) answer(game);
        // Back asks for confirmation, and YES is what actually quits the game.
        game.onBackPressed();
        tapDialog(YES);
        return nextScreen();
    }

    /** The menu as a returning player sees it (the first visit sends a new player to the language choice). */
    MenuActivity menu(String me) {
        // The first visit only sends the player to the language choice. The second opening is the
        // real menu.
        open(MenuActivity.class, new Intent().putExtra("SNickname", me).putExtra("Livello", 1));
        clearScreens();
        return open(MenuActivity.class, new Intent().putExtra("SNickname", me).putExtra("Livello", 1));
    }

    Game_Activity training() throws Exception {
        // Row 0 of the menu starts a training game.
        tapRow(menu(signUp()), 0);
        Game_Activity game = play(nextScreen());
        idle(4);
        return game;
    }

    /** Lets the clock of the word run out (the game's own one-second timer takes it from 1 to 0). */
    static void timeOut() throws InterruptedException {
        // With 1 second left, the game's own timer ends the word on its next tick.
        Game_Activity.timeLeft = 1;
        while (Game_Activity.timeLeft > 0) Thread.sleep(50);
        idle(1);
    }
}
