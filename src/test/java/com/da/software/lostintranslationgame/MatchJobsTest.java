/*
 * Runs the match flows end to end through the real screens, as a player would: it taps rows and
 * buttons, then checks the next screen's intent, the latest alert or toast, the server tables
 * (litg_games, litg_richieste, litg_user) and the local tables (Partite, Impostazioni, Eliminate).
 * Most tests start with twoPlayers, which fills the shared fields b, devA and devB and leaves A as
 * the local player. loginOn then switches devices, so B can act between A's steps. The order
 * matters: a challenge must exist on the server before B's games list can offer it, and B must
 * accept before either player's row opens a round.
 */
package com.da.software.lostintranslationgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

/** Challenges, the duel's words, the games list and its controls, opening a game, the match board. */
public class MatchJobsTest extends PlayerSupport {
    /**
     * b is the challenged player's nickname, and devA and devB are the ANDROID_IDs given by
     * newDevice. Only twoPlayers sets them, so tests that sign up a single player must not read
     * them.
     */
    String b, devA, devB;

    /** Two players on one server: B signs up on one device, then A on another (A stays the local player). */
    void twoPlayers() {
        // B goes first so that A's sign-up comes last; signUp leaves its player in litg_user and
        // Impostazioni, which makes A the local player.
        devB = newDevice();
        b = signUp();
        devA = newDevice();
        a = signUp();
        // Clears the screens the sign-ups opened, so the test's first nextScreen reads only what
        // it triggers itself.
        clearScreens();
    }

    /** A challenges B to a classic match and B, on its device, accepts it in the games list. */
    ListaPartiteActivity acceptedClassic() {
        twoPlayers();
        // B is challenged while A's device is current; B only sees it after switching to devB and
        // opening the list, where job16 shows the prompt is the Alert_Accettare_Sfida question.
        challenge(a, b, "Classica");
        loginOn(devB);
        list(b);
        tapDialog(YES);
        // The list is opened again after accepting, so the caller gets rows that already include
        // the accepted match.
        clearScreens();
        return list(b);
    }

    static String rowText(ListaPartiteActivity list, int row) {
        // Builds row views through the adapter with no recycled view, so this reads the text even
        // when the list was never laid out. An example is "B (Round:1)" from job15.
        ListView rows = list.findViewById(R.id.list);
        return ((android.widget.TextView) rows.getAdapter().getView(row, null, rows).findViewById(R.id.scritta)).getText().toString();
    }

    /** Number of the match's server rows that match a condition. */
    String serverCount(Activity screen, String where) throws Exception {
        // Keeps only the digits of the server's reply. The reply has the JSON form seen in the
        // avatar check of job17, so a count reply of [{"n":"3"}] becomes "3". The condition is
        // pasted into the query as it is given.
        return server(screen, "SELECT count(*) AS n FROM litg_games WHERE " + where).replaceAll("\\D", "");
    }

    @Test
    public void job12_challengeAFriendByNameFromTheModesScreen() throws Exception {
        twoPlayers();
        // Row 2 of the modes screen leads to the friend search (Tipo Ricerca_Amico), and row 0 of
        // the next screen picks the classic mode.
        tapRow(open(PartiteActivity.class, new Intent().putExtra("SNickname", a).putExtra("Livello", 1)), 2);
        Intent sfida = nextScreen();
        assertEquals("Ricerca_Amico", sfida.getStringExtra("Tipo"));
        tapRow(follow(sfida), 0);
        Intent ricerca = nextScreen();
        assertEquals("Classica", ricerca.getStringExtra("TipoGame"));
        RicercaAvversarioActivity search = (RicercaAvversarioActivity) follow(ricerca);
        ((EditText) search.findViewById(R.id.edit_nickname)).setText(b.toLowerCase());
        search.findViewById(R.id.button_cerca).performClick();
        idle(1);
        assertEquals("ListaPartiteActivity", nextScreenName(nextScreen()));
        assertEquals("New game against " + b + " in 'Games in progress'", alertText());
        String mine = "nickname1='" + a + "' AND nickname2='" + b + "'";
        // A classic match creates three rounds in 'attesa'. All three have parole1 equal to
        // parole2, so both players get the same words, and the word list is longer than nine
        // characters.
        assertEquals("3", serverCount(search, mine + " AND stato='attesa' AND tipogame='Classica' AND parole1=parole2 AND length(parole1)>9"));
        assertTrue(server(search, "SELECT stato FROM litg_richieste WHERE " + mine).contains("richiesta"));
        assertEquals("3", local("SELECT count(*) FROM Partite WHERE " + mine + " AND stato='attesa'"));

        // A second search screen reads the recent-opponents list. B is its first entry, and
        // picking it fills the nickname field.
        search = search(a, "Classica");
        search.findViewById(R.id.recenti).performClick();
        assertEquals(b, alert().getListView().getAdapter().getItem(0));
        shadowOf(alert().getListView()).performItemClick(0);
        assertEquals(b, ((EditText) search.findViewById(R.id.edit_nickname)).getText().toString());
    }

