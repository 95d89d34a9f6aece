/*
 * Shows image records from the local database in a swipeable pager where each row takes two pages:
 * an even page with its image and an odd page with its answer text. onCreate picks the rows
 * (getAllQuestion or getReviewFlag, depending on which intent extra is present) and builds a
 * shuffled row order in randomQue. ImagePagerAdapter reads the cursor row for each page as the
 * page is built. When a page is selected or chosen on the grid screen, isCorruptedImage checks the
 * image file, and if it is missing or empty it offers a download that runs on a worker thread and
 * reports back through handler.
 */
package com.raldador.derminrev;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raldador.R;
import com.raldador.feedback.Feedback;
import com.raldador.utils.AlertMessages;
import com.raldador.utils.Constant;
import com.raldador.utils.MenuInflate;
import com.raldador.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

/**
 * 
 * ViewImageAndAnswer Activity allows user to view the downloaded images. If an image file exists on the sdcard
 * it is picked from there; if it is missing the user is offered to download it again from the server.
 * A double tap on the image zooms in or resets the zoom.
 * For Every Image that the user views, User also recieves answer of that image that is displayed on the
 * page after the image. User can navigate through the images using the slide on the screen.
 * 
 */
public class ViewImageAndAnswer extends MenuInflate implements ViewPager.OnPageChangeListener {
	private static final String TAG = "ViewImageAndAnswer";
	/**
	 * cursor is shared by every page build and by isCorruptedImage, and each of them moves its
	 * position, so any reader must move it to the wanted row first.
	 */
	Cursor cursor, cursorValueofflag;
	DBAdapter dba;
	/**
	 * Holds the flag value read for the page being built; "0" and "1" are the only values that
	 * switch buttons.
	 */
	String isflag;
	/**
	 * bund receives the grid screen's result, bundset carries the feedback text, and bundRandSeq
	 * sends the shuffled order to the grid screen.
	 */
	Bundle bund, bundset, bundRandSeq;
	PointF mid = new PointF();
	/**
	 * Request code for the grid screen, matched again in onActivityResult.
	 */
	private final int IMAGE_GRID = 1;
	static int pagerId = R.id.ImageViewpager;
	
	TextView txtName, txtQuestion;
	public Random random = new Random();
	/**
	 * When true, the next double tap zooms in by 2; when false, it resets the scale and recenters
	 * the image.
	 */
	public Boolean isZoom = true;
	private Context cxt;
	/**
	 * Pager index of the image page picked on the grid screen, which is the row index times two.
	 */
	private int imagepositionid;
	/**
	 * Image view that zoom and setImageInViewPager act on; it is reassigned as pages are built and
	 * when an image is touched.
	 */
	private CustomImageDisplay imgView;
	/**
	 * Maps pager row k to cursor row randomQue.get(k).
	 */
	ArrayList<Integer> randomQue;
	private GestureDetector gestureDetector;
	/**
	 * Written by the download thread and read only on that thread.
	 */
	private String DownloadStatus = "";
	private ImagePagerAdapter imageAdapter;
	private ViewPager viewPage;
	LinearLayout llHeaderBackground;
	/**
	 * One-based cursor position shown in the download progress text.
	 */
	int progress = 0;
	String homeButton;
	/**
	 * dilog is the single non-cancelable loading dialog reused for each download; dilogPop is
	 * rebuilt for every question or more-answer popup.
	 */
	private Dialog dilog, dilogPop;
	private String dialogText;
	/**
	 * Set by isCorruptedImage and read later by the download thread, so they describe the page
	 * last checked.
	 */
	String rawPath, imageFileName;
	File imageFile;
	AlertMessages messages = new AlertMessages(this);
	/**
	 * Created along with the activity, so it is bound to the main thread's looper and its posts
	 * run there.
	 */
	Handler statusHandler = new Handler();
	/**
	 * Two pages per row; with 5 rows this is 10, giving image pages 0,2,4,6,8 and answer pages
	 * 1,3,5,7,9.
	 */
	private int NUM_OF_VIEWS;
	Button btnCloseQuestion;

	public ViewImageAndAnswer() {
		// The pager id goes to MenuInflate's constructor.
		super(pagerId);
	}

