package com.da.software.lostintranslationgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.Signature;
import android.widget.EditText;

import org.junit.Test;

/** E-mail sign-up, login, password recovery, Facebook, nickname, avatar, nickname change. */
public class AccountJobsTest extends AppJobsSupport {

    /**
     * Sets the text directly, so no IME action such as Done fires.
     */
    static void type(android.app.Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** The login screen with no extras, as its callers open it (slow-connection timer, Facebook cancel, unknown e-mail). */
    AccessoActivity accesso() {
        return open(AccessoActivity.class, new Intent());
    }

    /** The app installed afresh on this device: its local database is the shipped one again. */
    void reinstall() {
        // Whatever screen was opened before is taken and dropped, so it is not mistaken for one
        // opened after the reinstall.
        nextScreen();
        app.deleteDatabase("litgdb.db");
    }

    /** A new account with e-mail and password; returns its nickname and leaves the avatar choice next. */
    String emailAccount(String email, String password) {
        // Sign-up path: login screen, then new account form, then nickname screen.
        accesso().findViewById(R.id.bnuovo).performClick();
        NewLoginActivity form = openNext(NewLoginActivity.class);
        type(form, R.id.eEmail, email);
        type(form, R.id.ePasswd, password);
        type(form, R.id.eRePasswd, password);
        form.findViewById(R.id.bsalva).performClick();
        LoginActivity login = openNext(LoginActivity.class);
        String nickname = unique("E");
        type(login, R.id.edit_nickname, nickname);
        login.findViewById(R.id.button_signin).performClick();
        return nickname;
    }

    /** The e-mail sign-up hands e-mail and password to the nickname screen, which creates the account with them. */
    @Test
    public void signUpWithEmail() throws Exception {
        // The apostrophe in the address tests quoting of the e-mail. The check query doubles it,
        // as SQL quoting requires.
        String email = "d'angelo." + unique("m").toLowerCase() + "@example.org";
        String nickname = emailAccount(email, "secret1");
        assertEquals(nickname, openNext(SceltaAvatarActivity.class).getIntent().getStringExtra("SNickname"));
        String row = server("SELECT nickname,passwd FROM litg_user WHERE email='" + email.replace("'", "''") + "'");
        // The password is stored on the server exactly as typed.
        assertTrue(row, row.contains("\"nickname\":\"" + nickname + "\",\"passwd\":\"secret1\""));
    }

    /**
     * On a cleared device the player logs in with e-mail and password and gets the menu under the account's nickname,
     * not under another account's whose address differs where this one has an underscore; the nickname screen opened
     * with that e-mail (as the Facebook login opens it for a known account) finds the account too.
     */
    @Test
    public void loginWithEmail() throws Exception {
        // The first address has x where the second has _, which in SQL LIKE matches any single
        // character.
        String u = unique("m").toLowerCase();
        emailAccount("d'angelox" + u + "@example.org", "secret2");
        reinstall();
        String email = "d'angelo_" + u + "@example.org";
        String nickname = emailAccount(email, "secret2");
        reinstall();
        AccessoActivity accesso = accesso();
        type(accesso, R.id.eEmail, email);
        type(accesso, R.id.ePasswd, "secret2");
        accesso.findViewById(R.id.bok).performClick();
        idle(1);
        Intent next = nextScreen();
        assertEquals("MenuActivity", nextScreenName(next));
        assertEquals(nickname, next.getStringExtra("SNickname"));
        // The local settings row takes the nickname of the account that logged in.
        assertEquals(nickname, local("Select nickname,livello FROM Impostazioni ")[0]);
        reinstall();
        // Opened with only an e-mail, as the Facebook login opens it for a known account.
        open(LoginActivity.class, new Intent().putExtra("email", email));
        next = nextScreen();
        assertEquals("MenuActivity", nextScreenName(next));
        assertEquals(nickname, next.getStringExtra("SNickname"));
        assertEquals(nickname, local("Select nickname,livello FROM Impostazioni ")[0]);
    }

    /** The password (one with a percent sign) is sent to the account's e-mail. */
    @Test
    public void passwordRecovery() {
        String email = unique("m").toLowerCase() + "@example.org";
        // The percent sign must survive the recovery request.
        emailAccount(email, "100%sure");
        reinstall();
        AccessoActivity accesso = accesso();
        type(accesso, R.id.eEmail, email);
        accesso.findViewById(R.id.brecuperopw).performClick();
        assertEquals("An email with your password was invited. Also check the Spam.", alertText());
    }

    /** The first Facebook login leads to the nickname choice; after a reinstall Facebook logs straight into that account. */
    @Test
    public void facebookLogin() throws Exception {
        accesso().findViewById(R.id.bfacebook).performClick();
        openNext(FacebookShareActivity.class);
        idle(1);
        LoginActivity login = openNext(LoginActivity.class);
        // "newuser" marks a first-time Facebook account.
        assertEquals("newuser", login.getIntent().getStringExtra("new"));
        String nickname = unique("F");
        type(login, R.id.edit_nickname, nickname);
        login.findViewById(R.id.button_signin).performClick();
        String row = server("SELECT nickname,passwd FROM litg_user WHERE email='" + FacebookShareActivity.userEmail + "'");
        assertTrue(row, row.contains("\"nickname\":\"" + nickname + "\""));
        // The Facebook e-mail must not be stored as the password.
        assertFalse(row, row.contains("\"passwd\":\"" + FacebookShareActivity.userEmail + "\""));
        reinstall();
        // After the reinstall the same Facebook account must skip the nickname choice.
        accesso().findViewById(R.id.bfacebook).performClick();
        openNext(FacebookShareActivity.class);
        idle(1);
        openNext(LoginActivity.class);
        Intent next = nextScreen();
        assertEquals("MenuActivity", nextScreenName(next));
        assertEquals(nickname, next.getStringExtra("SNickname"));
    }

    /** The chosen nickname becomes an account on the server and the local player; the avatar choice is next. */
    @Test
    public void nicknameCreatesAccount() throws Exception {
        String nickname = signUp();
        Intent next = nextScreen();
        assertEquals("SceltaAvatarActivity", nextScreenName(next));
        assertEquals(nickname, next.getStringExtra("SNickname"));
        // A device account uses the Android ID as its e-mail.
        String device = android.provider.Settings.Secure.getString(app.getContentResolver(), "android_id");
        assertTrue(server("SELECT nickname FROM litg_user WHERE email='" + device + "'").contains(nickname));
        assertEquals(nickname, local("Select nickname,user_default FROM Impostazioni ")[0]);
        // A new player's user_default is 20.
        assertEquals("20", local("Select nickname,user_default FROM Impostazioni ")[1]);
    }

    /** Every nickname rule answers with its warning and creates nothing; accents become plain vowels. */
    @Test
    public void nicknameRulesAtSignUp() throws Exception {
        String taken = signUp();
        reinstall();
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("email", "someone@example.org").putExtra("passwd", "x").putExtra("new", "newuser"));
        // Each case is the typed text, then its exact warning. Names are typed in lower case
        // because the screen upper-cases them first, e.g. "computer" hits COMPUTER.
        String[][] cases = {{"", "The nickname can not be empty!"}, {"ab", "Invalid nickname less than 3 characters!"},
                {"abcdefghijklm", "The nickname can not be longer than 12 characters."}, {"computer", "The nickname already exists!."},
                {"ab cd", "The nickname can not contain a space character!"}, {"ab^cd", "The nickname can not contain ^!"},
                {"ab'cd", "The nickname can not contain the character '!"}, {taken.toLowerCase(), "The nickname already exists!"}};
        for (String[] c : cases) {
            type(login, R.id.edit_nickname, c[0]);
            login.findViewById(R.id.button_signin).performClick();
            assertEquals(c[0], c[1], alertText());
        }
        // No refused nickname may open a next screen.
        assertEquals(null, nextScreen());
        String nickname = unique("C");
        type(login, R.id.edit_nickname, nickname.toLowerCase() + "\u00e0\u00e8");
        login.findViewById(R.id.button_signin).performClick();
        assertEquals(nickname + "AE", local("Select nickname,livello FROM Impostazioni ")[0]);
    }

