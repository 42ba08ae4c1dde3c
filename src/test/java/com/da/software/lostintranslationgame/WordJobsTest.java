/*
 * Checks what a player reaches from a finished round: the per-word details list, the form that
 * reports a wrong translation, and the sharing buttons of the training and match boards. The
 * details list shows each word's translation, time, voice and dictionary link. roundDetails plays
 * round 1 of a match against a bot and opens the details from the first board row. row then draws
 * single list items through the adapter, so assertions work on real row views. Words are compared
 * with the local Dizionario table, and reports with a query on litg_segnalazioni sent through the
 * server helper.
 */
package com.da.software.lostintranslationgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

import org.junit.Test;

/** The words of a round, reporting a wrong translation, sharing a board. */
public class WordJobsTest extends PlayerSupport {

    /** The word details of round 1 of a match against the computer, opened from the match board. */
    DettaglioParoleActivity roundDetails() throws Exception {
        // Quitting after round 1 is expected to land on the NewTabelloneActivity board, whose
        // first row opens that round's details.
        NewTabelloneActivity board = (NewTabelloneActivity) follow(playAndQuit(againstBot("LEO^"), 1));
        tapRow(board, 0);
        return (DettaglioParoleActivity) follow(nextScreen());
    }

    static View row(DettaglioParoleActivity details, int position) {
        ListView list = details.findViewById(R.id.list);
        // Builds the row with no view to recycle, the same call the ListView makes, so rows not on
        // screen can be checked too.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void job24_eachWordWithItsTranslationTimeVoiceAndDictionary() throws Exception {
        DettaglioParoleActivity details = roundDetails();
        // parole is a comma-separated list of Dizionario IDs, and risultato lists the times in the
        // same order. A first time of 7 shows as 7s on row 0.
        String id = details.getIntent().getStringExtra("parole").split(",")[0];
        String spa = local("SELECT Spa FROM Dizionario WHERE ID=" + id).toUpperCase();
        View first = row(details, 0);
        TextToSpeech voice = TranslationListAdapter.speech;
        // The view named eng shows the Spanish word and the one named ita the English word, both
        // uppercased.
        assertEquals(spa, ((TextView) first.findViewById(R.id.eng)).getText().toString());
        assertEquals(local("SELECT Eng FROM Dizionario WHERE ID=" + id).toUpperCase(), ((TextView) first.findViewById(R.id.ita)).getText().toString());
        assertEquals(details.getIntent().getStringExtra("risultato").split(",")[0] + "s", ((TextView) first.findViewById(R.id.tempo)).getText().toString());
        // A word not played shows a dash instead of a time.
        assertEquals("not played", "-", ((TextView) row(details, 1).findViewById(R.id.tempo)).getText().toString());
        // The adapter keeps one static speech engine, and drawing rows must not replace it.
        assertSame("drawing a row binds no new voice engine", voice, TranslationListAdapter.speech);
        // Firing the init listener with SUCCESS simulates the engine becoming ready, after which
        // its language must be spa/ESP.
        shadowOf(voice).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("the voice speaks the Spanish words once it is ready", new Locale("spa", "ESP"), shadowOf(voice).getCurrentLanguage());
        first.findViewById(R.id.bspeech).performClick();
        assertEquals(spa, shadowOf(TranslationListAdapter.speech).getLastSpokenText());
        // By default the dictionary link translates Spanish to English on the translator page.
        first.findViewById(R.id.bcheck).performClick();
        Intent browser = nextScreen();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://translate.google.it/#es/en/" + spa), browser.getData());
        LitgDatabaseHelper db = new LitgDatabaseHelper(app);
        db.openDatabase();
        // With user_default set to 12, a details screen built afresh from the same intent links
        // Italian to Spanish instead.
        db.executeSql("UPDATE Impostazioni SET user_default=12");
        row((DettaglioParoleActivity) follow(details.getIntent()), 0).findViewById(R.id.bcheck).performClick();
        assertEquals("Italian to Spanish", Uri.parse("https://translate.google.it/#it/es/" + local("SELECT Ita FROM Dizionario WHERE ID=" + id).toUpperCase()), nextScreen().getData());

        Button opponent = details.findViewById(R.id.bavversario);
        assertEquals(View.VISIBLE, opponent.getVisibility());
        // The opponent button reopens the details with avversario set to true, and the times then
        // come from risultato2.
        opponent.performClick();
        Intent theirs = nextScreen();
        assertEquals("true", theirs.getStringExtra("avversario"));
        details = (DettaglioParoleActivity) follow(theirs);
        assertEquals(a, ((Button) details.findViewById(R.id.bavversario)).getText().toString());
        assertEquals(theirs.getStringExtra("risultato2").split(",")[0] + "s", ((TextView) row(details, 0).findViewById(R.id.tempo)).getText().toString());
        // Back from the opponent's details returns to the match board with the same id_partita.
        details.onBackPressed();
        Intent back = nextScreen();
        assertEquals("NewTabelloneActivity", nextScreenName(back));
        assertEquals(theirs.getStringExtra("id_partita"), back.getStringExtra("id_partita"));
    }