    @Test
    public void challengeChecks() throws Exception {
        twoPlayers();
        RicercaAvversarioActivity search = search(a, "Classica");
        search.findViewById(R.id.recenti).performClick();
        // With no challenge made yet, the recent list is empty and the button only explains that.
        assertEquals("It was not found any recent opponent!", alertText());
        challenge(a, "", "Classica");
        // Only the empty nickname is reported by a toast; every later rejection here is read from
        // an alert.
        assertEquals("The nickname can not be empty!", toastText());
        challenge(a, a, "Classica");
        assertEquals("The opponent's nickname can not be the same as yours!", alertText());
        challenge(a, "A B", "Classica");
        assertEquals("The nickname can not contain a space character!", alertText());
        challenge(a, "O'NEIL", "Classica");
        assertEquals("The nickname can not contain the character '", alertText());
        // The first three letters of B plus a wrong tail still get a suggestion starting with
        // those letters. With two extra letters in front, no suggestion is offered.
        challenge(a, b.substring(0, 3) + "ZZZZ", "Classica");
        assertTrue(alertText(), alertText().startsWith("Nickname opponent not found. Did you mean: " + b.substring(0, 3)));
        challenge(a, "QQ" + b, "Classica");
        assertEquals("Nickname opponent not found.", alertText());
        // The duel comes first, so the classic challenge that follows is refused: one match per
        // pair. The count of 3 shows that only the duel's three rounds exist.
        challenge(a, b, "Duello");
        challenge(a, b, "Classica");
        assertEquals("It is already on a game with " + b + ". You can not start another.", alertText());
        assertEquals("3", serverCount(search, "nickname1='" + a + "' AND nickname2='" + b + "'"));
    }

    @Test
    public void job11_aRandomOpponentIsChallenged() throws Exception {
        String me = signUp();
        clearScreens();
        // Row 1 of the modes screen is the random opponent (Tipo Avversario_Casuale), and this
        // test needs only one signed-up player.
        tapRow(open(PartiteActivity.class, new Intent().putExtra("SNickname", me).putExtra("Livello", 1)), 1);
        Intent sfida = nextScreen();
        assertEquals("Avversario_Casuale", sfida.getStringExtra("Tipo"));
        tapRow(follow(sfida), 0);
        Activity search = follow(nextScreen());
        idle(1);
        assertEquals("ListaPartiteActivity", nextScreenName(nextScreen()));
        // The chosen opponent is read from a static of the search screen, since the test cannot
        // know in advance who will be picked.
        String opponent = RicercaAvversarioActivity.opponentNickname;
        assertEquals("New game against " + opponent + " in 'Games in progress'", alertText());
        assertEquals("3", serverCount(search, "nickname1='" + me + "' AND nickname2='" + opponent + "'"));
        // Nicknames ending in '^' are the bots (LEO^ in later tests), whose request row is already
        // 'accettata'.
        if (opponent.endsWith("^")) {
            assertTrue("a bot accepts at once", server(search, "SELECT stato FROM litg_richieste WHERE nickname1='" + me + "'").contains("accettata"));
        }
        // Challenges again, up to six more times, until the limit alert appears. Past the limit
        // the app sends the player back to MenuActivity.
        for (int i = 0; i < 6 && !shown("Maximum number of games in progress!"); i++) {
            open(RicercaAvversarioActivity.class, sfida.setClass(app, RicercaAvversarioActivity.class).putExtra("TipoGame", "Classica"));
            idle(1);
        }
        assertTrue(shown("Maximum number of games in progress!"));
        assertEquals("MenuActivity", nextScreenName(nextScreen()));

        // "U OFFLINE" is the nickname these tests use to reach the no-connection branch.
        tapRow(open(PartiteActivity.class, new Intent().putExtra("SNickname", "U OFFLINE").putExtra("Livello", 1)), 1);
        assertEquals("No internet connection. You can play only in 'Practice mode'.", alertText());
    }

