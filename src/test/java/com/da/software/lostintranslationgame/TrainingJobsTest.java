/*
 * Drives the training match against the computer through its screens, checking three things: the
 * extras handed to each next screen, the rows written to the local Partite and Impostazioni
 * tables, and the static fields of Game_Activity. Those fields hold the current word, revealed
 * letters, score, level, stars, sound and clock. Each test starts a match through a PlayerSupport
 * helper, clicks the game's buttons and then reads those fields directly, so the assertions rely
 * on each click updating them before it returns. Screens started by the code under test are taken
 * one at a time with nextScreen, and an open dialog is answered with tapDialog before the next
 * screen is read.
 */
package com.da.software.lostintranslationgame;

import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.Test;

/** A training match against the computer, its controls, quitting it and its board. */
public class TrainingJobsTest extends PlayerSupport {

    @Test
    public void job10_menuPlayStartsATrainingMatchAgainstTheComputer() throws Exception {
        String me = signUp();
        // The first menu row is expected to launch the game in training mode at level 1 with
        // COMPUTER as the second player.
        tapRow(menu(me), 0);
        Intent game = nextScreen();
        assertEquals("Game_Activity", nextScreenName(game));
        assertEquals("Allenamento", game.getStringExtra("TipoGame"));
        assertEquals("COMPUTER", game.getStringExtra("aNickname"));
        assertEquals(1, game.getIntExtra("StartLivello", 0));
        play(game);
        // Pending work is run first because the match row and the first word exist only after
        // play. The row stores the type in lowercase, although the extra is capitalized.
        idle(4);
        assertEquals("incorso", local("SELECT stato FROM Partite WHERE tipogame='allenamento' AND nickname2='COMPUTER' AND nickname1='" + me + "'"));
        assertTrue(Game_Activity.currentWord.length() > 0);
    }

    @Test
    public void job20_tilesBackspaceReshuffleHintAndARightAnswer() throws Exception {
        Game_Activity game = training();
        String word = Game_Activity.currentWord;
        // At level 1 the first letter comes already revealed, so only the rest of the word is
        // spelled from the tiles.
        assertEquals("level 1 shows the first letter", word.substring(0, 1), game.revealedText);
        String rest = word.substring(1);
        // Reversing the rest gives a sure wrong spelling unless it reads the same both ways: for
        // CASA the rest ASA reverses to itself, so this branch is skipped.
        String wrong = new StringBuilder(rest).reverse().toString();
        if (!wrong.equals(rest)) {
            spell(game, wrong);
            assertEquals("Click the red button!", toastText());
            // After a whole wrong word, button16 clears every letter, the revealed first one
            // included, which is why the first letter is spelled again.
            game.findViewById(R.id.button16).performClick();
            assertEquals(word.length(), Game_Activity.remainingLetters);
            assertEquals("", game.revealedText);
            spell(game, word.substring(0, 1));
        }
        spell(game, rest.substring(0, 1));
        // With a partly spelled word the same button removes only the last letter, e.g. revealed C
        // plus A goes back to C.
        game.findViewById(R.id.button16).performClick();
        assertEquals(word.substring(0, 1), game.revealedText);
        game.findViewById(R.id.breset).performClick();
        assertEquals("all letters back on the tiles", "", game.revealedText);
        assertEquals(word.length(), Game_Activity.remainingLetters);
        // Training starts with one star. Spending it gives a hint that is a prefix of the word,
        // and a second press with no star changes nothing.
        game.findViewById(R.id.bstar).performClick();
        assertEquals(0, Game_Activity.starCount);
        String hinted = game.revealedText;
        assertTrue(hinted.length() > 0 && word.startsWith(hinted));
        game.findViewById(R.id.bstar).performClick();
        assertEquals("no star left, no hint", hinted, game.revealedText);
        // bsuoni toggles soundOn between 1 and 0.
        game.findViewById(R.id.bsuoni).performClick();
        assertEquals("sound off for this game", 0, Game_Activity.soundOn);
        game.findViewById(R.id.bsuoni).performClick();
        assertEquals(1, Game_Activity.soundOn);
        answer(game);
        int score = Game_Activity.score;
        assertTrue(score >= 25 && score <= 30);
        // A 27-point answer must be stored so that the concatenation reads 27/27, with the
        // trailing comma.
        assertEquals(score + "/" + score + ",", local("SELECT punti1 || '/' || risultato1 FROM Partite WHERE tipogame='allenamento'"));
        assertNotEquals("the next word", word, Game_Activity.currentWord);
    }

