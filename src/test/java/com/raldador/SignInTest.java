/*
 * Drives Login, TermsAndCondition and WhatsNew from a cleared state. Through the default shared
 * preferences it checks which user values each step stores and which screen it starts next. typeIn
 * fills a fresh Login and presses continue; the other tests open a screen with the extras its
 * caller would pass.
 */
package com.raldador;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.raldador.derminrev.Home;
import com.raldador.login.Login;
import com.raldador.login.WhatsNew;
import com.raldador.more.More;
import com.raldador.more.TermsAndCondition;
import com.raldador.stack.CreateStack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in, terms of use, what's new, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The same default preferences the screens write, so the tests read what they stored.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Flow.freshStart();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static Login typeIn(String email, String password, String accessCode) {
        // Each call opens a new Login, so earlier attempts leave no typed text behind.
        Login login = Flow.open(Login.class);
        ((EditText) login.findViewById(R.id.edtLoginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.edtLoginPassword)).setText(password);
        ((EditText) login.findViewById(R.id.edtLoginAccessCode)).setText(accessCode);
        Flow.click(login, R.id.btnLoginContinue);
        return login;
    }

    @Test
    public void signInWithAUsersFileAccountOpensTermsAndStoresTheUser() {
        // This email, password and code sign in as user 17.
        typeIn("reviewer@derm.example", "flashcards", "MERZ");

        TermsAndCondition terms = Flow.follow(TermsAndCondition.class);
        assertEquals("17", prefs.getString("userid", ""));
        assertFalse(prefs.getString("deviceId", "").isEmpty());
        assertEquals("1.0", prefs.getString("versionName", ""));
        // Login stores the user id but hands the credentials on only as extras; Terms saves them
        // once accepted.
        Intent extras = terms.getIntent();
        assertEquals("reviewer@derm.example", extras.getStringExtra("email"));
        assertEquals("flashcards", extras.getStringExtra("password"));
        assertEquals("MERZ", extras.getStringExtra("accesscode"));
    }

    @Test
    public void emptyFieldsAreNamedAndNothingIsSent() {
        // Each field is left empty in turn, and the alert names that field first.
        typeIn("", "flashcards", "MERZ");
        assertTrue(Flow.message(Flow.alert()).startsWith("Email missing"));
        typeIn("reviewer@derm.example", "", "MERZ");
        assertTrue(Flow.message(Flow.alert()).startsWith("Password missing"));
        typeIn("reviewer@derm.example", "flashcards", "");
        assertTrue(Flow.message(Flow.alert()).startsWith("App registration card missing"));
        // No attempt got as far as storing a user id.
        assertEquals("", prefs.getString("userid", ""));
    }

    @Test
    public void wrongAccessCodeAndWrongAccountGetTheirMessages() {
        // A wrong access code stores userid "0" and a wrong password "-1", and neither starts
        // another screen.
        typeIn("reviewer@derm.example", "flashcards", "CODE");
        assertEquals("Please type in MERZ.", Flow.message(Flow.alert()));
        assertEquals("0", prefs.getString("userid", ""));

        typeIn("reviewer@derm.example", "wrong", "MERZ");
        assertEquals("Incorrect Dermatology In-Review user ID and/or password", Flow.message(Flow.alert()));
        assertEquals("-1", prefs.getString("userid", ""));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void helpAndRegistrationButtons() {
        Login login = Flow.open(Login.class);
        Flow.click(login, R.id.btnQutionMarkLogin);
        // The question mark shows the QuestionLogIn string as an alert, and the registration
        // button opens an http link with ACTION_VIEW.
        assertEquals(login.getString(R.string.QuestionLogIn), Flow.message(Flow.alert()));

        Flow.click(login, R.id.btnNewUserRegistration);
        Intent registration = Flow.started();
        assertEquals(Intent.ACTION_VIEW, registration.getAction());
        assertEquals("http", registration.getData().getScheme());
    }

    @Test
    public void returningUserGoesToCreateStackHomeOrWhatsNew() throws Exception {
        Flow.signedIn("17");
        // A stored user makes Login finish at once and route on: CreateStack with no rows, Home
        // with one.
        assertTrue(Flow.open(Login.class).isFinishing());
        assertEquals(CreateStack.class.getName(), Flow.started().getComponent().getClassName());

        Flow.storeStack(1, false);
        Flow.open(Login.class);
        assertEquals(Home.class.getName(), Flow.started().getComponent().getClassName());

        // An older stored versionName sends the user to WhatsNew and is replaced by the app's 1.0.
        prefs.edit().putString("versionName", "0.9").commit();
        Flow.open(Login.class);
        assertEquals(WhatsNew.class.getName(), Flow.started().getComponent().getClassName());
        assertEquals("1.0", prefs.getString("versionName", ""));
    }

    @Test
    public void termsMustBeAcceptedThenSaveTheAccountAndOpenWhatsNew() {
        Intent fromLogin = new Intent(RuntimeEnvironment.getApplication(), TermsAndCondition.class)
                .putExtra("versionName", "1.0").putExtra("email", "reviewer@derm.example")
                .putExtra("password", "flashcards").putExtra("accesscode", "MERZ");
        TermsAndCondition terms = Flow.open(TermsAndCondition.class, fromLogin);
        // Without the toggle checked, Continue only shows the terms alert and saves no email.
        Flow.click(terms, R.id.btnContinueTermOfUse);
        assertTrue(Flow.message(Flow.alert()).contains("you must first accept these terms"));
        assertEquals("", prefs.getString("email", ""));

        ((ToggleButton) terms.findViewById(R.id.tglBtnTermsOfUse)).setChecked(true);
        Flow.click(terms, R.id.btnContinueTermOfUse);
        WhatsNew whatsNew = Flow.follow(WhatsNew.class);
        assertEquals("reviewer@derm.example", prefs.getString("email", ""));
        // Accepting saves email and access code but not the password.
        assertFalse(prefs.contains("password"));
        assertEquals("MERZ", prefs.getString("accesscode", ""));

        // WhatsNew continues to CreateStack here because no stack was stored.
        Flow.click(whatsNew, R.id.btnContinueWhatsNew);
        Flow.follow(CreateStack.class);
    }

    @Test
    public void termsFromMoreHideTheToggleAndGoBackToMore() {
        Flow.signedIn("17");
        // Opened without Login's extras, as from More, the screen hides its toggle and Continue
        // and goes back to More.
        TermsAndCondition terms = Flow.open(TermsAndCondition.class);
        assertEquals(View.GONE, terms.findViewById(R.id.tglBtnTermsOfUse).getVisibility());
        assertEquals(View.GONE, terms.findViewById(R.id.btnContinueTermOfUse).getVisibility());
        Flow.click(terms, R.id.btnBackTermsAndCondition);
        Flow.follow(More.class);
    }

    @Test
    public void whatsNewGoesHomeWhenAStackExists() throws Exception {
        // With a stored row, WhatsNew continues to Home instead.
        Flow.storeStack(1, false);
        WhatsNew whatsNew = Flow.open(WhatsNew.class);
        Flow.click(whatsNew, R.id.btnContinueWhatsNew);
        Flow.follow(Home.class);
    }
}