    @Test
    public void job13_theDuelChallengerChoosesTheNineWords() throws Exception {
        twoPlayers();
        challenge(a, b, "Duello");
        // A duel opens the word choice before the games list. Its "successiva" is partiteincorso,
        // and Round is passed as the string "1".
        Intent choice = nextScreen();
        assertEquals("SceltaParoleActivity", nextScreenName(choice));
        assertEquals("partiteincorso", choice.getStringExtra("successiva"));
        assertEquals("1", choice.getStringExtra("Round"));
        SceltaParoleActivity words = (SceltaParoleActivity) follow(choice);
        // No local row is left with sincronizzataserver=0, so the rounds reach the server before
        // any word is picked.
        assertEquals("the new match's rounds are uploaded as the choice opens", "0", local("SELECT count(*) FROM Partite WHERE sincronizzataserver=0"));
        words.findViewById(R.id.findSelected).performClick();
        assertEquals("You must select 9 words.", toastText());
        ListView list = words.findViewById(R.id.listView1);
        // 27 words are offered and 9 must be ticked. The loop ticks ten: the ninth tick prompts
        // for confirmation and the tenth is refused, leaving the counter at 9/9.
        assertEquals(27, list.getAdapter().getCount());
        String chosen = ",";
        for (int row = 0; row < 10; row++) {
            CheckBox box = list.getAdapter().getView(row, null, list).findViewById(R.id.checkBox1);
            box.performClick();
            // Ids are collected as ",id1,...,id9," because that is the form stored in parole2.
            if (row < 9) chosen += ((WordItem) box.getTag()).getId() + ",";
            if (row == 8) assertEquals("Click 'Completed selection' to confirm.", toastText());
        }
        assertEquals("Maximum number of selected words.", toastText());
        assertEquals("9/9", ((android.widget.TextView) words.findViewById(R.id.numero)).getText().toString());
        words.findViewById(R.id.findSelected).performClick();
        assertEquals("ListaPartiteActivity", nextScreenName(nextScreen()));
        String round1 = "nickname1='" + a + "' AND nickname2='" + b + "' AND round=1";
        // A's choice lands in parole2, the words B will play, and the request moves to 'turno'.
        assertTrue(server(words, "SELECT parole2 FROM litg_games WHERE " + round1).contains(chosen));
        assertEquals(chosen, local("SELECT parole2 FROM Partite WHERE " + round1));
        assertTrue(server(words, "SELECT stato FROM litg_richieste WHERE nickname1='" + a + "' AND nickname2='" + b + "'").contains("turno"));
    }

    @Test
    public void job16_theChallengedPlayerRefusesOneChallengeAndAcceptsTheNext() throws Exception {
        twoPlayers();
        challenge(a, b, "Classica");
        loginOn(devB);
        ListaPartiteActivity list = list(b);
        assertEquals(app.getString(R.string.Alert_Accettare_Sfida) + " " + a + "?", alertText());
        String pair = "nickname1='" + a + "' AND nickname2='" + b + "'";
        // Inserts a finished earlier game of the same pair (round 3, 'vinta1', today's yyyyMMdd as
        // a number) before B refuses. The checks after refusing prove that only the 'attesa' rows
        // are dropped.
        server(list, "INSERT INTO litg_games (nickname1,nickname2,round,stato,datainizio) VALUES ('" + a + "','" + b + "',3,'vinta1',"
                + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + ")");
        tapDialog(NO);
        assertEquals("ListaPartiteActivity", nextScreenName(nextScreen()));
        assertEquals("0", serverCount(list, pair + " AND stato='attesa'"));
        assertEquals("an earlier game of the two stays", "1", serverCount(list, pair));
        // Removes that extra row again, because server data outlives the test.
        server(list, "DELETE FROM litg_games WHERE " + pair);
        assertTrue(server(list, "SELECT stato FROM litg_richieste WHERE " + pair).contains("rifiutata"));
        // B never stored the refused match locally.
        assertEquals("0", local("SELECT count(*) FROM Partite"));
        loginOn(devA);
        list(a);
        // A learns of the refusal only when opening the list on its own device.
        assertTrue(shown("Partita rifiutata da " + b));

        challenge(a, b, "Duello");
        loginOn(devB);
        list = list(b);
        tapDialog(YES);
        assertEquals("ListaPartiteActivity", nextScreenName(nextScreen()));
        // Accepting turns all three rounds to 'incorso' on the server and in B's Partite.
        assertEquals("3", serverCount(list, pair + " AND stato='incorso'"));
        assertTrue(server(list, "SELECT stato FROM litg_richieste WHERE " + pair).contains("accettata"));
        assertEquals("3", local("SELECT count(*) FROM Partite WHERE stato='incorso'"));
    }

