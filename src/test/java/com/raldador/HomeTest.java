/*
 * Checks Home's routing with user 17 signed in. Each test clicks a button, answers any confirm
 * alert, and asserts the next started screen's class, its extras and the stored row count. Stacks
 * come from Flow.storeStack, and menu drives the Menu key's popup through its five tiles.
 */
package com.raldador;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.raldador.derminrev.DBAdapter;
import com.raldador.derminrev.Home;
import com.raldador.derminrev.ViewImageAndAnswer;
import com.raldador.feedback.Feedback;
import com.raldador.more.More;
import com.raldador.stack.AddStack;
import com.raldador.stack.CreateStack;
import com.raldador.stack.SelectStack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Home's five buttons and the Menu key's menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        Flow.freshStart();
        Flow.signedIn("17");
    }

    /**
     * Counts all rows that DBAdapter.getAllQuestion returns, so a test can see whether a button
     * kept or wiped the stack.
     */
    static int rows() {
        DBAdapter dba = new DBAdapter(RuntimeEnvironment.getApplication());
        dba.open();
        return dba.getAllQuestion().getCount();
    }

    /**
     * Dialog messages show rendered text, so the string resource's markup is turned into plain
     * text before comparing.
     */
    static String html(int string) {
        return Html.fromHtml(RuntimeEnvironment.getApplication().getString(string)).toString();
    }

    static String startedScreen() {
        return Flow.started().getComponent().getClassName();
    }

    @Test
    public void withAStackEachButtonGoesWhereItSays() throws Exception {
        Flow.storeStack(3, true);
        Home home = Flow.open(Home.class);

        // With a stack, create first asks for confirmation. The negative answer keeps the three
        // rows and opens AddStack. It is tried first so the later buttons still have a stack to
        // work on.
        Flow.click(home, R.id.btnCreateFirstTimeStackHome);
        AlertDialog confirm = Flow.alert();
        assertEquals(html(R.string.alertdialog), Flow.message(confirm));
        Flow.press(confirm, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(AddStack.class.getName(), startedScreen());
        assertEquals(3, rows());

        Flow.click(home, R.id.btnReuseStackHome);
        Intent reuse = Flow.started();
        assertEquals(ViewImageAndAnswer.class.getName(), reuse.getComponent().getClassName());
        assertTrue(reuse.hasExtra("ReuseStack"));

        Flow.click(home, R.id.btnAddnewTostackHome);
        assertEquals(AddStack.class.getName(), startedScreen());

        DBAdapter dba = new DBAdapter(home);
        dba.open();
        // Flags a row so the review button finds a flagged stack instead of showing the no-flag
        // alert.
        dba.updatFlag(2, 1);
        Flow.click(home, R.id.btnReviewFlaggedStack);
        Intent review = Flow.started();
        assertEquals(ViewImageAndAnswer.class.getName(), review.getComponent().getClassName());
        assertTrue(review.hasExtra("ReviewFlag"));

        // The positive answer comes last because it empties the table, going to SelectStack with
        // zero rows left.
        Flow.click(home, R.id.btnCreateFirstTimeStackHome);
        Flow.press(Flow.alert(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(SelectStack.class.getName(), startedScreen());
        assertEquals(0, rows());
    }

    @Test
    public void deleteAsksThenWipesTheStackAndOpensCreateStack() throws Exception {
        Flow.storeStack(3, true);
        Home home = Flow.open(Home.class);
        Flow.click(home, R.id.btnDeleteStack);
        AlertDialog ask = Flow.alert();
        assertEquals(html(R.string.alertdeletestack), Flow.message(ask));
        // On the delete alert the positive button leaves the rows in place; only the negative one
        // deletes them and starts CreateStack.
        Flow.press(ask, AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, rows());
        Flow.click(home, R.id.btnDeleteStack);
        Flow.press(Flow.alert(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, rows());
        assertEquals(CreateStack.class.getName(), startedScreen());
    }

    @Test
    public void withoutAStackOrFlagsTheButtonsSaySoOrCreateOne() throws Exception {
        Home home = Flow.open(Home.class);
        // With no rows, create and add go straight to SelectStack without any confirm alert.
        Flow.click(home, R.id.btnCreateFirstTimeStackHome);
        assertEquals(SelectStack.class.getName(), startedScreen());
        Flow.click(home, R.id.btnAddnewTostackHome);
        assertEquals(SelectStack.class.getName(), startedScreen());

        Flow.click(home, R.id.btnReviewFlaggedStack);
        assertEquals("No Flagged stack exists", Flow.message(Flow.alert()));
        Flow.press(Flow.alert(), AlertDialog.BUTTON_POSITIVE);

        Flow.click(home, R.id.btnReuseStackHome);
        AlertDialog none = Flow.alert();
        assertEquals(html(R.string.resusestackmsg), Flow.message(none));
        Flow.press(none, AlertDialog.BUTTON_POSITIVE);
        assertEquals(CreateStack.class.getName(), startedScreen());
    }

    /** Presses the Menu key and taps the menu's tile at index. */
    static void menu(Home home, int index) {
        // Each call opens a fresh popup, whose table's first child holds the five tiles in the
        // order the routing test checks.
        home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ViewGroup table = (ViewGroup) ViewerTest.popup(home, R.id.custom_menu_table);
        ViewGroup tiles = (ViewGroup) table.getChildAt(0);
        assertEquals(5, tiles.getChildCount());
        tiles.getChildAt(index).performClick();
        // Waits until the popup is gone, so the next call does not find the old one.
        Flow.until("the menu to close", () -> ViewerTest.popup(home, R.id.custom_menu_table) == null);
    }

    @Test
    public void theMenuKeysFiveItemsRouteAsTheMenuSays() throws Exception {
        Flow.storeStack(2, true);
        Home home = Flow.open(Home.class);
        // Two presses open and then close the popup, leaving none shown.
        home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertNull(ViewerTest.popup(home, R.id.custom_menu_table));

        menu(home, 0);
        assertEquals(Home.class.getName(), startedScreen());
        menu(home, 1);
        // Tile 1 asks the same confirm question as the create button; the negative answer keeps
        // the stack and opens AddStack.
        Flow.press(Flow.alert(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(AddStack.class.getName(), startedScreen());
        menu(home, 2);
        assertEquals(ViewImageAndAnswer.class.getName(), startedScreen());
        menu(home, 3);
        assertEquals(Feedback.class.getName(), startedScreen());
        menu(home, 4);
        assertEquals(More.class.getName(), startedScreen());
    }
}
