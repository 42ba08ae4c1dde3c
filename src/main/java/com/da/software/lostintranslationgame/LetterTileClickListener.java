/*
 * Handles a tap on a letter tile: the tile's letter is appended to the answer being built and the
 * tile is emptied. A complete but wrong answer is flagged; a correct one is scored. Scoring adds
 * the seconds left to the score and may raise the level in training mode or award stars. It
 * redraws the board through BoardUpdateTask, appends to resultHistory and stores the points in the
 * local partite row of the player on turn. The clock is then reset to maxTime and a CountdownTask
 * scheduled if no timer exists. All game state is held in static Game_Activity fields shared with
 * the backspace handler.
 */
package com.da.software.lostintranslationgame;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.Timer;

class LetterTileClickListener implements View.OnClickListener {
    final Game_Activity activity;
    final String answer;
    final Context context;

    LetterTileClickListener(Game_Activity activity, String answer, Context context) {
        this.activity = activity;
        this.answer = answer;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        try {
            // Taps are ignored while the game is stopped.
            if (Game_Activity.gameStopped) {
                return;
            }
            Game_Activity.wrongAnswer = false;
            int id = view.getId();
            // the tile number follows "button" in the resource name
            String id_str = activity.getResources().getResourceName(id);
            String[] chars = id_str.split("button");
            // A resource name ending in "button7" yields 7, which maps to slot index 6, since
            // tiles are numbered from 1.
            int x = Integer.parseInt(chars[1]);
            String c1 = Game_Activity.letterSlots[x - 1];
            // An empty slot means this tile was already used, so a second tap does nothing.
            if (Game_Activity.letterSlots[x - 1].equals("")) {
                return;
            }
            Game_Activity.letterSlots[x - 1] = "";
            activity.revealedText = activity.revealedText + c1;
            activity.showAnswerLetters(activity.revealedText, false);
            ((ImageButton) view).setImageResource(R.drawable.vuota2);
            // The comparison ignores case and surrounding spaces.
            String sanitizedAnswer = answer.toLowerCase().trim();
            Game_Activity.remainingLetters--;
            // A mismatch with letters still on the board just waits for more taps. Only when
            // remainingLetters reaches 0 is it wrong: the buzzer plays, the error image shows,
            // button16 turns red and wrongAnswer is set, so backspace reshuffles the word.
            if (!sanitizedAnswer.equals(activity.revealedText.toLowerCase().trim())) {
                if (Game_Activity.remainingLetters <= 0) {
                    Game_Activity.revealedCount = 0;
                    activity.runOnUiThread(new PlayBuzzerSoundTask(this));
                    try {
                        activity.animateFadeIn(R.drawable.errato, R.id.numeri, 500, R.drawable.numerov, "", 0);
                        activity.setButtonImage(R.id.button16, R.drawable.delred);
                        Game_Activity.wrongAnswer = true;
                        Game_Activity.showToast("Click the red button!", context, 20, 20, true);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                return;
            }
            Game_Activity.revealedCount = 0;
            // Times below 0 or above 31 score nothing; e.g. timeLeft 12 adds 12 points.
            if (Game_Activity.timeLeft < 0 || Game_Activity.timeLeft > 31) {
                Game_Activity.timeLeft = 0;
            }
            Game_Activity.score += Game_Activity.timeLeft;
            Game_Activity.wordsGuessed++;
            activity.runOnUiThread(new PlayPointsSoundTask(this));
            int previousLevel = Game_Activity.level;
            // In Allenamento the level follows words played once more than 5 have been played,
            // e.g. 12 played gives 12 / 5 + 1 = 3.
            if (Game_Activity.wordsPlayed > 5 && Game_Activity.gameType.equals("Allenamento")) {
                Game_Activity.level = (Game_Activity.wordsPlayed / 5) + 1;
            }
            if (!Game_Activity.gameType.equals("Allenamento")) {
                // Guards the average-points division against zero.
                int divisor = Game_Activity.wordsGuessed;
                if (divisor == 0) {
                    divisor = 1;
                }
                // A star is earned on every third guessed word while the average per guessed word
                // exceeds 25, e.g. score 90 over 3 words gives 30; starCount stops at 5, the
                // highest index used in starDrawables.
                if (Game_Activity.score / divisor > 25 && Game_Activity.wordsGuessed % 3 == 0 && Game_Activity.starCount < 5) {
                    Game_Activity.starCount++;
                    ImageView starImage = (ImageView) activity.findViewById(R.id.bstar);
                    starImage.destroyDrawingCache();
                    starImage.setImageDrawable(activity.getResources().getDrawable(Game_Activity.starDrawables[Game_Activity.starCount]));
                }
            }
            // Capping at 21 keeps levelDrawables[level - 1] within its first 21 entries.
            if (Game_Activity.level > 21) {
                Game_Activity.level = 21;
            }
            // A level-up grants a star if fewer than 5 and slides in the level banner; otherwise
            // the points image for a timeLeft of 1 to 30 is faded in.
            if (previousLevel < Game_Activity.level) {
                if (Game_Activity.starCount < 5) {
                    Game_Activity.starCount++;
                    ImageView starImage = (ImageView) activity.findViewById(R.id.bstar);
                    starImage.destroyDrawingCache();
                    starImage.setImageDrawable(activity.getResources().getDrawable(Game_Activity.starDrawables[Game_Activity.starCount]));
                }
                Game_Activity.renderTask = activity.new BoardUpdateTask(context, "livello");
                Game_Activity.renderTask.drawScoreOrLevel(context, "livello");
                activity.animateSlideIn(R.id.vuotadown, Game_Activity.levelDrawables[Game_Activity.level - 1], 1000, 1000, 0, "punti", -1);
            } else if (Game_Activity.timeLeft > 0 && Game_Activity.timeLeft < 31) {
                activity.animateFadeIn(Game_Activity.pointsDrawables[Game_Activity.timeLeft], R.id.numeri, 500, R.drawable.numerov, "randomword", 0);
            }
            Game_Activity.renderTask = activity.new BoardUpdateTask(context, "punti");
            Game_Activity.renderTask.drawScoreOrLevel(context, "punti");
            // resultHistory is a comma-separated list of per-word points, e.g. "12,30,".
            if (Game_Activity.timeLeft >= 0) {
                Game_Activity.resultHistory = Game_Activity.resultHistory + Integer.toString(Game_Activity.timeLeft) + ",";
            }
            try {
                // The user is player 1 unless their nickname equals nickname2; this picks which
                // punti/risultato columns receive the score.
                Game_Activity.myTurn = !Game_Activity.nickname.equals(Game_Activity.nickname2);
                // Matches without an id are not stored in the local table.
                if (!Game_Activity.matchId.equals("")) {
                    String updateFormat;
                    if (Game_Activity.myTurn) {
                        // The score is concatenated into the SQL while the other values are bound;
                        // sincronizzataserver=0 marks the row for upload.
                        updateFormat = "UPDATE partite SET punti1 = " + Game_Activity.score + (",risultato1 = ?,dataultimamodifica=?,sincronizzataserver=0 WHERE id = ?");
                        Game_Activity.database.executeSql(updateFormat, Game_Activity.resultHistory, Game_Activity.timestamp, Game_Activity.matchId);
                    } else {
                        // As player 2, the row's stato is also set to 'incorso'.
                        updateFormat = "UPDATE partite SET punti2 = " + Game_Activity.score + (", risultato2 = ?,stato = 'incorso',dataultimamodifica=?,sincronizzataserver=0 WHERE id = ?");
                        Game_Activity.database.executeSql(updateFormat, Game_Activity.resultHistory, Game_Activity.timestamp, Game_Activity.matchId);
                    }
                }
            } catch (Exception e4) {
                Game_Activity.showToast(e4.getMessage(), context, 20, 20, Game_Activity.toastsEnabled);
            }
        } catch (Exception e5) {
            // A failure in the scoring block shows its message and returns, so the clock is not
            // reset.
            Game_Activity.showToast(e5.getMessage(), context, 20, 20, Game_Activity.toastsEnabled);
            return;
        }
        try {
            // Only a correct answer gets here, since every other path returns earlier; the clock
            // restarts at maxTime.
            Game_Activity.timeLeft = Game_Activity.maxTime;
            try {
                // A Timer is created only when none exists, so this path does not add a second
                // countdown to a running one; ticks start at once and repeat every tickMillis.
                if (Game_Activity.gameTimer == null) {
                    Game_Activity.gameTimer = new Timer();
                    Game_Activity.countdownTask = activity.new CountdownTask(activity);
                    Game_Activity.gameTimer.schedule(Game_Activity.countdownTask, 0L, Game_Activity.tickMillis);
                }
            } catch (Exception e2) {
                Game_Activity.showToast(e2.getMessage(), context, Game_Activity.toastX, Game_Activity.toastY, Game_Activity.toastsEnabled);
            }
        } catch (Exception e3) {
            Game_Activity.showToast(e3.getMessage(), context, 20, 20, Game_Activity.toastsEnabled);
        }
    }
}
