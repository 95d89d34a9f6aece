/*
 * Hosts a custom pop-up menu in an activity and turns each icon selection into a screen change.
 * onCreate builds the CustomMenu with this activity as both context and selection listener, loads
 * five items, then opens the database adapter and keeps a cursor over all questions until
 * onDestroy closes both. The menu key or doMenu toggles the menu, while doHeder toggles a position
 * header fed by the cursor's row count. MenuItemSelectedEvent reads the same cursor's count to
 * choose between the stack screens.
 */
package com.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;

import com.raldador.DBAdapter;
import com.raldador.Home;
import com.raldador.R;
import com.raldador.utils.CustomMenuItem;
import com.raldador.ViewImageAndAnswer;
import com.dramenia.Feedback;
import com.pelvitix.More;
import com.stack.AddStack;
import com.stack.SelectStack;

import java.util.ArrayList;

public class MenuInflate extends Activity implements CustomMenu.OnMenuItemSelectedListener {

	/**
	 * Recreated on each selection in MenuItemSelectedEvent and filled with the extras for
	 * whichever intent that selection starts.
	 */
	Bundle CheckBund;
	/**
	 * View id that show and hShow receive as their anchor, through findViewById.
	 */
	int id;

	public MenuInflate(int i) {
		id = i;
	}

	/**
	 * Ids 1 to 5 tie each CustomMenuItem built in loadMenuItems to its case in
	 * MenuItemSelectedEvent, so both places must use the same values.
	 */
	public static final int MENU_ITEM_1 = 1;

	public static final int MENU_ITEM_2 = 2;

	public static final int MENU_ITEM_3 = 3;

	public static final int MENU_ITEM_4 = 4;

	public static final int MENU_ITEM_5 = 5;

	// points to the menu instance.
	private CustomMenu mMenu;

	/**
	 * Set by doHeder just before the header is shown; totalImages is the cursor's row count at
	 * that moment.
	 */
	int currentImagePos;
	int totalImages;

	Cursor cursor;
	DBAdapter dba;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_menu);
		// initialize the menu.
		// 2nd argument is the OnMenuItemSelectedListener reference.. if we omit
		// the menu will not report
		// any events..
		mMenu = new CustomMenu(this, this, getLayoutInflater());
		// we want the menu to hide on selection
		mMenu.setHideOnSelect(true);
		// set our menu options
		mMenu.setItemsPerLineInPortraitOrientation(5);
		mMenu.setItemsPerLineInLandscapeOrientation(8);
		// finally load the menu items.
		loadMenuItems();

		// The adapter and cursor stay open for the activity's lifetime and are closed in
		// onDestroy; later handlers read cursor.getCount() from this query.
		dba = new DBAdapter(MenuInflate.this);
		dba.open();
		cursor = dba.getAllQuestion();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cursor.close();
		dba.close();
	}

	// the menu key toggles the custom menu.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the menu key is consumed here and reports true; any other key goes to the default
		// handling and returns its result.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			doMenu();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * builds the five menu items with their icons and hands them to the menu
	 * when it is not showing.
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

		// Items are set only while the menu is hidden; if setMenuItems throws, the exception
		// message is shown in an alert and onCreate continues.
		if (!mMenu.isShowing()) {
			try {
				mMenu.setMenuItems(menuItems);
			} catch (Exception e) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("Egads!");
				alert.setMessage(e.getMessage());
				alert.show();
			}
		}
	}

	public void ImagePos() {

	}

	public void doMenu() {
		if (mMenu.isShowing()) {
			mMenu.hide();
		} else {
			// Anchors the menu to the view whose id was given to the constructor.
			mMenu.show(findViewById(id));

		}

	}

	/**
	 * Each call flips the header: when it is showing it is hidden and image_pos is ignored;
	 * otherwise, for example, doHeder(2) with 10 cursor rows stores 2 and 10 and passes them to
	 * hShow.
	 */
	public void doHeder(int image_pos) {
		if (mMenu.isPosShowing()) {
			mMenu.hHide();

		} else {
			currentImagePos = image_pos;
			totalImages = cursor.getCount();

			mMenu.hShow(findViewById(id), currentImagePos, totalImages);
		}

	}

	public void hideMenu() {
		mMenu.hide();
	}

	public void hideHeader() {
		mMenu.hHide();
	}

	/**
	 * handles a selection made in the custom menu.
	 */
	@Override
	public void MenuItemSelectedEvent(CustomMenuItem selection) {
		// A fresh bundle per selection keeps extras from an earlier selection, such as IsDummyKey,
		// out of the next intent.
		CheckBund = new Bundle();
		switch (selection.getId()) {
		case MENU_ITEM_1:

			Intent intent = new Intent(this, Home.class);
			startActivity(intent);

			break;
		case MENU_ITEM_2:

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.alertdialog).setCancelable(false)
					.setPositiveButton("Create New Stack", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {

							// Create New Stack reopens the adapter, deletes all rows, closes it
							// and then starts SelectStack with checkbund set to 0.
							dba.open();
							dba.deleteAll();
							Intent intent = new Intent(MenuInflate.this, SelectStack.class);
							CheckBund.putInt("checkbund", 0);
							intent.putExtras(CheckBund);
							dba.close();
							startActivity(intent);

						}
					}).setNegativeButton("Add to Stack", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							Intent intent;
							// With any rows in the cursor from onCreate, the user goes to
							// AddStack; with none, to SelectStack.
							if (cursor.getCount() != 0) {

								intent = new Intent(MenuInflate.this, AddStack.class);
							} else {
								intent = new Intent(MenuInflate.this, SelectStack.class);
							}
							CheckBund.putInt("checkbund", 0);
							intent.putExtras(CheckBund);
							dba.close();

							startActivity(intent);

						}
					});
			final AlertDialog alertdb = builder.create();
			alertdb.show();

			break;

		case MENU_ITEM_3:
			Intent intent1;
			// Goes to ViewImageAndAnswer when the cursor has rows; only the empty-cursor branch,
			// which opens SelectStack, attaches checkbund 0.
			if (cursor.getCount() != 0) {
				intent1 = new Intent(this, ViewImageAndAnswer.class);

			} else {
				intent1 = new Intent(this, SelectStack.class);
				CheckBund.putInt("checkbund", 0);
				intent1.putExtras(CheckBund);
			}

			dba.close();
			startActivity(intent1);

			break;
		case MENU_ITEM_4:
			Intent intent2 = new Intent(this, Feedback.class);
			// Feedback receives IsDummyKey set to yes in its extras.
			CheckBund.putString("IsDummyKey", "yes");
			intent2.putExtras(CheckBund);
			startActivity(intent2);

			break;

		case MENU_ITEM_5:
			Intent intent3 = new Intent(this, More.class);
			startActivity(intent3);

			break;
		}
	}
}