    @Test
    public void job15_theGamesListShowsEachMatchWithWhoseTurnItIs() throws Exception {
        twoPlayers();
        list(a);
        // An empty list shows both a toast and an alert; YES on the alert opens a share chooser
        // whose text includes A's nickname.
        assertEquals(app.getString(R.string.nogame), toastText());
        assertEquals(app.getString(R.string.Alert_No_Game), alertText());
        tapDialog(YES);
        Intent invite = nextScreen();
        assertEquals(Intent.ACTION_CHOOSER, invite.getAction());
        assertTrue(invite.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains(a));

        challenge(a, b, "Classica");
        ListaPartiteActivity list = list(a);
        assertEquals(b + " (Round:1)", rowText(list, 0));
        // The list keeps per-row icons in static arrays, so row 0's status and game icons are read
        // there: yellow with an hourglass while the match waits for acceptance.
        assertEquals("waiting for acceptance", R.drawable.giallo, (int) ListaPartiteActivity.statusIcons[0]);
        assertEquals(R.drawable.clessidra, (int) ListaPartiteActivity.gameIcons[0]);
        loginOn(devB);
        list(b);
        tapDialog(YES);
        list = list(b);
        assertEquals(a + " (Round:1)", rowText(list, 0));
        // After B accepts, B's row turns green because round 1 is B's to play.
        assertEquals("B's turn", R.drawable.verde, (int) ListaPartiteActivity.statusIcons[0]);

        clearScreens();
        list("U OFFLINE");
        assertEquals("No internet connection.", toastText());
        assertEquals("MenuActivity", nextScreenName(nextScreen()));
    }

    @Test
    public void job19_aRowOpensMyTurnOrTheBoard() throws Exception {
        // acceptedClassic leaves B's device current, so the tapped row opens B's round 1. The
        // extras show A as Nickname1, since the challenger stays player one.
        ListaPartiteActivity list = acceptedClassic();
        tapRow(list, 0);
        Intent game = nextScreen();
        assertEquals("Game_Activity", nextScreenName(game));
        assertEquals(a, game.getStringExtra("Nickname1"));
        assertEquals(b, game.getStringExtra("Nickname2"));
        assertEquals(1, game.getIntExtra("Round", 0));
        assertEquals("Classica", game.getStringExtra("TipoGame"));
        assertEquals("incorso", game.getStringExtra("Stato"));
        Game_Activity play = play(game);
        idle(4);
        answer(play);
        // Backing out of the round asks for confirmation, and YES ends B's turn. A then has the
        // turn, so B's row turns red.
        play.onBackPressed();
        tapDialog(YES);
        clearScreens();
        list = list(b);
        assertEquals("A's turn now", R.drawable.rosso, (int) ListaPartiteActivity.statusIcons[0]);
        tapRow(list, 0);
        // Tapping a row that is not the player's turn offers the board instead of a round. The
        // board gets the id_partita of round 1.
        assertEquals("Waiting for the opponent's turn. Show the board?", alertText());
        tapDialog(YES);
        Intent board = nextScreen();
        assertEquals("NewTabelloneActivity", nextScreenName(board));
        assertEquals(local("SELECT id_partita FROM Partite WHERE round=1"), board.getStringExtra("id_partita"));
    }