	public ViewImageAndAnswer(int pagerId) {
		super(pagerId);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.displayimageandanswer);
		cxt = this;
		bundset = new Bundle();
		bund = new Bundle();
		bundRandSeq = new Bundle();
		dba = new DBAdapter(this);
		dilog = new Dialog(this, R.style.FullHeightDialog);
		dilog.setCancelable(false);
		dilog.setContentView(R.layout.custome);
		txtName = (TextView) dilog.findViewById(R.id.txtDialog);
		// dialogText has not been set yet at this point; the real text is set when a download
		// starts.
		txtName.setText(dialogText);
		dba.open();
		// ReuseStack wins if both extras are present; the extra's string is kept in homeButton and
		// later sent to the grid screen as both key and value.
		if (getIntent().getExtras().containsKey("ReuseStack")) {
			homeButton = getIntent().getExtras().getString("ReuseStack");
			cursor = dba.getAllQuestion();
		} else {
			if (getIntent().getExtras().containsKey("ReviewFlag")) {
				homeButton = getIntent().getExtras().getString("ReviewFlag");
				cursor = dba.getReviewFlag();
			}
		}
		// Must run after cursor is assigned, since the shuffle size is the cursor's row count.
		randomQue = randomQue();
		NUM_OF_VIEWS = cursor.getCount() * 2;
		imageAdapter = new ImagePagerAdapter();
		viewPage = (ViewPager) findViewById(R.id.ImageViewpager);
		viewPage.setAdapter(imageAdapter);
		// Created before any page can be touched, because each image page's touch listener
		// forwards events to it.
		gestureDetector = new GestureDetector(new MyGestureDetector());
		viewPage.setOnPageChangeListener(this);
	}

	// Go back to the first page of the ViewPager
	public void load() {
		viewPage.setCurrentItem(0);

	}
	
	private void DownloadCorruptFile() {
		// The Download button starts isDonloadCompleted, which relies on rawPath and imageFileName
		// already set by isCorruptedImage; Cancel only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Image does not exist on the disk. Download again?");
		builder.setCancelable(false);
		builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				isDonloadCompleted();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// do nothing
			}
		});
		AlertDialog alertdb = builder.create();
		alertdb.show();
	}
	
	/**
	 * Runs on a worker thread using the rawPath and imageFileName left by the last
	 * isCorruptedImage call. Progress text goes through statusHandler, and the result goes to
	 * handler on the main thread.
	 */
	private void isDonloadCompleted() {
		// The dialog is shown and its text set on the main thread before the worker starts.
		dilog.show();
		dialogText = "Loading Images 0 of " + cursor.getCount();
		txtName.setText(dialogText);
		new Thread(new Runnable() {
			@Override
			public void run() {
                 // The cursor was positioned on the checked row by isCorruptedImage; for example,
                 // position 3 gives "Downloading 4 of N".
                 progress = (cursor.getPosition() + 1);
                 // View text can only be changed on the main thread, so the update is posted
                 // through statusHandler.
                 statusHandler.post(new Runnable() {
					@Override
					public void run() {
						dialogText = "Downloading "+progress+" of "+cursor.getCount()+getString(R.string.downloadDialogMsg);
						txtName.setText(dialogText);
						
					}
				});
				// rawPath is URL-encoded as a whole and appended to the download base path; the
				// file is saved under imageFileName.
				DownloadStatus = Utils.downloadImageAsync(Constant.DOWNLOAD_IMAGE_PATH
						+ URLEncoder.encode(rawPath), imageFileName);
				System.out.println(imageFileName);
				// Only a status equal to "complete", ignoring case, counts as success (message
				// 11); any other status sends message 12.
				if (DownloadStatus.equalsIgnoreCase("complete")) {
					handler.sendEmptyMessage(11);
				} else {
					handler.sendEmptyMessage(12);
				}
			}
		}).start();
	}

	 /**
	  * Runs on the main thread and closes the loading dialog in both cases. On 11 it decodes
	  * imageFile into imgView and refreshes the adapter, so all live pages are rebuilt.
	  */
	 private Handler handler = new Handler() {
		 @Override
		 public void handleMessage(Message msg) { 
			 dilog.dismiss(); 
	    	 System.out.println("In Handler : "+msg.what);
	    	 if(msg.what==11)
	    	 {
    		 setImageInViewPager(imageFile);
    		 imageAdapter.notifyDataSetChanged();
	    	 }
	    	 else {
	    		 messages.showNetworkAlert("Please check your internet connection.");
			}
	     }
	 };

	// Create custom Image Pager Adapter
	private class ImagePagerAdapter extends PagerAdapter {
		/**
		 * With 5 rows this returns 12; page 10 has no row, and building page 11 sends the pager
		 * back to page 0.
		 */
		public int getCount() {
			// number of views plus two
			return NUM_OF_VIEWS + 2;
		}

		/**
		 * Reporting every page as changed makes notifyDataSetChanged destroy and re-create all
		 * live pages, so flags and images are reloaded from the database.
		 */
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		// Create the Image View at some Position
		public Object instantiateItem(View container, final int position) {
			Log.i(TAG, "Instantiate Item position :: " + position);
			// Image page builds set this to false and answer page builds set it to true, so its
			// value depends on which neighbor the pager built last.
			isZoom = false;
			View customView;
			Button btnGridView;
			Button btnFlagOrange;
			Button btnFlagRed;
			// even positions show the image, odd positions show its answer
			if (position%2==0) {
				LayoutInflater inflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				customView = inflater.inflate(R.layout.imageviewandanswer, null);
				customView.setId(position);
				// imgView is overwritten by each new image page; a touch points it back at the touched
				// image, so zoom acts on that one.
				imgView = (CustomImageDisplay) customView.findViewById(R.id.imgViewFromSDCard);
				btnGridView = (Button) customView.findViewById(R.id.btnGridView);
				final Button btnQuestion = (Button) customView.findViewById(R.id.btnQuestionImage);
				btnFlagOrange = (Button) customView.findViewById(R.id.btnSetFlaggedOrange);
				btnFlagRed = (Button) customView.findViewById(R.id.btnSetFlaggedRed);
				
				imgView.setScaleType(ImageView.ScaleType.MATRIX);
				imgView.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						imgView = (CustomImageDisplay) v;
						return gestureDetector.onTouchEvent(event);
					}
				});
				hideHeader();
				hideMenu();
				// Row index is position/2; for example, page 6 shows cursor row randomQue.get(3).
				if (cursor.getCount() > position/2) {
					cursor.moveToPosition(randomQue.get(position/2));
					// These locals hide the fields of the same name, so building a page does not
					// change what a download will use.
					String rawPath = (cursor.getString(2)).toString().trim();
					// The file name drops the first three characters of the stored path; for
					// example, a 12-character path keeps its last 9.
					String imageFileName = rawPath.substring(3).toString();
					final String questionText = (cursor.getString(6)).toString().trim();
					// INVISIBLE hides the button but keeps its space in the layout.
					if (questionText.equalsIgnoreCase(""))
						btnQuestion.setVisibility(View.INVISIBLE);
					else
						btnQuestion.setVisibility(View.VISIBLE);
					
					File imgFile = new File(Constant.DEFAULT_APP_DIRECTORY+ File.separator + imageFileName);
					System.out.println("Set image Path::"+imgFile);
					 // Only an existing file with content is decoded here; otherwise the page
					 // stays without a bitmap until isCorruptedImage offers a download.
					 if (imgFile.exists()&&imgFile.length()>0) {
						 setImageInViewPager(imgFile);
					 }
					// click listener for question popup button on the image
					btnQuestion.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dilogPop = new Dialog(ViewImageAndAnswer.this);
							dilogPop.requestWindowFeature(Window.FEATURE_NO_TITLE);
							// set the question popup view
							dilogPop.setContentView(R.layout.custome_question_popup);
							// find views and get ids of text view
							txtQuestion = (TextView) dilogPop.findViewById(R.id.txtPopMsgQuestion);
							btnCloseQuestion = (Button) dilogPop.findViewById(R.id.btnCloseQuestion);
							txtQuestion.setText(Html.fromHtml(questionText));
							dilogPop.show();
							btnCloseQuestion.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									dilogPop.dismiss();
								}
							});
						}
					});

				}

				else {
					if (position == NUM_OF_VIEWS + 1) {
						load();
					}
				}
				((ViewPager) container).addView(customView, 0);
			} else {
				isZoom=true;
				LayoutInflater inflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				customView = inflater.inflate(R.layout.answerdermatology, null);
				customView.setId(position);
				TextView tvImageId = (TextView) customView.findViewById(R.id.txtImageId);
				TextView tvAnswer = (TextView) customView.findViewById(R.id.txtAnswerOfDermatology);
				TextView tvAnswerDerm = (TextView) customView.findViewById(R.id.txtAnswerContainsDermatology);
				TextView txtImageIdText = (TextView) customView.findViewById(R.id.txtImageIdText);
				TextView txtnextAnswerText = (TextView) customView.findViewById(R.id.txtNextAnswerText);
				TextView txtAnswerTitle = (TextView) customView.findViewById(R.id.txtAnswerText);
				TextView txtReportAproblem = (TextView) customView.findViewById(R.id.txtReportAProblem);
				TextView txtMore = (TextView) customView.findViewById(R.id.txtMoreAnswer);
				btnGridView = (Button) customView.findViewById(R.id.btnGridView);
				btnFlagOrange = (Button) customView.findViewById(R.id.btnSetFlaggedOrangeP);
				btnFlagRed = (Button) customView.findViewById(R.id.btnSetFlaggedRedP);
				llHeaderBackground = (LinearLayout) customView.findViewById(R.id.llHeaderBackground);
				Typeface t = Utils.fontTypeBold(cxt);
				txtImageIdText.setTypeface(t);
				txtnextAnswerText.setTypeface(t);
				txtAnswerTitle.setTypeface(t);
				tvAnswer.setTypeface(t);
				txtReportAproblem.setTypeface(Utils.fontType(cxt));
				tvAnswerDerm.setTypeface(Utils.fontType(cxt));

				// Max is the last row index; with 5 rows the max is 4, and answer page 7 shows
				// progress 3.
				SeekBar sbProgress = (SeekBar) customView.findViewById(R.id.sbProgress);
				sbProgress.setMax(cursor.getCount()-1);
				sbProgress.setEnabled(false);
				sbProgress.incrementProgressBy(1);

				// Same test as the image branch, written as last index >= row index.
				if (cursor.getCount()-1 >= position/2) {
					cursor.moveToPosition(randomQue.get(position/2));
					// Column 5 is the image id, column 3 the answer and column 4 the longer answer
					// text; all are rendered as HTML.
					tvImageId.setText(Html.fromHtml(((cursor.getString(5)).toString()).trim()));
					tvAnswer.setText(Html.fromHtml((cursor.getString(3)).toString().trim()));
					tvAnswerDerm.setText(Html.fromHtml((cursor.getString(4)).toString().trim()));
					sbProgress.setProgress(position/2);
					final String moreAnswerText = (cursor.getString(7)).toString().trim();
					// GONE removes the link from the layout when column 7 is empty.
					if (moreAnswerText.equalsIgnoreCase(""))
					{
						txtMore.setVisibility(View.GONE);
					}
					else
					{
						txtMore.setVisibility(View.VISIBLE);
					}
					txtMore.setOnClickListener(new View.OnClickListener() {	
						@Override
						public void onClick(View v) {
							dilogPop = new Dialog(ViewImageAndAnswer.this);
							dilogPop.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dilogPop.setContentView(R.layout.custom_pop_up_more);
							txtQuestion = (TextView) dilogPop.findViewById(R.id.txtPopMsgMoreAnswer);
							btnCloseQuestion = (Button) dilogPop.findViewById(R.id.btnCloseAnswer);
							txtQuestion.setText(Html.fromHtml(moreAnswerText));
							dilogPop.show();
							btnCloseQuestion.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dilogPop.dismiss();
								}
							});
						}
					});
					// Taken from the rendered text, so any HTML tags in the stored id are not
					// included.
					final String imageId = tvImageId.getText().toString().trim();
					// bundset is shared, so the tap puts this page's id in it.
					txtReportAproblem.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The text sent to the feedback screen is the image id with a fixed
							// prefix.
							bundset.putString("imageId","feedback on image id:" + imageId);
							Intent i = new Intent(ViewImageAndAnswer.this, Feedback.class);
							i.putExtras(bundset);
							onPause();
							startActivity(i);
						}
					});
				} else {
					// Building the final page (NUM_OF_VIEWS + 1) jumps the pager back to the first
					// page, so swiping past the last answer wraps around.
					if (position == NUM_OF_VIEWS + 1) {
						load();
					}
				}

				((ViewPager) container).addView(customView, 0);
			}

			dba.open();
			// Uses the row the cursor sits on after the branch above, which for pages with a row
			// is the row just shown.
			final int cursorId = Integer.parseInt(cursor.getString(0));
			cursorValueofflag = dba.getFlag(cursorId);
			isflag = cursorValueofflag.getString(0);
			cursorValueofflag.close();
			dba.close();
			// "0" shows the orange button and "1" the red one; any other value leaves both as the
			// layout defines them.
			if (isflag.equals("0")) {
				btnFlagRed.setVisibility(View.GONE);
				btnFlagOrange.setVisibility(View.VISIBLE);
			} else if (isflag.equals("1")) {
				btnFlagOrange.setVisibility(View.GONE);
				btnFlagRed.setVisibility(View.VISIBLE);
			}
			// Final copies so the click listeners below can capture this page's buttons.
			final Button orangeFlag = btnFlagOrange;
			final Button redFlag = btnFlagRed;
			// Orange stores 1 and switches to red, red stores 0 and switches back; the adapter
			// refresh then rebuilds the neighboring pages with the new flag.
			btnFlagOrange.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dba.open();
					dba.updatFlag(cursorId, 1);
					orangeFlag.setVisibility(View.GONE);
					redFlag.setVisibility(View.VISIBLE);
					dba.close();
					imageAdapter.notifyDataSetChanged();
				}
			});

			btnFlagRed.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dba.open();
					dba.updatFlag(cursorId, 0);
					redFlag.setVisibility(View.GONE);
					orangeFlag.setVisibility(View.VISIBLE);
					dba.close();
					imageAdapter.notifyDataSetChanged();
				}
			});

			btnGridView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(ViewImageAndAnswer.this, Gridview.class);
					// The grid screen gets the same shuffled order, so the position it returns
					// matches this pager's rows.
					bundRandSeq.putIntegerArrayList("RANDOM", randomQue);
					bundRandSeq.putString(homeButton, homeButton);
					i.putExtras(bundRandSeq);
					startActivityForResult(i, IMAGE_GRID);
				}
			});

			return customView;

		}

		// Remove the page from the ViewPager memory
		public void destroyItem(View container, int position, Object view) {
			// The object is the view that instantiateItem returned, so removing it drops the page.
			Log.i(TAG, "Destroy Item position :: " + position);
			((ViewPager) container).removeView((View) view);
		}

		public boolean isViewFromObject(View view, Object object) {
			Log.i(TAG, "Is View From Object");
			// Identity works because instantiateItem returns the page view itself as its key.
			return (view == object);
		}

		public void finishUpdate(View view) {
			Log.i(TAG, "Finish Update");
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
			Log.i(TAG, "Restore State");
		}

		public Parcelable saveState() {
			Log.i(TAG, "Save State");
			// Nothing is saved, and restoreState ignores what it is given.
			return null;
		}

		public void startUpdate(View view) {
			Log.i(TAG, "Start Update");
		}
	}
	
	
	/**
	 * This method decodes the downloaded image file into a scaled down bitmap
	 * and returns the decoded bitmap, or null if the file is not found.
	 */
	public Bitmap decodeFile(File f) {	
		Bitmap b = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// With inJustDecodeBounds set, only the size is read and no pixels are decoded.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(f), null, o);
			int IMAGE_MAX_SIZE = 70;
			int scale = 1;
			
			//finds out the scale for the image according to the requirement.
			while (true) {
				// Halves the size while both halves stay at least 70; for example, 600x400 becomes
				// 300x200 (scale 2), then 150x100 (scale 3), and then stops because 100/2 is below
				// 70.
				if (o.outWidth / 2 < IMAGE_MAX_SIZE
						|| o.outHeight / 2 < IMAGE_MAX_SIZE)
					break;
				o.outWidth /= 2;
				o.outHeight /= 2;
				scale++;
			}
			// get the bitmap by passing actual size
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			// The final scale is passed as inSampleSize to decode the reduced bitmap.
			b = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
		} catch (FileNotFoundException e) {
		}
		// Stays null when the file cannot be opened, because the exception is swallowed.
		return b;
	}

	// gets result from the activity which is called using start activity for result
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case IMAGE_GRID:
				bund = data.getExtras();
				// The grid returns a row index, which is doubled to get its image page; for
				// example, row 4 is page 8.
				imagepositionid = bund.getInt("imagepos");
				imagepositionid=imagepositionid*2;
				viewPage.setCurrentItem(imagepositionid);
				// Runs the missing-file check for the chosen page so a download can be offered
				// right away.
				isCorruptedImage(imagepositionid);
				break;
			}
		}

	}

	public void onPageScrollStateChanged(int index) {
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		// Every selected page is checked; answer pages and pages with no row are skipped inside.
		isCorruptedImage(index);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			System.out.println("in landscape");
			// llHeaderBackground belongs to the most recently built answer page, so only that
			// header changes.
			llHeaderBackground.setBackgroundResource(R.drawable.header_landscape);
		} else {
			llHeaderBackground.setBackgroundResource(R.drawable.header);
			System.out.println("in portraite");
		}
	}

	/**
	 * generate random sequence to view the questions
	 * from cursor count
	 */
	public ArrayList<Integer> randomQue() {
		// Builds a permutation by redrawing any value already taken; with 3 rows it might give
		// [2,0,1], and with no rows it returns an empty list.
		ArrayList<Integer> ranGen = new ArrayList<Integer>();
		for (int i = 0; i < cursor.getCount(); i++) {
			Integer nxt = random.nextInt(cursor.getCount());
			while (ranGen.contains(nxt)) {
				nxt = random.nextInt(cursor.getCount());
			}
			ranGen.add(nxt);
		}
		return ranGen;
	}
	
	/**
	 * Sets rawPath, imageFileName and imageFile, which the download dialog later relies on.
	 * Call it before offering a download.
	 */
	public void isCorruptedImage(int index) {
		// Only image pages are checked.
		if (index%2==0) {
			// Skips the extra pages past the last row.
			if (cursor.getCount() > index/2) {
				cursor.moveToPosition(randomQue.get(index/2));
				// Unlike the locals in instantiateItem, these fields are what the download thread
				// later reads.
				rawPath = (cursor.getString(2)).toString().trim();
				imageFileName = rawPath.substring(3).toString();
				File imgFile = new File(Constant.DEFAULT_APP_DIRECTORY + File.separator + imageFileName);
				// Store reference of image file
				imageFile = imgFile;
				System.out.println("Image Store path" + imgFile + "   Image size " + imgFile.length());
				// If imageFile does not exist or it's size is zero then offer
				// to download it
				if (!imgFile.exists() || imgFile.length() <= 0) {
					DownloadCorruptFile();
				}
			}
		}
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public final boolean onSingleTapConfirmed(final MotionEvent e) {
			// Single Tap
			System.out.println("on single click");
			// Header shows the visible image's number out of the total number of rows.
			doHeder(viewPage.getCurrentItem()/2+1,NUM_OF_VIEWS/2);
			doMenu();
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public final boolean onDoubleTap(final MotionEvent e) {
			System.out.println("on double click");
			float midx = e.getX();
			float midy = e.getY();
			if (isZoom) {
				// Zooms by 2 around the tap point.
				imgView.scaleBy(2, 2, midx, midy);
			} else {
				// Resets the scale and recenters using the screen size and myBitmap, the bitmap
				// decoded most recently.
				imgView.scaleBy(1, 1, midx, midy);
				System.out.println("My bitmap"+myBitmap);
				if(myBitmap!=null)
				{
					DisplayMetrics displayMetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
					imgView.imageCenter(displayMetrics.heightPixels,displayMetrics.widthPixels,myBitmap.getHeight(),myBitmap.getWidth());
				} 
			}
			// Each double tap switches between zooming in and resetting.
			isZoom = !isZoom;
			return true;
		}
	}
	
	/**
	 * Last bitmap decoded by setImageInViewPager, kept for recentering on double tap.
	 */
	Bitmap myBitmap;
	public void setImageInViewPager(File fromFile)
	{
		//get image from sdcard
		BitmapFactory.Options options=new BitmapFactory.Options();        	 
		options.inJustDecodeBounds = true;
		// In bounds-only mode this fills in the size without decoding pixels.
		myBitmap = BitmapFactory.decodeFile(fromFile.getAbsolutePath(),options);
		// Adjust extremely large images
		if(options.outWidth>3000||options.outHeight>2000){
			options.inSampleSize = 4;   
		}else  if(options.outWidth>2000||options.outHeight>1500){
			options.inSampleSize = 3;   
		}else  if(options.outWidth>1000||options.outHeight>1000){
			options.inSampleSize = 2;   
		}
		// Decode the bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		myBitmap = BitmapFactory.decodeFile(fromFile.getAbsolutePath(),options);
		if(myBitmap!=null){
			// Goes into imgView, which is the last built or last touched image view.
			imgView.setImageBitmap(myBitmap);
			// get the screen dimension to center the image
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// imageCenter takes the screen height and width first, then the bitmap's height and
			// width.
			imgView.imageCenter(displayMetrics.heightPixels,displayMetrics.widthPixels,myBitmap.getHeight(),myBitmap.getWidth());
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cursor is closed before the database it came from.
		cursor.close();
		dba.close();
	}
}