    /** OK without a choice is refused; the chosen avatar is saved on the server and locally, then the menu opens. */
    @Test
    public void chooseAvatar() throws Exception {
        String nickname = signUp();
        SceltaAvatarActivity avatars = openNext(SceltaAvatarActivity.class);
        avatars.findViewById(R.id.bOK).performClick();
        assertEquals("Select an avatar before!", alertText());
        assertEquals(null, nextScreen());
        // Row 3 must be saved as avatar "3", both on the server and locally.
        tapRow(avatars, 3);
        avatars.findViewById(R.id.bOK).performClick();
        idle(1);
        Intent next = nextScreen();
        assertEquals("MenuActivity", nextScreenName(next));
        assertEquals(nickname, next.getStringExtra("SNickname"));
        assertTrue(server("SELECT avatar FROM litg_user WHERE nickname='" + nickname + "'").contains("\"avatar\":\"3\""));
        assertEquals("3", local("Select avatar,livello FROM Impostazioni ")[0]);
    }

    /** A new nickname typed in the settings replaces the old one on the server (account, pending notices) and locally. */
    @Test
    public void changeNickname() throws Exception {
        String nickname = player();
        // A match id that differs per run; e.g. a nanoTime ending in 12345678 gives 612345678,
        // well inside int.
        int game = 600000000 + (int) (System.nanoTime() % 100000000);
        // A pending request where the player is nickname2. The rename must reach it.
        server("INSERT INTO `litg_richieste` (nickname1,nickname2,id_partita,round,stato,user,data) VALUES ('LEO^','" + nickname + "',"
                + game + ",1,'turno','LEO^',20250101)");
        ImpostazioniActivity settings = open(ImpostazioniActivity.class, new Intent().putExtra("SNickname", nickname).putExtra("Livello", 1));
        String renamed = unique("R");
        type(settings, R.id.EditNickname, renamed);
        settings.findViewById(R.id.bAggiorna).performClick();
        assertEquals("Nickname updated.", alertText());
        assertTrue(server("SELECT nickname FROM litg_user WHERE nickname='" + renamed + "'").contains(renamed));
        // The old name is gone: without its OK marker the reply is an empty JSON array.
        assertEquals("[]", server("SELECT nickname FROM litg_user WHERE nickname='" + nickname + "'").replace("<p>OK</p>\n", ""));
        assertTrue(server("SELECT nickname2 FROM litg_richieste WHERE id_partita=" + game).contains(renamed));
        assertEquals(renamed, local("Select nickname,livello FROM Impostazioni ")[0]);
        // Going back must carry the new name to the next screen.
        settings.onBackPressed();
        assertEquals(renamed, nextScreen().getStringExtra("SNickname"));
    }