    @Test
    public void job18_anExpiredMatchIsWonByWhoPlayedRematchedAndTrashed() throws Exception {
        acceptedClassic();
        loginOn(devA);
        // A plays round 1 and quits, while B never plays.
        playAndQuit(list(a), 1);
        String match = local("SELECT id_partita FROM Partite WHERE round=1");
        // 3 × 86,400,000 ms sets the start three days back, both locally and on the server, so the
        // refresh treats the match as expired.
        String threeDaysAgo = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(System.currentTimeMillis() - 3 * 86400000L));
        LitgDatabaseHelper db = new LitgDatabaseHelper(app);
        db.openDatabase();
        db.executeSql("UPDATE Partite SET datainizio=" + threeDaysAgo);
        ListaPartiteActivity list = list(a);
        server(list, "UPDATE litg_games SET datainizio=" + threeDaysAgo + " WHERE id_partita=" + match);
        list.findViewById(R.id.baggiorna).performClick();
        // The refresh removes the expired match from the server.
        assertEquals("0", serverCount(list, "id_partita=" + match));
        clearScreens();
        list = list(a);
        // The row becomes "A vs B (1-0)" with a skull result icon, and A's wins rise to 1. Opening
        // the list again must not add a second win.
        assertEquals("one round won, none lost", a + " vs " + b + " (1-0)", rowText(list, 0));
        assertEquals(R.drawable.skull, (int) ListaPartiteActivity.result1Icons[0]);
        assertEquals("B never played: A wins", "1", local("SELECT vinte FROM Impostazioni"));
        list(a);
        assertEquals("counted once, however often the list opens", "1", local("SELECT vinte FROM Impostazioni"));

