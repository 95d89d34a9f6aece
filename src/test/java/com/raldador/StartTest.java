/*
 * Tests the splash screen Main. With nobody signed in it moves on to Login and logs no visit; with
 * user 17 saved it sends exactly one visit, which StandInServer keeps in logEntries. setUp calls
 * Flow.freshStart before each test.
 */
package com.raldador;

import android.widget.EditText;

import com.raldador.login.Login;
import com.raldador.login.Main;
import com.raldador.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The splash, its visit log, then the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Flow.freshStart();
    }

    @Test
    public void splashOpensLoginAfterItsWait() {
        Main splash = Flow.open(Main.class);
        // Checks that the splash's loader layout is showing before the test waits for it to move
        // on.
        assertNotNull(splash.findViewById(R.id.llLoder));

        Login login = Flow.follow(Login.class);
        // The splash finishes itself while Login stays open, with the email field present.
        assertTrue(splash.isFinishing());
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.edtLoginEmail) instanceof EditText);
        // Without a saved user, no visit reaches the server.
        assertTrue(StandInServer.logEntries.isEmpty());
    }

    @Test
    public void splashSendsTheSavedUsersVisit() {
        Flow.signedIn("17");
        Flow.open(Main.class);

        Flow.follow(Login.class);
        // There must be exactly one visit. It carries the saved user id, the device id the test
        // environment reports (IMEI-test) and the access code MERZ.
        assertEquals(1, StandInServer.logEntries.size());
        Map<String, String> visit = StandInServer.logEntries.get(0);
        assertEquals("17", visit.get("user_id"));
        assertEquals("IMEI-test", visit.get("device_id"));
        assertEquals("MERZ", visit.get("accessCode"));
    }
}
