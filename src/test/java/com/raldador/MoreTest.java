/*
 * Checks the Feedback, More and Instruction screens with user 17 signed in. The feedback helper
 * opens Feedback with a given intent, optionally types text and submits. The tests then read what
 * StandInServer.feedbacks recorded, which alert or toast showed and which screen started next.
 */
package com.raldador;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.raldador.derminrev.DBAdapter;
import com.raldador.derminrev.Home;
import com.raldador.derminrev.ViewImageAndAnswer;
import com.raldador.feedback.Feedback;
import com.raldador.more.Instruction;
import com.raldador.more.More;
import com.raldador.more.TermsAndCondition;
import com.raldador.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback, More, instructions. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    @Before
    public void setUp() throws Exception {
        Flow.freshStart();
        Flow.signedIn("17");
    }

    /**
     * A null text leaves whatever the screen put in the box itself, such as an image report's
     * prefilled comment.
     */
    static Feedback feedback(Intent intent, String text) {
        Feedback feedback = Flow.open(Feedback.class, intent);
        EditText comments = (EditText) feedback.findViewById(R.id.edtFeedback);
        if (text != null) {
            comments.setText(text);
        }
        Flow.click(feedback, R.id.btnSubmitFeedback);
        return feedback;
    }

    @Test
    public void feedbackReachesTheServerWithTheUsersValuesThenHome() {
        // The IsDummyKey extra is what More's feedback button adds, so this is the path from the
        // menu.
        Intent fromMenu = new Intent(RuntimeEnvironment.getApplication(), Feedback.class).putExtra("IsDummyKey", "yes");
        Feedback feedback = feedback(fromMenu, "  The grid is handy.  ");

        Flow.follow(Home.class);
        assertTrue(feedback.isFinishing());
        assertEquals("Thank you for submitting your feedback!", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = StandInServer.feedbacks.get(0);
        // Surrounding spaces are trimmed before sending, and the other fields come from the
        // preferences Flow.signedIn saved.
        assertEquals("The grid is handy.", sent.get("comments"));
        assertEquals("17", sent.get("user_id"));
        assertEquals("IMEI-test", sent.get("deviceID"));
        assertEquals("Android 15", sent.get("iosVersion"));
        assertEquals("robolectric", sent.get("deviceType"));

        // The screen is finishing but still usable, so the clear button can be checked on it
        // afterwards.
        Flow.click(feedback, R.id.btnClearFeedback);
        assertEquals("", ((TextView) feedback.findViewById(R.id.edtFeedback)).getText().toString());
    }

    @Test
    public void aFailedSubmissionClosesTheProgressAndShowsTheNetworkAlert() {
        // Signing in again as user 99 makes the submission fail, so nothing is recorded and the
        // screen stays open behind the network alert.
        Flow.signedIn("99");
        Feedback feedback = feedback(new Intent(RuntimeEnvironment.getApplication(), Feedback.class).putExtra("IsDummyKey", "yes"), "Hello");
        assertEquals("Please check your internet connection.", Flow.message(Flow.alert()));
        assertFalse(feedback.isFinishing());
        assertTrue(StandInServer.feedbacks.isEmpty());
    }

    @Test
    public void emptyFeedbackWarnsAndSendsNothing() {
        Intent fromMenu = new Intent(RuntimeEnvironment.getApplication(), Feedback.class).putExtra("IsDummyKey", "yes");
        // Text of spaces only counts as empty after trimming, so the Warning alert shows and
        // nothing is sent.
        Feedback feedback = feedback(fromMenu, "   ");
        AlertDialog warning = Flow.alert();
        assertEquals("Feedback text missing!", Flow.message(warning));
        assertEquals("Warning", shadowOf(warning).getTitle().toString());
        assertFalse(feedback.isFinishing());
        assertTrue(StandInServer.feedbacks.isEmpty());
    }

    @Test
    public void anImageReportIsPrefilledAndReturnsToAWorkingViewer() throws Exception {
        Flow.storeStack(2, true);
        ViewImageAndAnswer viewer = ViewerTest.viewer("ReuseStack");
        // rowOf gives the stored row behind page 1. storeStack made the image id 5000 plus the
        // row, so row 1 must report "feedback on image id:5001".
        int row = ViewerTest.rowOf(ViewerTest.page(viewer, 1));
        ViewerTest.page(viewer, 2);
        ViewerTest.page(viewer, 1).findViewById(R.id.txtReportAProblem).performClick();
        Intent report = Flow.started();
        Feedback feedback = feedback(report, null);
        assertEquals("feedback on image id:" + (5000 + row), StandInServer.feedbacks.get(0).get("comments"));

        // Finishing Feedback starts the viewer again rather than Home. The set check accepts rows
        // 1 and 2 on pages 1 and 3 in either order.
        ViewImageAndAnswer back = Flow.follow(ViewImageAndAnswer.class);
        assertTrue(feedback.isFinishing());
        Set<Integer> rows = new HashSet<>(Arrays.asList(ViewerTest.rowOf(ViewerTest.page(back, 1)), ViewerTest.rowOf(ViewerTest.page(back, 3))));
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), rows);
    }

    @Test
    public void moreShowsTheLastUpdateAndOpensEachPage() {
        // lastdate stores the "date" preference that More then shows. The regex takes one or two
        // digits for each of the first two parts and four for the last.
        new DBAdapter(RuntimeEnvironment.getApplication()).lastdate();
        More more = Flow.open(More.class);
        String date = PreferenceManager.getDefaultSharedPreferences(more).getString("date", "");
        assertTrue(date.matches("\\d{1,2}/\\d{1,2}/\\d{4}"));
        assertEquals(date, ((TextView) more.findViewById(R.id.txtLastUpdateDate)).getText().toString());

        Flow.click(more, R.id.btnInstruction);
        assertEquals(Instruction.class.getName(), Flow.started().getComponent().getClassName());
        Flow.click(more, R.id.btnFeedback);
        Intent feedback = Flow.started();
        assertEquals(Feedback.class.getName(), feedback.getComponent().getClassName());
        assertTrue(feedback.hasExtra("IsDummyKey"));
        Flow.click(more, R.id.btnTermsOfUse);
        assertEquals(TermsAndCondition.class.getName(), Flow.started().getComponent().getClassName());
        // The web page button hands an http link to another app with ACTION_VIEW rather than
        // opening a screen of this one.
        Flow.click(more, R.id.BtnWebpage);
        Intent web = Flow.started();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http", web.getData().getScheme());
    }

    @Test
    public void instructionsShowInTheirFontsAndBackGoesToMore() {
        Instruction instruction = Flow.open(Instruction.class);
        assertEquals("HELVETICABOLD.TTF", font(instruction.findViewById(R.id.txtBoldText1)));
        assertEquals("HELVETICANEUE-LIGHT.OTF", font(instruction.findViewById(R.id.txtLightText13)));
        Flow.click(instruction, R.id.btnBackInstruction);
        assertTrue(instruction.isFinishing());
        Flow.follow(More.class);
    }

    /**
     * Reads the family name Robolectric records for the typeface, which is the font asset's file
     * name.
     */
    static String font(android.view.View text) {
        return shadowOf(((TextView) text).getTypeface()).getFontDescription().getFamilyName();
    }
}
