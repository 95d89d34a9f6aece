package com.utils;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.raldador.R;
import com.raldador.utils.CustomMenuItem;

import java.util.ArrayList;

public class CustomMenu  {	
	
	//Events and related stuff
	public interface OnMenuItemSelectedListener {
		public void MenuItemSelectedEvent(CustomMenuItem selection);
	}
	private OnMenuItemSelectedListener mListener = null;
	//Object Sore
	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null;
	private LayoutInflater hLayoutInflater = null;
	private PopupWindow mPopupWindow = null;
	private PopupWindow hPopupWindow = null;
	//internal operation controls
	private boolean mIsShowing = false;
	private boolean hIsShowing = false;
	
	
	private boolean mHideOnSelect = true;
	boolean isLandscape=false;
	private int mRows = 0;
	private int mItemsPerLineInPortraitOrientation = 3;
	private int mItemsPerLineInLandscapeOrientation = 6;
	
	//Items to show in the menu
	private ArrayList<CustomMenuItem> mMenuItems;
	
	public int imagePosition;
	 private int currentImage;
	 private int totalImages;
	
	
	public CustomMenu(Context context, OnMenuItemSelectedListener listener,LayoutInflater lo){
		mListener = listener;
		mMenuItems = new ArrayList<CustomMenuItem>();
		mContext = context;
		//Use the given Layout Inflater to produce the menu
		mLayoutInflater = lo;
		hLayoutInflater = lo;
	}
	
	public boolean isShowing()
	{
		return mIsShowing;
	}
 public boolean isPosShowing(){
	 return hIsShowing;
 }
	
	public void setHideOnSelect(boolean doHideOnSelect)
	{
		mHideOnSelect = doHideOnSelect;
	}
	
	public void setItemsPerLineInPortraitOrientation(int count)
	{
		mItemsPerLineInPortraitOrientation = count;
	}

	public void setItemsPerLineInLandscapeOrientation(int count)
	{
		mItemsPerLineInLandscapeOrientation = count;
	}
	
	/**
	 * The items can only be replaced while the menu is hidden, because the popup cells hold onto
	 * the items taken from the old list.
	 */
	public synchronized void setMenuItems(ArrayList<CustomMenuItem> items) throws Exception
	{
		if(mIsShowing)
			throw new Exception("Menu list may not be modified while menu is displayed.");
		mMenuItems = items;
	}
	
	public synchronized void setHeader(int imagePositionStatus) throws Exception
	{
		if(hIsShowing)
			throw new Exception("image position display may not be modified while imageheader is display");
		this.imagePosition = imagePositionStatus;
	}
	
	public synchronized void show(View v)
	{
		
		boolean isLandscape=false;
		final int itemCount = mMenuItems.size();
		if(itemCount<1) return;
		mIsShowing = true;
		// The popup is built only when none exists; a second show while one is displayed does
		// nothing, and hide must clear it first.
		if(mPopupWindow == null)
		{
			//Get display details.
			Display display = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			
			//Window configuration check
			if(display.getWidth() > display.getHeight())
				isLandscape = true;
			
			//Pump the menu view out of our layout file
			View mView = mLayoutInflater.inflate(R.layout.custom_menu, null);		
							
			//Set up the popup window
			mPopupWindow = new PopupWindow(mView, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
			
			//Fix up animation
			mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
			mPopupWindow.setWidth(display.getWidth());
			
			//Display our popup window
			//From the bottom of the screen
			mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0,0);
			
			//Keep track of our columns.
			int divisor = mItemsPerLineInPortraitOrientation;
			if(isLandscape)
				divisor=mItemsPerLineInLandscapeOrientation;
			// Rows are the item count divided by the columns, rounded up: 7 items at 3 per line
			// give 3 rows, with one item in the last row.
			if(itemCount<divisor)
				mRows = 1;
			else
			{
				mRows = itemCount/divisor;
				if((itemCount%divisor)!=0)
					mRows++;
			}
			
			//Begin fitting data into UI
			TableLayout table = (TableLayout)mView.findViewById(R.id.custom_menu_table);
			
			//remove any icons that might already be on our table, (yea I know it should be null)
			//then populate it with what we need.
			table.removeAllViews();
			
			for(int i=0; i<mRows; i++)
			{
				//Make a new row
				TableRow row = new TableRow(mContext);
				//make that new row the width of the parent container
				//we need this because the layout's autofit naturally condenses. This we don't want.
				row.setLayoutParams(new TableLayout.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
				
				for(int j=0; j<divisor; j++)
				{
					//We don't need to modify this items in this loop, if the shared counter is too high
					if((i*divisor+j) >= itemCount)
						break;
					//get the point we are at in the menu array
					final CustomMenuItem cmi = mMenuItems.get(i*divisor+j);
					
					//Pump a new custom menu item out of the layout
					View itemLayout = mLayoutInflater.inflate(R.layout.custom_menu_item, null);
					
					//set up for caption below icon					
					TextView tv = (TextView)itemLayout.findViewById(R.id.custom_menu_item_caption);
					tv.setText(cmi.getCaption());
					
					ImageView iv = (ImageView)itemLayout.findViewById(R.id.custom_menu_item_icon);
					iv.setImageResource(cmi.getImageResourceId());
					
					itemLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//tell callback that an event has happened
							mListener.MenuItemSelectedEvent(cmi);
							// With hide-on-select the menu closes right after the listener has
							// been told about the choice.
							if(mHideOnSelect)
								hide();
						}
					});
					
					//Go back to the row and add the cell
					row.addView(itemLayout);
				}
				//Go back to the parent table and add this row
				table.addView(row);
			}
			
		}
	}
	
	
	
	
	
//this for image position
	
	

	public synchronized void hShow(View v,int curtImg,int ttlImg)
	{		
		hIsShowing = true;
		currentImage=curtImg;
		totalImages=ttlImg;
		
		Display display = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		// Orientation is taken from the display's width and height rather than from the
		// configuration.
		if(display.getWidth() > display.getHeight())
			isLandscape = true;
		else  isLandscape = false;
				
		View hView = hLayoutInflater.inflate(R.layout.image_status, null);
		
		LinearLayout llImageStats=(LinearLayout)hView.findViewById(R.id.llGetImagePos);
		
		//Set up the popup window
		hPopupWindow = new PopupWindow(hView, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
		
		//Fix up animation
		hPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		hPopupWindow.setWidth(display.getWidth());
		
		//Display our popup window
		//From the top of the screen
		hPopupWindow.showAtLocation(v, Gravity.TOP, 0,0);
		
		View posView = hLayoutInflater.inflate(R.layout.image_pos, null);

		TextView txtPositon=(TextView)posView.findViewById(R.id.txtCountPosition);
		TextView txtof=(TextView)posView.findViewById(R.id.txtImageText);
		TextView txttotal=(TextView)posView.findViewById(R.id.txtTotalImages);
		
		System.out.println(":::"+ currentImage);	
		System.out.println(":::"+ totalImages);	
	
		// The spaces around the numbers keep them apart from the "Of" label in the same line.
		txtPositon.setText(" "+currentImage+" ");
	    txtof.setText("Of");
	    txttotal.setText(" "+totalImages+" ");
	    
	    
	    llImageStats.addView(posView);		
	   
		
}
	public synchronized void hide()
	{
		// The flag is cleared whether or not a window exists.
		mIsShowing = false;
		if(mPopupWindow != null)
		{
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}
	
	
        public synchronized void hHide()
        {
        hIsShowing = false;
        if(hPopupWindow != null)
        {
                hPopupWindow.dismiss();
                hPopupWindow = null;
        }
        }
	
}