    @Test
    public void job25_reportAWrongTranslation() throws Exception {
        DettaglioParoleActivity details = roundDetails();
        details.findViewById(R.id.bsegnalazione).performClick();
        Intent report = nextScreen();
        assertEquals("SegnalaActivity", nextScreenName(report));
        SegnalaActivity segnala = (SegnalaActivity) follow(report);
        ((EditText) segnala.findViewById(R.id.eEng)).setText("x");
        // A one-letter English word is refused. An apostrophe in English and an accented Italian
        // letter are accepted and must reach the table unchanged.
        segnala.findViewById(R.id.bsinvia).performClick();
        assertEquals("Enter a valid English word.", alertText());
        ((EditText) segnala.findViewById(R.id.eEng)).setText("it's");
        ((EditText) segnala.findViewById(R.id.eIta)).setText("è");
        segnala.findViewById(R.id.bsinvia).performClick();
        assertEquals("Incorrect word sent. Your contribution is important to improve this app. Thank you.", alertText());
        assertTrue(server(segnala, "SELECT eng,ita FROM litg_segnalazioni WHERE user='" + a + "'").contains("\"eng\":\"it's\",\"ita\":\"è\""));
        // Back is ignored on the report form. Only bsback returns, carrying the same word list.
        segnala.onBackPressed();
        assertNull("Back does nothing here", nextScreen());
        segnala.findViewById(R.id.bsback).performClick();
        Intent back = nextScreen();
        assertEquals("DettaglioParoleActivity", nextScreenName(back));
        assertEquals(report.getStringExtra("parole"), back.getStringExtra("parole"));
    }

    @Test
    public void job26_shareTheBoardsAsAnImageOrOnFacebook() throws Exception {
        Game_Activity game = training();
        answer(game);
        timeOut();
        tapDialog(YES);
        idle(11);
        TabelloneActivity board = (TabelloneActivity) follow(nextScreen());
        // Without WRITE_EXTERNAL_STORAGE the button only shows an alert. Once it is granted, the
        // started intent wraps one that carries the store link and a non-empty image file.
        board.findViewById(R.id.whatsapp).performClick();
        assertEquals(app.getString(R.string.Alert_Android5), alertText());
        assertNull(nextScreen());
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        board.findViewById(R.id.whatsapp).performClick();
        Intent share = nextScreen().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.da.software.lostintranslationgame", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(new File(share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath()).length() > 0);
        // facebook opens a screen with TipoRichiesta Foto. Running it reports the publication, and
        // confirming leads to ListaPartiteActivity.
        board.findViewById(R.id.facebook).performClick();
        Intent facebook = nextScreen();
        assertEquals("Foto", facebook.getStringExtra("TipoRichiesta"));
        follow(facebook);
        idle(1);
        assertEquals("Results published on Facebook.", alertText());
        tapDialog(YES);
        assertEquals("ListaPartiteActivity", nextScreenName(nextScreen()));

        newDevice();
        // The same sharing is repeated on a new device from the board of a bot match.
        NewTabelloneActivity matchBoard = (NewTabelloneActivity) follow(playAndQuit(againstBot("ROBOT^"), 1));
        matchBoard.findViewById(R.id.whatsapp).performClick();
        assertTrue(new File(nextScreen().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath()).exists());
        matchBoard.findViewById(R.id.facebook).performClick();
        follow(nextScreen());
        idle(1);
        assertEquals("Results published on Facebook.", alertText());
    }
}
