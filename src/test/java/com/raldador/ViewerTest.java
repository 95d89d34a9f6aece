/*
 * Tests ViewImageAndAnswer, a pager in which each stored row has an image page at position 2k
 * followed by its answer page at 2k+1, in an order the viewer shuffles. The helpers open the
 * viewer with a mode extra, move the pager and wait for a page's view, and read text from it. They
 * also fake touches by dispatching MotionEvents and moving the paused main looper forward by fixed
 * times. rowOf turns the answer page's image id back into a row number, and the tests compare that
 * number with the text the row should show, for example "Diagnosis 3" for row 3.
 */
package com.raldador;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.GridView;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.raldador.derminrev.DBAdapter;
import com.raldador.derminrev.Gridview;
import com.raldador.derminrev.ViewImageAndAnswer;
import com.raldador.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The flashcard viewer. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    @Before
    public void setUp() throws Exception {
        Flow.freshStart();
        Flow.signedIn("17");
    }

    static ViewImageAndAnswer viewer(String mode) {
        // The mode is used as both key and value of the extra, for example ReuseStack or
        // ReviewFlag.
        return Flow.open(ViewImageAndAnswer.class,
                new Intent(RuntimeEnvironment.getApplication(), ViewImageAndAnswer.class).putExtra(mode, mode));
    }

    /** Moves the pager to a page and returns that page's view. */
    static View page(ViewImageAndAnswer viewer, int position) {
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.ImageViewpager);
        // Passing false moves the pager at once with no scroll animation, so only the page's
        // creation has to be waited for.
        pager.setCurrentItem(position, false);
        // A one-element array lets the lambda hand the found view back, because a lambda may only
        // capture effectively final locals.
        View[] page = new View[1];
        // The page's view is found by using its position as the view id, and the wait lasts until
        // that page exists.
        Flow.until("page " + position, () -> (page[0] = pager.findViewById(position)) != null);
        return page[0];
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static int rowOf(View answerPage) {
        // For example, an image id of "5003" gives row 3.
        return Integer.parseInt(text(answerPage, R.id.txtImageId)) - 5000;
    }

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // The touch lands at (100, 100) inside the view, with the current uptime as both its down
        // time and its event time, and goes straight to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, 100, 0));
    }

    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        // Moving the looper 40 ms on between down and up gives the press a length on the paused
        // looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        touch(view, MotionEvent.ACTION_UP);
    }

    static void doubleTap(View view) {
        tap(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        // The second down comes 60 ms after the first tap's up and is left without an up, so the
        // caller sends the closing ACTION_UP itself, as the zoom test does.
        touch(view, MotionEvent.ACTION_DOWN);
    }

    /** The popup window's view with the given id, if one is showing. */
    static View popup(android.app.Activity viewer, int id) {
        // Popup windows are added to the window manager rather than to the activity's view tree,
        // so every root view it holds is searched through Robolectric's shadow.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(viewer.getWindowManager())).getViews()) {
            if (root.findViewById(id) != null) {
                return root.findViewById(id);
            }
        }
        return null;
    }

    @Test
    public void eachRowShowsItsImageThenItsAnswerOnceInAShuffledOrder() throws Exception {
        // Six rows are stored with their images (true), unlike the test for missing images, which
        // passes false; that gives 12 pages.
        Flow.storeStack(6, true);
        ViewImageAndAnswer viewer = viewer("ReuseStack");
        Set<Integer> seen = new HashSet<>();
        for (int k = 0; k < 6; k++) {
            View image = page(viewer, 2 * k);
            assertNotNull(((ImageView) image.findViewById(R.id.imgViewFromSDCard)).getDrawable());
            View answer = page(viewer, 2 * k + 1);
            int row = rowOf(answer);
            // add returns false for a row already seen, so showing a row twice fails here.
            assertTrue(seen.add(row));
            assertEquals("Diagnosis " + row, text(answer, R.id.txtAnswerOfDermatology));
            // The seek bar on answer page 2k+1 must show progress k.
            assertEquals(k, ((SeekBar) answer.findViewById(R.id.sbProgress)).getProgress());
        }
        // Six different rows over six pairs means every row was shown exactly once.
        assertEquals(6, seen.size());
    }

    @Test
    public void questionAndMoreAnswerShowOnlyWhenTheRowHasThem() throws Exception {
        Flow.storeStack(4, true);
        ViewImageAndAnswer viewer = viewer("ReuseStack");
        for (int k = 0; k < 4; k++) {
            View image = page(viewer, 2 * k);
            View answer = page(viewer, 2 * k + 1);
            int row = rowOf(answer);
            View question = image.findViewById(R.id.btnQuestionImage);
            View more = answer.findViewById(R.id.txtMoreAnswer);
            // The test expects a question button only when the row number divides by 3 and a
            // more-answer text only when it divides by 4. A hidden question button is INVISIBLE
            // but a hidden more-answer is GONE; for example, row 3 shows only the question and row
            // 4 only the more-answer.
            assertEquals(row % 3 == 0 ? View.VISIBLE : View.INVISIBLE, question.getVisibility());
            assertEquals(row % 4 == 0 ? View.VISIBLE : View.GONE, more.getVisibility());
            if (row % 3 == 0) {
                question.performClick();
                // The dialog's text is read from its content root, android.R.id.content.
                assertEquals("Question " + row, text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.txtPopMsgQuestion));
                ShadowDialog.getLatestDialog().findViewById(R.id.btnCloseQuestion).performClick();
                // Closing has to dismiss the dialog, not merely hide its text.
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
            }
            if (row % 4 == 0) {
                more.performClick();
                assertEquals("More " + row, text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.txtPopMsgMoreAnswer));
            }
        }
    }

    @Test
    public void orangeFlagStoresTheFlagAndRedClearsIt() throws Exception {
        Flow.storeStack(3, true);
        ViewImageAndAnswer viewer = viewer("ReuseStack");
        View answer = page(viewer, 1);
        // The order is shuffled, so the row on image page 0 is only known from its answer on page
        // 1.
        int row = rowOf(answer);
        // Orange on the image page must store a flag of "1" for that row and swap the orange
        // button for the red one.
        page(viewer, 0).findViewById(R.id.btnSetFlaggedOrange).performClick();
        DBAdapter dba = new DBAdapter(viewer);
        dba.open();
        assertEquals("1", dba.getFlag(row).getString(0));
        View image = page(viewer, 0);
        assertEquals(View.VISIBLE, image.findViewById(R.id.btnSetFlaggedRed).getVisibility());
        assertEquals(View.GONE, image.findViewById(R.id.btnSetFlaggedOrange).getVisibility());

        // A second viewer in ReviewFlag mode must have the flagged row's answer at position 1, and
        // the test expects its pager to hold 4 pages.
        ViewImageAndAnswer flagged = viewer("ReviewFlag");
        assertEquals(row, rowOf(page(flagged, 1)));
        assertEquals(4, ((ViewPager) flagged.findViewById(R.id.ImageViewpager)).getAdapter().getCount());

        // Red on the answer page of the first viewer clears the flag back to "0", leaving no
        // flagged rows.
        page(viewer, 1).findViewById(R.id.btnSetFlaggedRedP).performClick();
        dba.open();
        assertEquals("0", dba.getFlag(row).getString(0));
        assertEquals(0, dba.getReviewFlag().getCount());
    }

    @Test
    public void singleTapShowsThePositionAndTheMenuDoubleTapZoomsAndResets() throws Exception {
        Flow.storeStack(5, true);
        ViewImageAndAnswer viewer = viewer("ReuseStack");
        page(viewer, 3);
        ImageView image = (ImageView) page(viewer, 2).findViewById(R.id.imgViewFromSDCard);
        tap(image);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Page 2 is the second image, because 2 / 2 + 1 = 2, so the counter reads " 2 " Of " 5 "
        // with the spaces; the menu table must be showing as well.
        assertEquals(" 2 ", ((TextView) popup(viewer, R.id.txtCountPosition)).getText().toString());
        assertEquals("Of", ((TextView) popup(viewer, R.id.txtImageText)).getText().toString());
        assertEquals(" 5 ", ((TextView) popup(viewer, R.id.txtTotalImages)).getText().toString());
        assertNotNull(popup(viewer, R.id.custom_menu_table));

        float[] values = new float[9];
        // The matrix is copied before zooming, because getImageMatrix returns the live matrix that
        // zooming changes.
        Matrix centred = new Matrix(image.getImageMatrix());
        doubleTap(image);
        image.getImageMatrix().getValues(values);
        // The first double tap must scale x by exactly 2.
        assertEquals(2f, values[Matrix.MSCALE_X], 0.001f);
        // Lifts the finger that doubleTap left down and lets 400 ms pass, so the next double tap
        // is a fresh gesture; that one must restore the matrix from before the zoom.
        touch(image, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        doubleTap(image);
        assertEquals(centred, image.getImageMatrix());
    }

    @Test
    public void aMissingImageIsOfferedAndDownloadedAgain() throws Exception {
        // The three rows are stored without their image files.
        Flow.storeStack(3, false);
        ViewImageAndAnswer viewer = viewer("ReuseStack");
        page(viewer, 2);
        // Reaching image page 2 must bring up the offer to download its missing file again.
        AlertDialog offer = Flow.alert();
        assertEquals("Image does not exist on the disk. Download again?", Flow.message(offer));
        page(viewer, 1);
        Flow.press(offer, AlertDialog.BUTTON_POSITIVE);
        File directory = new File(Constant.DEFAULT_APP_DIRECTORY);
        Flow.until("the downloaded image to show",
                () -> ((ImageView) page(viewer, 2).findViewById(R.id.imgViewFromSDCard)).getDrawable() != null);
        // The only file in the directory must be named after page 2's row, which is read from its
        // answer on page 3; for example, row 4 gives img04.png.
        assertEquals(String.format("img%02d.png", rowOf(page(viewer, 3))), directory.list()[0]);
    }

    @Test
    public void theGridShowsTheStackInViewerOrderAndATapReturnsToThatImage() throws Exception {
        Flow.storeStack(5, true);
        ViewImageAndAnswer viewer = viewer("ReuseStack");
        page(viewer, 1).findViewById(R.id.btnGridView).performClick();
        // The intent the grid button started is opened as the Gridview and later handed back to
        // the viewer as the request the result answers.
        Intent request = Flow.started();
        Gridview grid = Flow.open(Gridview.class, request);
        GridView cells = (GridView) grid.findViewById(R.id.gridPhotoDer);
        // Waits until all 5 cells are laid out before reading them.
        Flow.until("the grid's cells", () -> cells.getChildCount() == 5);
        for (int i = 0; i < 5; i++) {
            // Cell i must hold the file of the row on answer page 2i+1, so the grid follows the
            // viewer's shuffled order.
            assertEquals(String.format("img%02d.png", rowOf(page(viewer, 2 * i + 1))), cells.getAdapter().getItem(i));
            assertNotNull(((ImageView) cells.getChildAt(i).findViewById(R.id.imgGridInfImage)).getDrawable());
        }

        // Tapping cell 3 must finish the grid with RESULT_OK. Delivering that result to the viewer
        // moves it to page 6, the image page of the fourth row (2 × 3).
        cells.getChildAt(3).findViewById(R.id.layoutGridInfMain).performClick();
        assertTrue(grid.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        shadowOf(viewer).receiveResult(request, Activity.RESULT_OK, shadowOf(grid).getResultIntent());
        assertEquals(6, ((ViewPager) viewer.findViewById(R.id.ImageViewpager)).getCurrentItem());
    }
}
