/*
 * Activity that builds a five-item icon menu on a CustomMenu, toggles it with the hardware menu
 * key, and turns each selection into a jump to another screen. For the first three items, the
 * screen that opens depends on whether the DBAdapter question query returns rows, so each of those
 * selections queries again before choosing. The same CustomMenu also drives a position header
 * through doHeder. The database is opened in onCreate and closed in onDestroy, but several
 * selections close it before leaving, which is why they reopen it first.
 */
package com.raldador.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;

import com.raldador.R;
import com.raldador.derminrev.DBAdapter;
import com.raldador.derminrev.Home;
import com.raldador.derminrev.ViewImageAndAnswer;
import com.raldador.feedback.Feedback;
import com.raldador.more.More;
import com.raldador.stack.AddStack;
import com.raldador.stack.CreateStack;
import com.raldador.stack.SelectStack;

import java.util.ArrayList;

public class MenuInflate extends Activity implements CustomMenu.OnMenuItemSelectedListener {

    /**
     * Created in onCreate; the menu and header methods dereference it, so they must not run before
     * onCreate.
     */
    private CustomMenu mMenu;
    /**
     * Ids matched in MenuItemSelectedEvent; each one is set on a single item in loadMenuItems.
     */
    public static final int MENU_ITEM_1 = 1;
    public static final int MENU_ITEM_2 = 2;
    public static final int MENU_ITEM_3 = 3;
    public static final int MENU_ITEM_4 = 4;
    public static final int MENU_ITEM_5 = 5;
    /**
     * Resource id of the view passed to CustomMenu as the anchor for both popups; it is set only
     * by the constructor.
     */
    int id;
    int currentImagePos, totalImages;
    public Activity activity;
    /**
     * Result of getAllQuestion; replaced on each of the first three selections and closed in
     * onDestroy.
     */
    Cursor cursor;
    /**
     * Rebuilt on every selection, so extras from an earlier choice never carry over.
     */
    Bundle CheckBund;
    DBAdapter dba;

