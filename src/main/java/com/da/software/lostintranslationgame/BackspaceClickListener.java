/*
 * Handles the backspace tile of the word game, using static state shared through Game_Activity.
 * Depending on the state it undoes the last placed letter, reshuffles the whole word, or moves on
 * to the next word. It reads and writes the flags awaitingInput, gameStopped and wrongAnswer, plus
 * timeLeft and the counters remainingLetters and revealedCount. It also uses the instance string
 * revealedText and the 16-entry letterSlots and letterButtons arrays. The checks run in a fixed
 * order, and each returns early, so only one action happens per tap.
 */
package com.da.software.lostintranslationgame;

import android.content.Context;
import android.view.View;

class BackspaceClickListener implements View.OnClickListener {
    final Game_Activity activity;
    final Context context;
    final String word;
    final String translation;

    BackspaceClickListener(Game_Activity activity, Context context, String word, String translation) {
        this.activity = activity;
        this.context = context;
        this.word = word;
        this.translation = translation;
    }

    @Override
    public void onClick(View view) {
        // With no letter placed there is nothing to undo; this check comes first, so even a
        // waiting or timed-out round is ignored while the answer is empty.
        if (activity.revealedText.length() < 1) {
            return;
        }
        // When the round is waiting for input or the clock has run out, backspace acts as "next
        // word": flags are cleared, the timer restarted and a new word loaded.
        if (Game_Activity.awaitingInput || Game_Activity.timeLeft <= 0) {
            Game_Activity.revealedCount = 0;
            Game_Activity.awaitingInput = false;
            Game_Activity.gameStopped = false;
            this.activity.showAnswerLetters("", false);
            activity.resetLetterViews();
            activity.restartTimer();
            this.activity.loadNextWord(context);
            return;
        }
        if (Game_Activity.gameStopped) {
            Game_Activity.awaitingInput = false;
            return;
        }
        // All letters still on the tiles and no wrong answer means nothing was actually placed, so
        // only the reveal counter is cleared.
        if (Game_Activity.remainingLetters == word.length() && !Game_Activity.wrongAnswer) {
            Game_Activity.revealedCount = 0;
            return;
        }
        Game_Activity.awaitingInput = false;
        // A complete answer (remainingLetters 0) or a wrong one is not undone letter by letter;
        // the word is reshuffled and remainingLetters reset to its length.
        if (Game_Activity.remainingLetters == 0 || Game_Activity.wrongAnswer) {
            Game_Activity.wrongAnswer = false;
            Game_Activity.remainingLetters = word.length();
            Game_Activity.revealedCount = 0;
            activity.resetLetterViews();
            this.activity.showScrambledLetters(word, translation, context);
            return;
        }
        // Drops the last character, e.g. "gat" becomes "ga" with 't' kept in removed.
        String current = activity.revealedText;
        char removed = current.charAt(current.length() - 1);
        activity.revealedText = current.substring(0, current.length() - 1);
        this.activity.showAnswerLetters(activity.revealedText, false);
        // put the removed letter back into the first free tile
        int i = 0;
        // A slot holding "" is free; the scan covers indices 0 to 15 and refills only the first
        // free slot and its button.
        while (i < 16) {
            if (!Game_Activity.letterSlots[i].equals("")) {
                i++;
                continue;
            }
            Game_Activity.letterSlots[i] = Character.toString(removed);
            Game_Activity.remainingLetters++;
            // revealedCount is kept from going below zero.
            if (Game_Activity.revealedCount > 0) {
                Game_Activity.revealedCount--;
            }
            String text = "" + removed;
            activity.setButtonLetter(Game_Activity.letterButtons[i], text.toUpperCase(), R.drawable.space);
            Game_Activity.letterButtons[i].setVisibility(View.VISIBLE);
            break;
        }
    }
}
