package com.raldador.utils;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.raldador.R;

import java.util.ArrayList;

/**
 * Holds two independent popups: a bottom menu of item tiles and a top bar showing the current
 * image position. Each has its own showing flag and window, and the hide methods reset both.
 */
public class CustomMenu {


    private int currentImage, totalImages;
    public int imagePosition;
    /**
     * Listener that is notified when a menu item is selected.
     */
    public interface OnMenuItemSelectedListener {
        /**
         * Menu item selected event.
         *
         * @param selection the selection
         */
        public void MenuItemSelectedEvent(CustomMenuItem selection);
    }

    /**
     * The event listener that receives notifications when an item is selected.
     */
    private OnMenuItemSelectedListener mListener = null;

    /**
     * The parent context.
     */
    private Context mContext = null;

    /**
     * The layout inflater used to construct popup items.
     */
    private LayoutInflater mLayoutInflater = null;

    /**
     * add image position LayoutInflater
     */
    private LayoutInflater hLayoutInflater = null;

    /**
     * The popup window used to display the menu items.
     */
    private PopupWindow mPopupWindow = null;

    /**
     * The popup window used to display the image position
     */
    private PopupWindow hPopupWindow = null;

    /**
     * The is showing flag.
     */
    private boolean mIsShowing = false;

    /**
     * The is showing position flag
     */
    private boolean hIsShowing = false;
    /**
     * The hide on select.
     */
    private boolean mHideOnSelect = true;

    /**
     * The device orientation. Useful to know when layout should be changed.
     */
    boolean isLandscape = false;

    /**
     * The number of rows there are menu items to display.
     */
    private int mRows = 0;

    /**
     * how many menu items to show per line in portrait orientation.
     */
    private int mItemsPerLineInPortraitOrientation = 3;

    /**
     * how many menu items to show per line in landscape orientation.
     */
    private int mItemsPerLineInLandscapeOrientation = 6;

    /**
     * The menu items to be displayed.
     */
    private ArrayList<CustomMenuItem> mMenuItems;

    /**
     * Instantiates a new menu by setting the listener, context and layout
     * inflaters.
     *
     * @param context        the context
     * @param listener       the listener
     * @param lo           the parent layout inflater
     */
    public CustomMenu(Context context, OnMenuItemSelectedListener listener,
                      LayoutInflater lo) {
        // The same inflater serves both popups, so mLayoutInflater and hLayoutInflater always
        // refer to one object.
        mListener = listener;
        mMenuItems = new ArrayList<CustomMenuItem>();

        mContext = context;
        mLayoutInflater = lo;
        hLayoutInflater = lo;

    }

    /**
     * Checks if popup window is visible.
     *
     * @return true, if visible
     */
    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * Checks if image position popup window is visible.
     *
     * @return true, if visible
     */
    public boolean isPosShowing() {
        return hIsShowing;
    }

    /**
     * Configures whether menu should close after a selection.
     *
     * @param doHideOnSelect hides when created
     */
    public void setHideOnSelect(boolean doHideOnSelect) {
        mHideOnSelect = doHideOnSelect;
    }

    /**
     * configures the number of items per line when device is in portrait
     * orientation.
     *
     * @param count the new items per line in portrait orientation
     */
    public void setItemsPerLineInPortraitOrientation(int count) {
        mItemsPerLineInPortraitOrientation = count;
    }

    /**
     * configures the number of items per line when device is in landscape
     * orientation.
     *
     * @param count the new items per line in landscape orientation
     */
    public void setItemsPerLineInLandscapeOrientation(int count) {
        mItemsPerLineInLandscapeOrientation = count;
    }

    /**
     * ConfigureS the menu items to be displayed.
     *
     * @param items the new menu items
     * @throws Exception the exception
     */
    public synchronized void setMenuItems(ArrayList<CustomMenuItem> items)
            throws Exception {
        // The list is only guarded while the menu is shown. The caller's list is stored by
        // reference, so changing it later still changes what the next show renders.
        if (mIsShowing)
            throw new Exception(
                    "Menu list may not be modified while menu is displayed.");

        mMenuItems = items;
    }

    /**
     * ConfigureS the image position items to be displayed.
     *
     * @param imagePositionStatus the new image position
     * @throws Exception the exception
     */
    public synchronized void setHeader(int imagePositionStatus)
            throws Exception {
        // This stores only the position value; hShow takes its own numbers, so this value does not
        // reach the displayed text.
        if (hIsShowing)
            throw new Exception(
                    "image position display may not be modified while imageheader is display");

        imagePosition = imagePositionStatus;
    }

