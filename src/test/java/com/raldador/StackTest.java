/*
 * Robolectric tests that drive the stack-creation and add-to-stack screens from first click to
 * last, then check what they left behind in the local question table (through DBAdapter) and in
 * the image directory Constant.DEFAULT_APP_DIRECTORY. The helpers chain the screens by clicking a
 * button and taking the next screen from Flow.follow: CreateStack or Home, then SelectStack or
 * AddStack, then IsDermpath, StartDownload and ViewImageAndAnswer. rows, row and images read the
 * results back, so each test can assert the same count on the database and on the disk. Tests that
 * call newStack first then work on the stack it leaves behind.
 */
package com.raldador;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.raldador.derminrev.DBAdapter;
import com.raldador.derminrev.ViewImageAndAnswer;
import com.raldador.stack.AddStack;
import com.raldador.stack.CreateStack;
import com.raldador.stack.IsDermpath;
import com.raldador.stack.SelectStack;
import com.raldador.stack.StartDownload;
import com.raldador.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Create a stack, add to it, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class StackTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts with user 17 signed in;
        // anUnknownUsersErrorEntryIsShown replaces that user with 999.
        Flow.freshStart();
        Flow.signedIn("17");
    }

    static int images() {
        // File.list returns null when the directory does not exist yet, and that case counts as 0
        // images, so a test can assert before anything has been downloaded.
        String[] files = new File(Constant.DEFAULT_APP_DIRECTORY).list();
        return files == null ? 0 : files.length;
    }

    static Cursor rows() {
        // Each call opens a new adapter and queries again, so a count taken after more screens
        // have run sees the rows those screens wrote.
        DBAdapter dba = new DBAdapter(RuntimeEnvironment.getApplication());
        dba.open();
        return dba.getAllQuestion();
    }

    /** Picks a size on SelectStack and a kind on IsDermpath, and runs the download to its end. */
    static StartDownload createStack(int sizeButton, int kindButton) {
        SelectStack select = Flow.follow(SelectStack.class);
        Flow.click(select, sizeButton);
        IsDermpath kind = Flow.follow(IsDermpath.class);
        Flow.click(kind, kindButton);
        // imgSponsor marks the create-stack layout of IsDermpath; addToStack checks llAddStack to
        // tell the add path apart.
        assertTrue(kind.findViewById(R.id.imgSponsor) != null);
        // The StartDownload screen is returned without waiting for the viewer, so a caller can
        // either follow on or wait for a popup instead.
        return Flow.follow(StartDownload.class);
    }

    @Test
    public void createAStackOfFifteenDownloadsItsImagesAndOpensTheViewer() {
        CreateStack create = Flow.open(CreateStack.class);
        Flow.click(create, R.id.btnCreateFirstTimeStackHome);
        // Fifteen images of the Kodachroma kind are asked for from the first-time create button.
        createStack(R.id.btnCreateStack15, R.id.btnKodachromaImagesCreateStack);

        // The viewer is the activity started after the download; ViewerTest opens it with the same
        // ReuseStack extra.
        Intent viewer = Flow.started();
        assertEquals(ViewImageAndAnswer.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.hasExtra("ReuseStack"));
        // Fifteen rows and fifteen files show that one image was written per row; the img01.png
        // check makes sure the first file has content, not just a name.
        assertEquals(15, rows().getCount());
        assertEquals(15, images());
        assertTrue(new File(Constant.DEFAULT_APP_DIRECTORY, "img01.png").length() > 0);
    }

    static Cursor row(String imageId) {
        DBAdapter dba = new DBAdapter(RuntimeEnvironment.getApplication());
        dba.open();
        // getUserDetails is scanned row by row, with column 4 compared to the image id.
        Cursor row = dba.getUserDetails();
        // The loop stops on the first row whose column 4 equals imageId and leaves the cursor
        // positioned there; if nothing matches, moveToNext returns false and the cursor ends past
        // the last row.
        while (row.moveToNext() && !row.getString(4).equals(imageId)) {
        }
        return row;
    }

    /** Adds to the stack from Home's add button and picks the kind; returns the IsDermpath screen. */
    static IsDermpath addToStack(int sizeButton) {
        // The add path starts from Home, whose add button leads to AddStack; the create path goes
        // through CreateStack and SelectStack instead.
        Flow.click(Flow.open(com.raldador.derminrev.Home.class), R.id.btnAddnewTostackHome);
        AddStack add = Flow.follow(AddStack.class);
        Flow.click(add, sizeButton);
        IsDermpath kind = Flow.follow(IsDermpath.class);
        assertTrue(kind.findViewById(R.id.llAddStack) != null);
        // Every add picks the Kodachroma button; only the size changes. The caller follows on to
        // StartDownload.
        Flow.click(kind, R.id.btnKodachromaImagesCreateStack);
        return kind;
    }

    static void newStack(int sizeButton, int kindButton) {
        Flow.open(CreateStack.class).findViewById(R.id.btnCreateFirstTimeStackHome).performClick();
        createStack(sizeButton, kindButton);
        // Waits until the viewer is reached, so the stack's rows and images are all in place
        // before the calling test goes on.
        Flow.follow(ViewImageAndAnswer.class);
    }

    @Test
    public void addingFifteenKeepsTheFlagsAndFetchesTheNewImages() {
        newStack(R.id.btnCreateStack15, R.id.btnKodachromaImagesCreateStack);
        DBAdapter dba = new DBAdapter(RuntimeEnvironment.getApplication());
        dba.open();
        // The row with image id 5003 is flagged before the add, and updatFlag gets that row's
        // column 0 id.
        Cursor flagged = row("5003");
        dba.updatFlag(flagged.getInt(0), 1);

        addToStack(R.id.btnAddStack15);
        Flow.follow(StartDownload.class);
        Flow.follow(ViewImageAndAnswer.class);
        // The 15 added rows and their images come on top of the first 15, which makes 30 of each.
        assertEquals(30, rows().getCount());
        assertEquals(30, images());
        dba.open();
        assertEquals(1, dba.getReviewFlag().getCount());
        // row("5003") is looked up again instead of reusing the earlier id, so the check still
        // holds if the add renumbered the rows; exactly one flagged row must remain.
        assertEquals("1", dba.getFlag(row("5003").getInt(0)).getString(0));
    }

    @Test
    public void whenTheKindIsExhaustedThePopupSaysSoAndOpensTheViewer() {
        newStack(R.id.btnCreateStack15, R.id.btnKodachromaImagesCreateStack);
        // 25 more images are asked for on top of the 15 already stored.
        addToStack(R.id.btnAddStack25);
        Flow.follow(StartDownload.class);
        // Other dialogs may come first, so the wait goes on until the latest dialog has the
        // txtPopMsgDownloded view.
        Flow.until("the all-downloaded popup", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtPopMsgDownloded) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("You've downloaded all available images into your stack.We'll be adding more soon.",
                ((TextView) popup.findViewById(R.id.txtPopMsgDownloded)).getText().toString());
        // 15 from the first stack plus 25 added gives the 40 images the test expects once this
        // kind has no more to offer.
        assertEquals(40, images());
        // The popup's close button is what leads on to the viewer.
        popup.findViewById(R.id.btnCloseAllDermImageDownloded).performClick();
        Flow.follow(ViewImageAndAnswer.class);
    }

    @Test
    public void eachKindButtonAsksForItsKind() {
        // Each entry is {button, first id, last id} for the column 5 values expected from a
        // 25-image stack. Dermpath-only should run from 5001 to 5020 and clinical-only from 5021
        // to 5040, while Kodachroma should run from 5001 to 5025, which spans both.
        int[][] expected = {{R.id.btnOnlyDerpathImageCreateStack, 5001, 5020}, {R.id.btnOnlyClinicalImages, 5021, 5040},
                {R.id.btnKodachromaImagesCreateStack, 5001, 5025}};
        for (int[] kind : expected) {
            newStack(R.id.btnCreateStack25, kind[0]);
            Cursor rows = rows();
            rows.moveToFirst();
            assertEquals(kind[1], rows.getInt(5));
            rows.moveToLast();
            assertEquals(kind[2], rows.getInt(5));
            DBAdapter dba = new DBAdapter(RuntimeEnvironment.getApplication());
            dba.open();
            // deleteAll empties the table so the next kind's stack starts clean and its first row
            // is that kind's first id.
            dba.deleteAll();
        }
    }

    @Test
    public void repliedFieldsThatAreEmptyOrMissingAreStoredEmpty() {
        newStack(R.id.btnCreateStack15, R.id.btnOnlyDerpathImageCreateStack);
        Cursor rows = rows();
        rows.moveToFirst();
        // Column 2 holds "../" plus the file name, column 3 the answer and column 6 the question.
        // Columns 4 and 7 must come back as "" rather than null, for fields the reply left empty
        // or left out.
        assertEquals("../img01.png", rows.getString(2));
        assertEquals("Basal cell carcinoma", rows.getString(3));
        assertEquals("", rows.getString(4));
        assertEquals("What is the most likely diagnosis of this dermpath image?", rows.getString(6));
        assertEquals("", rows.getString(7));
    }

    @Test
    public void anUnknownUsersErrorEntryIsShown() throws Exception {
        // Replaces user 17 from setUp with 999, a user the add is expected to be refused for.
        Flow.signedIn("999");
        // A single row is stored first, so a count of 1 at the end shows that the refused add
        // wrote nothing.
        Flow.storeStack(1, false);
        addToStack(R.id.btnAddStack15);
        assertEquals("Unknown user: please log in again.", Flow.message(Flow.alert()));
        assertEquals(1, rows().getCount());
    }

    @Test
    public void offlineShowsTheNetworkAlert() {
        // Clearing the active network info makes the device look offline before any screen opens.
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Flow.open(CreateStack.class).findViewById(R.id.btnCreateFirstTimeStackHome).performClick();
        SelectStack select = Flow.follow(SelectStack.class);
        Flow.click(select, R.id.btnCreateStack15);
        Flow.click(Flow.follow(IsDermpath.class), R.id.btnOnlyClinicalImages);
        // The network alert should only come once the kind is picked, and no row should be
        // written.
        assertEquals("Please check your internet connection.", Flow.message(Flow.alert()));
        assertEquals(0, rows().getCount());
    }
}