    /** The sign-up rules hold for a new nickname, a taken one is refused, and nothing changes. */
    @Test
    public void nicknameChangeRules() throws Exception {
        String taken = player();
        reinstall();
        String nickname = player();
        ImpostazioniActivity settings = open(ImpostazioniActivity.class, new Intent().putExtra("SNickname", nickname).putExtra("Livello", 1));
        // The taken name is typed as stored, so only the server check refuses it.
        String[][] cases = {{"ab", "Invalid nickname less than 3 characters!"}, {"ab cd", "The nickname can not contain a space character!"},
                {"ab'cd", "The nickname can not contain the character '!"}, {taken, "The nickname already exists!"}};
        for (String[] c : cases) {
            type(settings, R.id.EditNickname, c[0]);
            settings.findViewById(R.id.bAggiorna).performClick();
            assertEquals(c[0], c[1], alertText());
        }
        // After every refusal the local nickname is still the original.
        assertEquals(nickname, local("Select nickname,livello FROM Impostazioni ")[0]);
    }

    /** E-mail and password mistakes on the sign-up, login and recovery forms get their warnings. */
    @Test
    public void emailAndPasswordChecks() throws Exception {
        String email = unique("m").toLowerCase() + "@example.org";
        emailAccount(email, "secret4");
        reinstall();
        accesso().findViewById(R.id.bnuovo).performClick();
        NewLoginActivity form = openNext(NewLoginActivity.class);
        // Each row is e-mail, password, repeat and the expected warning.
        String[][] signUps = {{"nomail", "a", "a", "No valid email."}, {"new" + email, "a", "b", "The passwords are not equal."},
                {email, "a", "a", "User already exists. Enter a new email or alternatively you log on returning to the home screen."}};
        for (String[] c : signUps) {
            type(form, R.id.eEmail, c[0]);
            type(form, R.id.ePasswd, c[1]);
            type(form, R.id.eRePasswd, c[2]);
            form.findViewById(R.id.bsalva).performClick();
            assertEquals(c[3], alertText());
        }
        AccessoActivity accesso = accesso();
        // OK with empty fields asks for an e-mail first.
        accesso.findViewById(R.id.bok).performClick();
        idle(1);
        assertEquals(app.getString(R.string.Inserisci_Email), alertText());
        type(accesso, R.id.eEmail, email);
        type(accesso, R.id.ePasswd, "wrong");
        accesso.findViewById(R.id.bok).performClick();
        idle(1);
        assertEquals("Email or password not found.", alertText());
        type(accesso, R.id.eEmail, "");
        accesso.findViewById(R.id.brecuperopw).performClick();
        assertEquals("Insert a valid email.", alertText());
        type(accesso, R.id.eEmail, "new" + email);
        accesso.findViewById(R.id.brecuperopw).performClick();
        assertEquals("No account found with this email.", alertText());
        // A second message, "Email not found.", is shown besides the alert.
        assertTrue(shown("Email not found."));
        assertEquals(null, nextScreen());
    }

    /** Off line: the Facebook screen says there is no connection and signs nobody in; opened to share, its back button opens the training menu. */
    @Test
    public void facebookOffline() {
        offline();
        open(FacebookShareActivity.class, new Intent().putExtra("SNickname", "").putExtra("TipoRichiesta", "login"));
        idle(1);
        assertEquals("No internet connection. You can only play in training mode.", alertText());
        assertEquals(null, nextScreen());
        // an installed app is signed (the back button logs its key hash); Robolectric's package has no signature
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {new Signature("00")};
        open(FacebookShareActivity.class, new Intent().putExtra("SNickname", "").putExtra("TipoRichiesta", "Foto")).findViewById(R.id.goback).performClick();
        Intent next = nextScreen();
        assertEquals("MenuActivity", nextScreenName(next));
        // Off line, the menu opens under the name "U OFFLINE".
        assertEquals("U OFFLINE", next.getStringExtra("SNickname"));
    }
}