    /**
     * Displays the popup menu.
     *
     * @param v the view being acted upon
     */
    public synchronized void show(View v) {
        // This local shadows the isLandscape field, so show never updates the field; only hShow
        // does.
        boolean isLandscape = false;
        int itemCount = mMenuItems.size();
        int itemsPerLine = 0;
        if (itemCount < 1)
            return;
        mIsShowing = true;

        // the menu is already displayed
        if (mPopupWindow != null)
            return;

        // figure out screen size
        int width = 0;
        int height = 0;

        Display display = ((WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // Orientation is taken as landscape when width exceeds height. An exactly square display
        // counts as portrait.
        width = display.getWidth();
        height = display.getHeight();

        // determine orientation
        if (width > height) {
            isLandscape = true;
        }

        // get parent layout
        View mView = mLayoutInflater.inflate(R.layout.custom_menu, null);

        // create popup window based on parent layout and orientation of the
        // screen
        mPopupWindow = new PopupWindow(mView, LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        // The window is resized to the full display width after it is created, matching the bottom
        // gravity used to place it.
        mPopupWindow.setWidth(display.getWidth());
        mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        // determine items per line
        itemsPerLine = mItemsPerLineInPortraitOrientation;

        if (isLandscape)
            itemsPerLine = mItemsPerLineInLandscapeOrientation;

        // calculate rows
        if (itemCount < itemsPerLine) {
            // Rows are the ceiling of itemCount / itemsPerLine. For example, 5 items at 3 per line
            // gives 5/3 = 1, plus 1 for the remainder, so 2 rows. Fewer items than a full line
            // still take 1 row.
            mRows = 1;
        } else {
            mRows = itemCount / itemsPerLine;

            if (itemCount % itemsPerLine != 0)
                mRows++;
        }

        // get the table
        TableLayout table = (TableLayout) mView
                .findViewById(R.id.custom_menu_table);
        // The table is cleared because a fresh layout is inflated on each show, and no rows from
        // an earlier build should carry over.
        table.removeAllViews();

        // loop through rows
        for (int i = 0; i < mRows; i++) {
            TableRow row = new TableRow(mContext);
            row.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT));

            // loop through items per line and add to table
            for (int j = 0; j < itemsPerLine
                    && ((i * itemsPerLine) + j) < itemCount; j++) {
                // Items fill the rows left to right. Item index = row * itemsPerLine + column, and
                // the inner loop stops at itemCount, so the last row may be short.
                CustomMenuItem cmi = mMenuItems.get((i * itemsPerLine) + j);

                // get layout and populate with data
                View itemLayout = mLayoutInflater.inflate(
                        R.layout.custom_menu_item, null);
                TextView tv = (TextView) itemLayout
                        .findViewById(R.id.custom_menu_item_caption);

                tv.setText(cmi.getCaption());

                ImageView iv = (ImageView) itemLayout
                        .findViewById(R.id.custom_menu_item_icon);
                iv.setImageResource(cmi.getImageResourceId());

                // configure events
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs before the optional hide, so it still sees the menu as
                        // showing.
                        mListener.MenuItemSelectedEvent(cmi);

                        if (mHideOnSelect)
                            hide();
                    }
                });

                // add to table
                row.addView(itemLayout);
            }

            // add row to table
            table.addView(row);
        }
    }

    /**
     * Display the popup window for image position.
     *
     * @param v the view being acted upon
     */
    public synchronized void hShow(View v, int curtImg, int ttlImg) {
        // Unlike show, this does not check for an existing window. A second call replaces the
        // hPopupWindow reference, and hHide then dismisses only the latest one.
        hIsShowing = true;
        currentImage = curtImg;
        totalImages = ttlImg;

        int width = 0;
        int height = 0;

        Display display = ((WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        width = display.getWidth();
        height = display.getHeight();

        if (width > height) {
            this.isLandscape = true;
        } else {
            this.isLandscape = false;
        }

        // get parent layout
        View hView = hLayoutInflater.inflate(R.layout.image_status, null);

        // get linear layout
        LinearLayout llImageStats = (LinearLayout) hView.findViewById(R.id.llGetImagePos);

        // create hPopupWindow
        hPopupWindow = new PopupWindow(hView, LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT, false);
        hPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        hPopupWindow.setWidth(display.getWidth());
        hPopupWindow.showAtLocation(v, Gravity.TOP, 0, 0);

        // get the view
        View posView = hLayoutInflater.inflate(R.layout.image_pos, null);
        TextView txtPositon = (TextView) posView.findViewById(R.id.txtCountPosition);
        TextView txtof = (TextView) posView.findViewById(R.id.txtImageText);
        TextView txttotal = (TextView) posView.findViewById(R.id.txtTotalImages);
        System.out.println(":::" + currentImage);
        System.out.println(":::" + totalImages);
        txtPositon.setText(" " + currentImage + " ");
        txtof.setText("Of");
        txttotal.setText(" " + totalImages + " ");
        llImageStats.addView(posView);
    }

    /**
     * Hides the popup window.
     */
    public synchronized void hide() {
        // The flag is cleared even when no window exists.
        mIsShowing = false;

        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * Hides the popup image position window
     */
    public synchronized void hHide() {
        hIsShowing = false;

        if (hPopupWindow != null) {
            hPopupWindow.dismiss();
            hPopupWindow = null;
        }

    }
}