    @Test
    public void trainingRulesLevelsStarsBonusRecordsAndTheStartLevel() throws Exception {
        Game_Activity game = training();
        // Eleven right answers take level 1 to 3, and each level up adds a star, so 1 + 2 = 3
        // stars are left.
        for (int words = 0; words < 11; words++) answer(game);
        assertEquals(3, Game_Activity.level);
        assertEquals("one star more at each level up", 3, Game_Activity.starCount);
        int score = Game_Activity.score;
        // When time runs out, each unused star is worth 5 points. The record then holds score +
        // 15, level 3 and an NP of 1, e.g. 300 becomes 315/3/1.
        timeOut();
        assertEquals("3 unused stars x 5 = 15", alertText());
        tapDialog(YES);
        idle(11);
        assertEquals((score + 15) + "/3/1", local("SELECT Record_Punti || '/' || Record_Livello || '/' || NP FROM Impostazioni"));
        Intent board = nextScreen();
        assertEquals("TabelloneActivity", nextScreenName(board));
        assertEquals(Game_Activity.matchId, board.getStringExtra("id"));

        // Tapping the first match row asks whether to start from the record level 3. YES starts at
        // 3 and NO at 1.
        PartiteActivity partite = open(PartiteActivity.class, new Intent().putExtra("SNickname", Game_Activity.nickname).putExtra("Livello", 1));
        tapRow(partite, 0);
        assertTrue(alertText().endsWith("3)? "));
        tapDialog(YES);
        assertEquals(3, nextScreen().getIntExtra("StartLivello", 0));
        // A new PartiteActivity is opened from the same intent so the question can be asked again.
        tapRow(open(PartiteActivity.class, partite.getIntent()), 0);
        tapDialog(NO);
        assertEquals(1, nextScreen().getIntExtra("StartLivello", 0));
    }

    @Test
    public void job21_backAsksBeforeQuittingATrainingMatch() throws Exception {
        Game_Activity game = training();
        // Back stops the clock while the quit question is shown. NO restarts it and opens no
        // screen.
        game.onBackPressed();
        assertTrue(Game_Activity.gameStopped);
        assertEquals(app.getString(R.string.Abbandonare), alertText());
        tapDialog(NO);
        assertFalse("the clock goes on", Game_Activity.gameStopped);
        assertNull(nextScreen());
        while (Game_Activity.timeLeft >= Game_Activity.maxTime) Thread.sleep(50);
        // Each missing letter is found by its index in letterSlots, and slot i is the view
        // button(i+1): a letter in slot 0 is clicked through button1.
        for (char c : Game_Activity.currentWord.substring(game.revealedText.length()).toCharArray()) {
            int tile = java.util.Arrays.asList(Game_Activity.letterSlots).indexOf(String.valueOf(c));
            game.findViewById(game.getResources().getIdentifier("button" + (tile + 1), "id", game.getPackageName())).performClick();
        }
        int score = Game_Activity.score;
        // Quitting with YES right after a correct word still stores the score as the record,
        // counts NP as 1 and returns to the match list.
        game.onBackPressed();
        tapDialog(YES);
        assertEquals("PartiteActivity", nextScreenName(nextScreen()));
        assertEquals("1", local("SELECT NP FROM Impostazioni"));
        assertEquals("the word answered just before quitting counts for the record", String.valueOf(score), local("SELECT Record_Punti FROM Impostazioni"));
    }

    @Test
    public void job22_theTrainingBoardOpensTheWordDetails() throws Exception {
        Game_Activity game = training();
        String me = Game_Activity.nickname;
        answer(game);
        // One answered word gives no level up, so the single starting star is worth a 5-point
        // bonus.
        timeOut();
        assertEquals("1 unused star x 5 = 5", alertText());
        tapDialog(YES);
        idle(11);
        org.robolectric.android.controller.ActivityController<TabelloneActivity> boardScreen =
                org.robolectric.Robolectric.buildActivity(TabelloneActivity.class, nextScreen()).setup();
        TabelloneActivity board = boardScreen.get();
        assertNull("the board stays", nextScreen());
        // blente shows a loading dialog and opens the details. Destroying the board must dismiss
        // that dialog.
        board.findViewById(R.id.blente).performClick();
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        boardScreen.pause().stop().destroy();
        assertFalse("the loading shown for the details ends with the board", loading.isShowing());
        Intent details = nextScreen();
        assertEquals("DettaglioParoleActivity", nextScreenName(details));
        assertEquals(local("SELECT parole1 FROM Partite WHERE tipogame='allenamento'"), details.getStringExtra("parole"));
        // After one answered word the id list has a single entry, so no comma separator appears.
        assertFalse(details.getStringExtra("parole") + " / " + details.getStringExtra("risultato"), details.getStringExtra("parole").contains(","));
        assertEquals(Game_Activity.matchId, details.getStringExtra("id"));
        assertEquals("no opponent in training", android.view.View.INVISIBLE, follow(details).findViewById(R.id.bavversario).getVisibility());
        board = (TabelloneActivity) follow(board.getIntent());
        // goback returns to the match list for the same nickname.
        board.findViewById(R.id.goback).performClick();
        Intent back = nextScreen();
        assertEquals("PartiteActivity", nextScreenName(back));
        assertEquals(me, back.getStringExtra("SNickname"));

        // Opened with no match id, the board falls back to the mode screen for the U OFFLINE user.
        open(TabelloneActivity.class, new Intent().putExtra("SNickname", me));
        assertEquals("no game: back to the modes", "U OFFLINE", nextScreen().getStringExtra("SNickname"));
    }
}