        // Tapping an ended match offers a rematch. YES passes B as aNickname, and following that
        // screen creates a new match.
        tapRow(list, 0);
        assertEquals("New challenge against " + b + "?", alertText());
        tapDialog(YES);
        Intent rematch = nextScreen();
        assertEquals(b, rematch.getStringExtra("aNickname"));
        follow(rematch);
        assertEquals("New game against " + b + " in 'Games in progress'", alertText());
        clearScreens();
        list = list(a);
        // The trash button moves the ended match's id to Eliminate and deletes its local rows. The
        // three rows of the rematch remain.
        list.findViewById(R.id.btrash).performClick();
        assertEquals("ListaPartiteActivity", nextScreenName(nextScreen()));
        assertEquals(match, local("SELECT group_concat(id_partita) FROM Eliminate"));
        assertEquals("0", local("SELECT count(*) FROM Partite WHERE id_partita=" + match));
        assertEquals("the new match stays", "3", local("SELECT count(*) FROM Partite"));
    }

    @Test
    public void job17_refreshSyncsTheRoundResultAndRestartsTheList() throws Exception {
        // Plays round 1 against the bot and quits, then refreshes. The refresh message may come as
        // a dialog or a toast, so either is accepted.
        playAndQuit(againstBot("LEO^"), 1);
        ListaPartiteActivity list = list(a);
        list.findViewById(R.id.baggiorna).performClick();
        assertTrue(shown("Update in progress...") || "Update in progress...".equals(toastText()));
        assertEquals("ListaPartiteActivity", nextScreenName(nextScreen()));
        String result = local("SELECT stato FROM Partite WHERE round=1");
        assertTrue(result, result.matches("vinta1|vinta2|pareggio"));
        String stats = local("SELECT vinte || ',' || perse || ',' || pareggiate FROM Impostazioni");
        // The round result sets exactly one counter. For example, 'vinta1' gives wins, losses,
        // draws of 1,0,0, and litg_user must hold the same three values.
        assertEquals(result.equals("vinta1") ? "1,0,0" : result.equals("vinta2") ? "0,1,0" : "0,0,1", stats);
        String[] s = stats.split(",");
        assertTrue(server(list, "SELECT vinte,perse,pareggiate FROM litg_user WHERE nickname='" + a + "'")
                .contains("\"vinte\":\"" + s[0] + "\",\"perse\":\"" + s[1] + "\",\"pareggiate\":\"" + s[2] + "\""));

        // Deletes round 2 on the server and marks it unsynced locally. The next refresh must
        // upload it again with the local avatars; a missing local avatar is compared as 0.
        server(list, "DELETE FROM litg_games WHERE nickname1='" + a + "' AND round=2");
        LitgDatabaseHelper db = new LitgDatabaseHelper(app);
        db.openDatabase();
        db.executeSql("UPDATE Partite SET sincronizzataserver=0 WHERE round=2");
        String avatars = local("SELECT ifnull(avatar1,0) || ',' || ifnull(avatar2,0) FROM Partite WHERE round=2");
        list(a).findViewById(R.id.baggiorna).performClick();
        assertEquals("a round the server lacks is sent with its own avatars", "[{\"a\":\"" + avatars + "\"}]",
                server(list, "SELECT concat(avatar1,',',avatar2) AS a FROM litg_games WHERE nickname1='" + a + "' AND round=2"));
    }

    @Test
    public void matchRoundRulesStarsBonusAndAWonRound() throws Exception {
        ListaPartiteActivity list = againstBot("LEO^");
        tapRow(list, 0);
        Game_Activity game = play(nextScreen());
        idle(4);
        // The round starts with one star and earns one more every third answer: after answers 3
        // and 6 there are 2 and 3, and after 8 still 3.
        for (int i = 1; i <= 8; i++) {
            answer(game);
            assertEquals("a star every 3 quick words", 1 + i / 3, Game_Activity.starCount);
        }
        // Setting the timer to 10 and waiting in real time shows the countdown runs off the main
        // looper. The idle then lets the screen reveal the word's first letter at 9 seconds.
        Game_Activity.timeLeft = 10;
        while (Game_Activity.timeLeft > 9) Thread.sleep(50);
        idle(1);
        assertEquals("9 s left: the first letter shows", Game_Activity.currentWord.substring(0, 1), game.revealedText);
        timeOut();
        // The real sleep lets the timeout pass, and the idle that follows shows its toast on the
        // main thread.
        Thread.sleep(2500);
        idle(1);
        assertEquals("Click the red button!", toastText());
        assertTrue("the word scores 0", Game_Activity.resultHistory.endsWith(",0,"));
        // Nine entries, eight answered words and the timed-out one, show the 0 was recorded only
        // once.
        assertEquals("once, however long the player waits", 9, Game_Activity.resultHistory.split(",").length);
        game.findViewById(R.id.button16).performClick();
        // Each of the 3 unused stars is worth 5, so 15 is added. The score is read before YES, and
        // the server's punti1 must equal it.
        assertEquals("3 unused stars x 5 = 15", alertText());
        int score = Game_Activity.score + 15;
        tapDialog(YES);
        idle(3);
        Intent board = nextScreen();
        assertEquals("NewTabelloneActivity", nextScreenName(board));
        // The board opened after a finished round carries aggiornarichieste "true".
        assertEquals("true", board.getStringExtra("aggiornarichieste"));
        String match = board.getStringExtra("id_partita");
        String row = server(list, "SELECT punti1,punti2 FROM litg_games WHERE id_partita=" + match + " AND round=1");
        assertTrue(row, row.contains("\"punti1\":\"" + score + "\""));
        list = list(a);
        list.findViewById(R.id.baggiorna).performClick();
        // After the refresh the round is won ('vinta1'), the list shows the win icon, and the row
        // moves on to round 2.
        assertEquals("vinta1", local("SELECT stato FROM Partite WHERE round=1"));
        assertEquals("1", local("SELECT vinte FROM Impostazioni"));
        clearScreens();
        list = list(a);
        assertEquals(R.drawable.vinta, (int) ListaPartiteActivity.result1Icons[0]);
        assertEquals("LEO^ (Round:2)", rowText(list, 0));
    }

    @Test
    public void job23_theMatchBoardShowsTheRoundsAndLeadsToDetailsAndChat() throws Exception {
        Intent end = playAndQuit(againstBot("LEO^"), 1);
        assertEquals("NewTabelloneActivity", nextScreenName(end));
        // nparole 1 matches the one answered word passed to playAndQuit. The request row is at
        // 'fineturno', with A as its user.
        assertEquals(1, end.getIntExtra("nparole", 0));
        String match = end.getStringExtra("id_partita");
        NewTabelloneActivity board = (NewTabelloneActivity) follow(end);
        assertTrue(server(board, "SELECT stato,user FROM litg_richieste WHERE id_partita=" + match).contains("\"stato\":\"fineturno\",\"user\":\"" + a + "\""));
        assertEquals(a, ((android.widget.TextView) board.findViewById(R.id.snickname1)).getText().toString());
        assertEquals("LEO^", ((android.widget.TextView) board.findViewById(R.id.snickname2)).getText().toString());
        // The board has one row per round. Tapping the unplayed round 2 opens nothing and leaves
        // the board open.
        assertEquals(3, ((ListView) board.findViewById(R.id.list)).getAdapter().getCount());
        tapRow(board, 1);
        assertNull("round 2 is not played yet", nextScreen());
        assertFalse(board.isFinishing());
        tapRow(board, 0);
        Intent details = nextScreen();
        assertEquals("DettaglioParoleActivity", nextScreenName(details));
        String words = local("SELECT parole1 FROM Partite WHERE round=1"), times = local("SELECT risultato1 FROM Partite WHERE round=1");
        // The detail screen gets the stored lists trimmed: the words lose the commas at both ends
        // and the results lose the trailing comma, so ",12,15," becomes "12,15" and "4,9," becomes
        // "4,9".
        assertEquals(words.substring(1, words.length() - 1), details.getStringExtra("parole"));
        assertEquals(times.substring(0, times.length() - 1), details.getStringExtra("risultato"));
        board.findViewById(R.id.bchat).performClick();
        Intent chat = nextScreen();
        assertEquals("ChatActivity", nextScreenName(chat));
        assertEquals("LEO^", chat.getStringExtra("aNickname"));
        assertEquals(match, chat.getStringExtra("id_partita"));
        // Leaving the board goes back to the games list.
        board.findViewById(R.id.goback).performClick();
        assertEquals("ListaPartiteActivity", nextScreenName(nextScreen()));
    }

    @Test
    public void duelRulesEachPlayerPlaysTheWordsTheOtherChose() throws Exception {
        twoPlayers();
        challenge(a, b, "Duello");
        SceltaParoleActivity words = (SceltaParoleActivity) follow(nextScreen());
        String forB = tick9(words);
        clearScreens();

        loginOn(devB);
        list(b);
        tapDialog(YES);
        clearScreens();
        tapRow(list(b), 0);
        // In a duel, B's first tap on the round opens the word choice instead of the game, with
        // successiva "game". After B's choice, round 1 starts.
        play(nextScreen());
        Intent choice = nextScreen();
        assertEquals("B chooses A's words first", "SceltaParoleActivity", nextScreenName(choice));
        assertEquals("game", choice.getStringExtra("successiva"));
        String forA = tick9((SceltaParoleActivity) follow(choice));
        Intent game = nextScreen();
        assertEquals("Game_Activity", nextScreenName(game));
        assertEquals(1, game.getIntExtra("Round", 0));
        play(game);
        idle(4);
        // B plays exactly the ids A ticked, and B's choice for A is stored in parole1.
        assertEquals(forB, "," + String.join(",", Game_Activity.duelWords) + ",");
        assertTrue(server(words, "SELECT parole1 FROM litg_games WHERE nickname1='" + a + "' AND round=1").contains(forA));
    }

    /** Ticks the first nine words of the duel's choice and confirms them; returns their ids. */
    static String tick9(SceltaParoleActivity words) {
        // Ticks only nine words, so no limit toast appears, and returns the ids in the ",id,...,"
        // form the tables store.
        ListView list = words.findViewById(R.id.listView1);
        String chosen = ",";
        for (int row = 0; row < 9; row++) {
            CheckBox box = list.getAdapter().getView(row, null, list).findViewById(R.id.checkBox1);
            box.performClick();
            chosen += ((WordItem) box.getTag()).getId() + ",";
        }
        words.findViewById(R.id.findSelected).performClick();
        return chosen;
    }

    @Test
    public void job14_invitesByShareOrFacebook() throws Exception {
        String me = signUp();
        clearScreens();
        SfidaActivity sfida = open(SfidaActivity.class, new Intent().putExtra("SNickname", me).putExtra("Livello", 1).putExtra("Tipo", "Ricerca_Amico"));
        // Row 2 shares the invite. Without WRITE_EXTERNAL_STORAGE it only shows the Alert_Android5
        // alert and opens nothing. Once the permission is granted, it opens a chooser whose text
        // holds the nickname and the store link.
        tapRow(sfida, 2);
        assertEquals(app.getString(R.string.Alert_Android5), alertText());
        assertNull(nextScreen());
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapRow(sfida, 2);
        Intent share = nextScreen();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(me) && text.contains("https://play.google.com/store/apps/details?id=com.da.software.lostintranslationgame"));
        // Row 3 opens the Facebook screen with TipoRichiesta "invitofacebook". Following it logs
        // the success under the tag "Invitation" and the screen finishes itself.
        tapRow(sfida, 3);
        Intent facebook = nextScreen();
        assertEquals("FacebookShareActivity", nextScreenName(facebook));
        assertEquals("invitofacebook", facebook.getStringExtra("TipoRichiesta"));
        Activity invite = follow(facebook);
        idle(1);
        assertEquals("Invitation Sent Successfully", org.robolectric.shadows.ShadowLog.getLogsForTag("Invitation").get(0).msg);
        assertTrue(invite.isFinishing());
    }
}
