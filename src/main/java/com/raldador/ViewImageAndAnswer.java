/*
 * Runs a shuffled image quiz over every question row in the database, giving each row a ViewPager
 * image page followed by an answer page. onCreate opens DBAdapter, takes a cursor over all
 * questions and builds a random order of row indices. The pager adapter maps each page to a row
 * through that order, using position/2 for both pages of a pair. The image view, bitmap, zoom flag
 * and header layout are fields shared by the adapter and the gesture listener, which zooms on
 * double tap and toggles header and menu on single tap. The cursor and database stay open until
 * onDestroy.
 */
package com.raldador;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dramenia.Feedback;
import com.utils.MenuInflate;
import com.raldador.derminrev.CustomImageDisplay;
import com.raldador.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ViewImageAndAnswer extends MenuInflate{
	private static final String TAG = "ViewImageAndAnswer";
	PointF mid = new PointF();
	private Context cxt;
	private CustomImageDisplay imgView;
	private GestureDetector gestureDetector;
	Cursor cursor;
	DBAdapter dba;
	String rawPath;
	String imageFileName;
	LinearLayout llHeaderBackground;	
	public Random random = new Random();
	int cursorposition;
	/**
	 * True means the next double tap zooms in; onDoubleTap flips it after every double tap.
	 */
	public Boolean isZoom=true;
	List<Integer> randomQue;
	Bundle bundset;
	Bitmap myBitmap;
	/**
	 * Two pages per question row, set in onCreate; the adapter adds two more pages past this
	 * count.
	 */
	private int NUM_OF_VIEWS;
	static int menuAnchorId=R.id.ImageViewpager;
	 /**
	  * Passes the pager's view id, the same id onCreate looks up, to the base class.
	  */
	 public ViewImageAndAnswer() {
			super(menuAnchorId);
		}

	private ImagePagerAdapter imageAdapter;
	 private ViewPager viewPage;
	 public ViewImageAndAnswer(int i) {
			super(i);
		}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.displayimageandanswer);
		cxt=this;
		dba = new DBAdapter(this);
		bundset = new Bundle();
		dba.open();
		// randomQue reads this cursor, so it must run after the cursor is assigned.
		cursor=dba.getAllQuestion();
		randomQue=randomQue();
		// Must be set before setAdapter, because getCount reads it.
		NUM_OF_VIEWS=  (cursor.getCount()*2);
				
		viewPage = (ViewPager) findViewById(R.id.ImageViewpager);
		imageAdapter = new ImagePagerAdapter();
		viewPage.setAdapter(imageAdapter);
		
		gestureDetector = new GestureDetector(new MyGestureDetector());
		System.out.println("in oncreate::::::"+gestureDetector);
	}
	
	/**
	 * Sends the pager back to the first page; the adapter calls this when it builds the page past
	 * the last answer.
	 */
	public void  load(){
	viewPage.setCurrentItem(0);	
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Configuration c = getResources().getConfiguration();
		if (c.orientation == Configuration.ORIENTATION_LANDSCAPE){
			System.out.println("in landscape");
			llHeaderBackground.setBackgroundResource(R.drawable.header_landscape);
		}else {
			llHeaderBackground.setBackgroundResource(R.drawable.header);
			System.out.println("in portraite");
		}
		
		
	}
	
	/**
	 * Builds a random permutation of row indices by drawing and rejecting repeats: with 3 rows,
	 * draws 2, 2, 0, 1 give [2, 0, 1]. With 0 rows the loop never runs and the list is empty.
	 */
	public List<Integer> randomQue(){
		List<Integer> ranGen = new ArrayList<>();		
		int count = cursor.getCount();		
		for (int i = 0; i < count; ) {
			Integer nxt = random.nextInt(cursor.getCount());
			if (ranGen.contains(nxt)){
				continue;
			}
			ranGen.add(nxt);
			i++;
		}	
		return ranGen;
	}
	private class ImagePagerAdapter extends PagerAdapter {
		
		@Override
		public int getCount() {
			// With 3 rows, NUM_OF_VIEWS is 6 and there are 8 pages: 0 to 5 are image/answer pairs
			// for rows randomQue[0..2], 6 is an empty image page and 7 an empty answer page.
			return NUM_OF_VIEWS + 2;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			
			Log.i(TAG, "Instantiate Item position :: " + position);
			// isZoom, imgView and myBitmap are shared fields. They follow
			// whichever page the pager instantiated last, which may be a neighbour of the page on
			// screen; a touch points imgView back at the touched image.
			isZoom=false;
			View customView;
			// Even positions are image pages and odd positions are answer pages; both pages of a
			// pair read row randomQue.get(position/2).
			if (position % 2 == 0) {
				/*
				 * Load layout for image
				 */
				LayoutInflater inflater1 = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				customView = inflater1.inflate(R.layout.imageviewandanswer, null);
				customView.setId(position);
				
				imgView = (CustomImageDisplay) customView.findViewById(R.id.imgViewFromSDCard);
				imgView.setScaleType(ImageView.ScaleType.MATRIX);
				imgView.setOnTouchListener(new View.OnTouchListener()
				{
			    @Override
			    public boolean onTouch(View v, MotionEvent event) {
			    	imgView = (CustomImageDisplay) v;
			        return gestureDetector.onTouchEvent(event);
			    }
				});
				hideHeader();
				hideMenu();
				System.out.println("the position is :"+(NUM_OF_VIEWS-1));
				/*
				 * Load bitmap Image
				 */
				if (cursor.getCount()>position/2){
					System.out.println("In the if position is :"+(NUM_OF_VIEWS-1));
					cursor.moveToPosition(randomQue.get(position/2));
				rawPath=cursor.getString(2).toString().trim();
				// Drops the first seven characters of the trimmed path column and looks for the
				// rest under /sdcard/DermInRev/; a shorter path throws
				// StringIndexOutOfBoundsException.
				imageFileName=rawPath.substring(7).toString();
				System.out.println(imageFileName);
				File imgFile = new File("/sdcard/DermInRev/"+imageFileName);
				System.out.println(imgFile);
				if(imgFile.exists()){
					System.out.println("in the oncreate if inside if statement");
					
					// decodeFile returns null for a file it cannot decode, so the page then shows
					// no image and myBitmap stays null.
					myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
					System.out.println("My bitmap"+myBitmap);
					
					if (myBitmap!=null){
						imgView.setImageBitmap(myBitmap);
						DisplayMetrics displayMetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
						// Arguments go as screen height, screen width, bitmap height, bitmap
						// width.
						imgView.imageCenter(displayMetrics.heightPixels, displayMetrics.widthPixels, myBitmap.getHeight(), myBitmap.getWidth());
										
					}
				
				}
				}else	
					if (position == (NUM_OF_VIEWS + 1)) {
					load();
				}
				
				
				((ViewPager) container).addView(customView, 0);
				
			} else {
				isZoom=true;
				
				/*
				 * Load for the Answer descriptions
				 */
				LayoutInflater inflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				customView = inflater.inflate(R.layout.answerdermatology, null);
				customView.setId(position);
				
				TextView tvImageId =(TextView)customView.findViewById(R.id.txtImageId);
				 TextView tvAnswer =(TextView)customView.findViewById(R.id.txtAnswerOfDermatology);
				 TextView tvAnswerDerm =(TextView)customView.findViewById(R.id.txtAnswerContainsDermatology);
				 TextView txtImageIdText =(TextView)customView.findViewById(R.id.txtImageIdText);
				 TextView txtnextAnswerText =(TextView)customView.findViewById(R.id.txtNextAnswerText);
				 TextView txtAnswerTitle =(TextView)customView.findViewById(R.id.txtAnswerText);
				 llHeaderBackground= (LinearLayout)customView.findViewById(R.id.llHeaderBackground);	
				 Typeface typeFace=Utils.fontTypeBold(cxt);
				 txtImageIdText.setTypeface(typeFace);
				 txtnextAnswerText.setTypeface(typeFace);
				 txtAnswerTitle.setTypeface(typeFace);
				 tvAnswer.setTypeface(typeFace);		 
				 tvAnswerDerm.setTypeface(Utils.fontType(cxt));				
				
				 SeekBar sbProgress=(SeekBar)customView.findViewById(R.id.sbProgress);
				 // The bar is display only, with no thumb and disabled. With 3 rows, answer page 3
				 // shows progress 1 of max 2.
				 sbProgress.setMax(cursor.getCount()-1);
				 sbProgress.setThumb(null);
				 sbProgress.setEnabled(false);
				 sbProgress.incrementProgressBy(1);
				 // Same bound as the image branch, written as count-1 >= position/2.
				 if (cursor.getCount()-1>=position/2){	
				 cursor.moveToPosition(randomQue.get(position/2));		
					tvImageId.setText(cursor.getString(5).toString().trim());
					tvAnswer.setText(cursor.getString(3).toString().trim());
					tvAnswerDerm.setText(cursor.getString(4).toString().trim());
					sbProgress.setProgress(position/2);
				 }else	
					if (position == (NUM_OF_VIEWS + 1)) {
						load();
					}
					((ViewPager) container).addView(customView, 0);
					// Read once when the page is built and held final, so the click uses this
					// page's id and not whatever the shared cursor points at later.
					final String imageId=tvImageId.getText().toString().trim();
					// bundset is a single shared Bundle, so the tap puts this page's id in it.
					txtImageIdText.setOnClickListener(new View.OnClickListener(){

						public void onClick(View v) {
							bundset.putString("imageId", "feedback on image id:"+imageId);
							Intent intent = new Intent(ViewImageAndAnswer.this,Feedback.class);
							intent.putExtras(bundset);	
							onPause();
							startActivity(intent);
						}});					
			}
			
			
			return customView;
		}

		@Override
		public void destroyItem(View container, int position, Object view) {
			// Removes the view that instantiateItem added and returned as the page object.
			Log.i(TAG, "Destroy Item position :: " + position);
			((ViewPager) container).removeView((View) view);
			System.out.println("the value of num :"+NUM_OF_VIEWS);		
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity comparison matches a view
			// to its page.
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {
			Log.i(TAG, "Finish Update");
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// The adapter keeps no saved state, and restoreState ignores any it gets; onCreate
			// draws a new random order anyway.
			return null;
		}

		@Override
		public void startUpdate(View container) {
			Log.i(TAG, "Start Update");
		}

		
	}
	
	
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			System.out.println("on single click");
			// Passes the one-based question number: current item 5 gives 5/2+1 = 3.
			doHeder(viewPage.getCurrentItem()/2+1);		
			doMenu();
			
			return super.onSingleTapConfirmed(e);
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			System.out.println("on double click");
			//Get the Tap cordinates
			float midx=e.getX();
			float midy=e.getY();
			//Zoom in around the tapped point
			if (isZoom){
				//Scale factor for zooming in
				int scaleFactor=2;
				// imgView was set to the touched view in onTouch before the detector fired, so the
				// touched image is the one scaled.
				imgView.scaleBy(scaleFactor, scaleFactor, midx, midy);
					
			} else {
				//Reset the scale and re-center the image
				int scaleFactor=1;
				// After resetting the scale, the image is re-centred with myBitmap's size, which
				// belongs to the image page instantiated last.
				imgView.scaleBy(scaleFactor, scaleFactor, midx, midy);	
				System.out.println("My bitmap"+myBitmap);
				
				if (myBitmap!=null){
					DisplayMetrics displayMetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
					imgView.imageCenter(displayMetrics.heightPixels, displayMetrics.widthPixels, myBitmap.getHeight(), myBitmap.getWidth());
									
				}
			}
			isZoom=!isZoom;	
			return true;
		}
    }
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cursor came from dba, so it is closed before the adapter.
		cursor.close();
		dba.close();
	}
}
