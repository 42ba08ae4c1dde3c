/*
 * Tests chatting between two players of one match and browsing the ranking pages, using the real
 * screens and the server. Each player signs up on their own simulated device through newDevice and
 * signUp from PlayerSupport; loginOn switches back to a device before acting as its player. Server
 * state is read through the JSON replies of server and compared with what the screens show.
 */
package com.da.software.lostintranslationgame;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Chatting with the opponent of a match, the ranking pages. */
public class SocialJobsTest extends PlayerSupport {

    /**
     * Each table cell is a view group whose first child is a TextView. The cell's text is returned
     * trimmed.
     */
    static String cell(TableLayout table, int row, int column) {
        TableRow cells = (TableRow) table.getChildAt(row);
        return ((TextView) ((android.view.ViewGroup) cells.getChildAt(column)).getChildAt(0)).getText().toString().trim();
    }

    @Test
    public void job27_chatWithTheOpponentOfAMatch() throws Exception {
        // B signs up on one device and A on a second device, so each player has their own
        // ANDROID_ID.
        String devB = newDevice(), b = signUp();
        newDevice();
        a = signUp();
        challenge(a, b, "Classica");
        clearScreens();
        tapRow(list(a), 0);
        tapDialog(YES);
        NewTabelloneActivity board = (NewTabelloneActivity) follow(nextScreen());
        board.findViewById(R.id.bchat).performClick();
        ChatActivity chat = (ChatActivity) follow(nextScreen());
        AutoCompleteTextView text = chat.findViewById(R.id.txtMsg);
        chat.findViewById(R.id.binvia).performClick();
        // A query that matches no row comes back as "[]", so A has stored no message yet.
        assertEquals("an empty message is not sent", "[]", server(chat, "SELECT id FROM litg_msg WHERE user='" + a + "'"));
        StringBuilder longText = new StringBuilder("Ciao, it's me ");
        while (longText.length() < 300) longText.append('x');
        text.setText(longText);
        chat.findViewById(R.id.binvia).performClick();
        // The 300-character text is cut to its first 254 characters on the board, which shows each
        // message as "nickname: text" plus a newline.
        String sent = longText.substring(0, 254);
        assertEquals(a + ": " + sent + "\n", ((TextView) chat.findViewById(R.id.lblLavagna)).getText().toString());
        assertEquals("", text.getText().toString());
        String match = chat.getIntent().getStringExtra("id_partita");
        // Sending a message marks A's request row for this match with a chat notice.
        assertTrue(server(chat, "SELECT stato FROM litg_richieste WHERE id_partita=" + match + " AND user='" + a + "'").contains("chat"));

        loginOn(devB);
        chat = open(ChatActivity.class, new Intent().putExtra("SNickname", b).putExtra("Livello", 1).putExtra("aNickname", a).putExtra("id_partita", match));
        assertEquals(a + ": " + sent + "\n", ((TextView) chat.findViewById(R.id.lblLavagna)).getText().toString());
        // After B opens the chat, no request row of the match still holds the chat notice.
        assertFalse("B has read A's notice", server(chat, "SELECT stato FROM litg_richieste WHERE id_partita=" + match).contains("chat"));
        text = chat.findViewById(R.id.txtMsg);
        text.setText("ok");
        // The Done key on the keyboard sends the message just as the send button does.
        text.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(a + ": " + sent + "\n" + b + ": ok\n", ((TextView) chat.findViewById(R.id.lblLavagna)).getText().toString());
        chat.findViewById(R.id.bmenu).performClick();
        assertEquals("ListaPartiteActivity", nextScreenName(nextScreen()));

        // Offline, the chat shows its message and sends the player back to the menu.
        open(ChatActivity.class, new Intent().putExtra("SNickname", "U OFFLINE").putExtra("aNickname", a));
        assertTrue(shown("No internet connection'."));
        assertEquals("MenuActivity", nextScreenName(nextScreen()));
    }

    @Test
    public void job28_theRankingPagesFromTheMenu() throws Exception {
        String me = signUp();
        MenuActivity menu = menu(me);
        // More players are added, each on a new device, until there are over 10 enabled users.
        // That gives a full first page of ten and a second page. Stripping non-digits turns the
        // JSON reply into the bare count.
        while (Integer.parseInt(server(menu, "SELECT count(*) AS n FROM litg_user WHERE abilitato=1").replaceAll("\\D", "")) <= 10) {
            newDevice();
            me = signUp();
            menu = menu(me);
        }
        clearScreens();
        tapRow(menu, 3);
        Intent first = nextScreen();
        assertEquals("ClassificaActivity", nextScreenName(first));
        assertEquals(0, first.getIntExtra("pagina", -1));
        ClassificaActivity ranking = (ClassificaActivity) follow(first);
        TableLayout table = ranking.findViewById(R.id.table_main);
        assertEquals("a heading and ten players", 11, table.getChildCount());
        assertEquals("N.", cell(table, 0, 0));
        assertEquals("1", cell(table, 1, 0));
        // A fresh ranking screen goes through pause, stop, restart, start and resume. The table
        // must still have 11 rows afterwards, with no rows added twice.
        ActivityController<ClassificaActivity> back = Robolectric.buildActivity(ClassificaActivity.class, new Intent(first).setClass(app, ClassificaActivity.class)).setup();
        back.pause().stop().restart().start().resume();
        assertEquals("back from another app: still a heading and ten players", 11, ((TableLayout) back.get().findViewById(R.id.table_main)).getChildCount());
        String best = server(ranking, "SELECT max(punti) AS m FROM litg_user WHERE abilitato=1").replaceAll("\\D", "");
        assertEquals(best, cell(table, 1, 2));
        String above = server(ranking, "SELECT count(*) AS n FROM litg_user WHERE abilitato=1 AND punti>0").replaceAll("\\D", "");
        // The new player has 0 points, so their rank is one more than the count of players with
        // points. With 4 such players the line reads "Ranking: 5".
        assertEquals("Ranking: " + (1 + Integer.parseInt(above)) + " Nickname: " + me + " Score:0 Level: 1",
                ((TextView) ranking.findViewById(R.id.txtUser)).getText().toString());
        assertEquals(View.INVISIBLE, ranking.findViewById(R.id.bprec).getVisibility());
        ranking.findViewById(R.id.bprox).performClick();
        Intent second = nextScreen();
        assertEquals(1, second.getIntExtra("pagina", -1));
        ranking = (ClassificaActivity) follow(second);
        // Page 1 begins at rank 11.
        assertEquals("11", cell((TableLayout) ranking.findViewById(R.id.table_main), 1, 0));
        ranking.findViewById(R.id.bprec).performClick();
        assertEquals(0, nextScreen().getIntExtra("pagina", -1));
        ranking.onBackPressed();
        assertEquals("MenuActivity", nextScreenName(nextScreen()));

        newDevice();
        clearScreens();
        // On a new device, the offline menu refuses the ranking entry (row 3) and queues no
        // screen.
        tapRow(open(MenuActivity.class, new Intent().putExtra("SNickname", "U OFFLINE").putExtra("Livello", 1)), 3);
        assertEquals("No internet connectio. You can only play in 'practice mode'.", alertText());
        assertNull(nextScreen());
    }
}
