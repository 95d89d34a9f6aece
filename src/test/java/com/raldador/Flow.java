package com.raldador;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.raldador.derminrev.DBAdapter;
import com.raldador.standin.StandInServer;
import com.raldador.utils.Constant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user would: opens screens, waits for its worker threads, follows its intents. */
final class Flow {

    private Flow() {
    }

    /** Starts the stand-in server and clears what earlier tests left in it and on the card. */
    static void freshStart() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        // listFiles gives null while the directory does not exist yet, hence the null check in the
        // loop.
        File[] images = new File(Constant.DEFAULT_APP_DIRECTORY).listFiles();
        for (int i = 0; images != null && i < images.length; i++) {
            images[i].delete();
        }
        // Clears the latest alert so alert() cannot return one left by an earlier test.
        ShadowAlertDialog.reset();
    }

    /** Runs the main looper, with its clock, until done holds; the app's threads run meanwhile. */
    static void until(String what, BooleanSupplier done) {
        // Polls every 50 ms for at most 20 s, about 400 rounds. It advances both the looper clock
        // and real time, because the app's threads run in real time and post back to the main
        // looper.
        for (long waited = 0; !done.getAsBoolean(); waited += 50) {
            if (waited > 20000) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs what the final round posted, so the caller sees the settled state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The next screen the app started, waited for. */
    static Intent started() {
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it polled. getNextStartedActivity consumes
        // intents, so each call yields the next one in order.
        until("a screen to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the app to start the given screen next, and opens it. */
    static <T extends Activity> T follow(Class<T> screen) {
        Intent intent = started();
        // Fails at once if the app started a different screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling runs what the click handler posted, such as a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alert the app showed last, waited for; a progress dialog is still waiting, not an alert. */
    static AlertDialog alert() {
        // isShowing skips dialogs already dismissed. ProgressDialog extends AlertDialog, so it is
        // excluded here.
        until("an alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        assertNotNull(dialog);
        return shadowOf(dialog).getMessage().toString();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A stack of the first n catalogue images, stored through the app's DBAdapter; with images, their
     * files are in the app's directory as a download leaves them. Every third row has a question, every
     * fourth a more-answer.
     */
    static void storeStack(int n, boolean images) throws Exception {
        DBAdapter dba = new DBAdapter(RuntimeEnvironment.getApplication());
        dba.open();
        // Files.copy fails if the target exists; freshStart empties the directory first.
        new File(Constant.DEFAULT_APP_DIRECTORY).mkdirs();
        for (int i = 1; i <= n; i++) {
            // For i = 3: img03.png, row id 103, image id 5003, with a question. For i = 4: a
            // more-answer. The "../" prefix is the file name form the server sends.
            String file = String.format("img%02d.png", i);
            dba.insertQuestionAnswer(String.valueOf(100 + i), "../" + file, "Diagnosis " + i, "", String.valueOf(5000 + i),
                    i % 3 == 0 ? "Question " + i : "", i % 4 == 0 ? "More " + i : "", 0);
            if (images) {
                Files.copy(Paths.get("stubs/data/images", file), Paths.get(Constant.DEFAULT_APP_DIRECTORY, file));
            }
        }
        dba.close();
    }

    /** A user who signed in before on this device: the preferences Login and Terms save. */
    static void signedIn(String userId) {
        // commit rather than apply, so the values are stored before the next screen reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("email", "reviewer@derm.example")
                .putString("accesscode", "MERZ").putString("userid", userId).putString("deviceId", "IMEI-test")
                .putString("versionName", "1.0").putString("iOSVersion", "Android 15").putString("deviceType", "robolectric").commit();
    }
}