    public MenuInflate(int id) {

        this.id = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_menu);
        // The menu must exist before loadMenuItems runs, because that method asks it whether it is
        // showing.
        mMenu = new CustomMenu(this, this, getLayoutInflater());
        mMenu.setHideOnSelect(true);
        // With five items, portrait gives 5 / 5 = 1 row with no remainder; in landscape 5 is under
        // 8, so there is also one row.
        mMenu.setItemsPerLineInPortraitOrientation(5);
        mMenu.setItemsPerLineInLandscapeOrientation(8);
        loadMenuItems();
        dba = new DBAdapter(this);
        dba.open();
        // Queried once here so doHeder can read the row count without a query of its own.
        cursor = dba.getAllQuestion();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cursor is closed before the adapter that produced it.
        cursor.close();
        dba.close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // The menu key is consumed here and never reaches the superclass; every other key keeps
        // its default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            doMenu();
            result = true;
        } else
            result = super.onKeyDown(keyCode, event);

        return result;
    }

    /**
     * Each item gets only an icon and an id. The list replaces the menu's items only while the
     * menu is hidden, because setMenuItems throws while it shows.
     */
    private void loadMenuItems() {
        ArrayList<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();


        CustomMenuItem cmi = new CustomMenuItem();
        cmi.setImageResourceId(R.drawable.home);
        cmi.setId(MENU_ITEM_1);
        menuItems.add(cmi);

        CustomMenuItem cmi1 = new CustomMenuItem();
        cmi1.setImageResourceId(R.drawable.create_stack);
        cmi1.setId(MENU_ITEM_2);
        menuItems.add(cmi1);

        CustomMenuItem cmi2 = new CustomMenuItem();
        cmi2.setImageResourceId(R.drawable.reuse_stack);
        cmi2.setId(MENU_ITEM_3);
        menuItems.add(cmi2);

        CustomMenuItem cmi3 = new CustomMenuItem();
        cmi3.setImageResourceId(R.drawable.feed_back);
        cmi3.setId(MENU_ITEM_4);
        menuItems.add(cmi3);

        CustomMenuItem cmi4 = new CustomMenuItem();
        cmi4.setImageResourceId(R.drawable.more);
        cmi4.setId(MENU_ITEM_5);
        menuItems.add(cmi4);

        if (!mMenu.isShowing()) {
            try {
                mMenu.setMenuItems(menuItems);
            } catch (Exception e) {
                // The exception's message is shown in a dialog instead of being propagated.
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("Egads!");
                alert.setMessage(e.getMessage());
                alert.show();
            }
        }
    }


    public void ImagePos() {

    }

    /**
     * Shows the menu, or hides it if it is already showing
     */
    public void doMenu() {
        // Toggles the menu: the same key press hides an open menu and opens a closed one, anchored
        // on the view with the stored id.
        if (mMenu.isShowing()) {
            mMenu.hide();
        } else {
            mMenu.show(findViewById(id));
        }

    }

    /**
     * Shows the header with the current image position, or hides it if it is already showing
     * @param currentImage position of the current image
     * @param totalImages total number of images
     */
    public void doHeder(int currentImage, int totalImages) {
        // Toggles the header the same way doMenu toggles the menu.
        if (mMenu.isPosShowing()) {
            mMenu.hHide();
        } else {
            currentImagePos = currentImage;
            // The total shown is the question cursor's row count; the totalImages argument is not
            // passed on.
            mMenu.hShow(findViewById(id), currentImagePos, cursor.getCount());

        }

    }

    public void hideMenu() {
        mMenu.hide();
    }

    public void hideHeader() {
        mMenu.hHide();
    }


    @Override
    public void MenuItemSelectedEvent(CustomMenuItem selection) {

        CheckBund = new Bundle();
        switch (selection.getId()) {
            case MENU_ITEM_1:

                // An earlier selection may have closed the adapter, so it is reopened; the old
                // cursor is closed before the new query replaces it.
                dba.open();
                cursor.close();
                cursor = dba.getAllQuestion();
                // With any questions stored, the home screen opens; otherwise stack creation
                // opens.
                if (cursor.getCount() != 0) {
                    Intent i = new Intent(this, Home.class);
                    startActivity(i);

                } else {
                    Intent i = new Intent(this, CreateStack.class);
                    startActivity(i);
                }


                break;
            case MENU_ITEM_2:
                dba.open();
                cursor.close();
                cursor = dba.getAllQuestion();
                // Existing questions need confirmation first; the dialog cannot be cancelled, so
                // one of the two buttons must be chosen.
                if (cursor.getCount() != 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(Html.fromHtml(getString(R.string.alertdialog)));
                    builder.setCancelable(false);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Ok erases all stored rows before moving on to stack selection with
                            // checkbund set to 0.
                            dba.deleteAll();
                            Intent i = new Intent(MenuInflate.this, SelectStack.class);
                            CheckBund.putInt("checkbund", 0);
                            i.putExtras(CheckBund);
                            dba.close();
                            startActivity(i);
                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i;
                            // Cancel keeps the data and goes to AddStack while the cursor still
                            // reports rows.
                            if (cursor.getCount() != 0) {
                                i = new Intent(MenuInflate.this, AddStack.class);
                            } else {
                                i = new Intent(MenuInflate.this, SelectStack.class);
                            }

                            CheckBund.putInt("checkbund", 0);
                            i.putExtras(CheckBund);
                            dba.close();
                            startActivity(i);
                        }
                    });

                    AlertDialog alertdb = builder.create();
                    alertdb.show();


                } else {
                    // With no questions, stack selection opens straight away, with the same
                    // checkbund value of 0.
                    Intent itn = new Intent(this, SelectStack.class);
                    CheckBund.putInt("checkbund", 0);
                    itn.putExtras(CheckBund);
                    dba.close();
                    startActivity(itn);
                }


                break;
            case MENU_ITEM_3:
                dba.open();
                cursor.close();
                cursor = dba.getAllQuestion();
                // Reusing a stack needs stored questions; the viewer is opened with a ReuseStack
                // extra.
                if (cursor.getCount() != 0) {
                    Intent in = new Intent(this, ViewImageAndAnswer.class);
                    CheckBund.putString("ReuseStack", "ReuseStack");
                    in.putExtras(CheckBund);
                    dba.close();
                    startActivity(in);

                } else {
                    // Without questions, a non-cancelable alert whose only button leads to stack
                    // creation is shown instead.
                    AlertDialog.Builder builderReuse = new AlertDialog.Builder(this);
                    builderReuse.setMessage(Html.fromHtml(getString(R.string.resusestackmsg)));
                    builderReuse.setCancelable(false);
                    builderReuse.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            Intent im = new Intent(MenuInflate.this, CreateStack.class);
                            startActivity(im);


                        }
                    });

                    AlertDialog alertdbReuse = builderReuse.create();
                    alertdbReuse.show();
                }


                break;
            case MENU_ITEM_4:
                Intent i = new Intent(this, Feedback.class);
                CheckBund.putString("IsDummyKey", "yes");
                i.putExtras(CheckBund);
                startActivity(i);


                break;
            case MENU_ITEM_5:
                // Reuses the Intent variable declared in the previous case, which is in scope
                // because all cases share one switch block.
                i = new Intent(this, More.class);
                startActivity(i);


                break;

        }

    }

}
