/*
 * Downloads the images listed in the local question table into a folder on external storage while
 * a progress dialog blocks the screen, then opens ViewImageAndAnswer. onCreate reads the intent
 * extras and calls startDownload, which opens DBAdapter, takes a row cursor and runs the download
 * loop on a worker thread. Progress text goes back to the UI through statusHandler, and completion
 * goes back as a code sent to handler. The cursor and database stay open while the thread runs and
 * are closed in handler for codes 11 and 12. When the intent carries AddStack, the image counts it
 * brings decide whether a message is saved to shared preferences and shown in a popup before
 * moving on.
 */
package com.stack;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldador.DBAdapter;
import com.raldador.R;
import com.raldador.ViewImageAndAnswer;
import com.raldador.utils.AlertMessages;
import com.utils.MenuInflate;
import com.raldador.utils.Utils;

import java.io.File;

public class StartDownload extends MenuInflate {

	/**
	 * Passed to the superclass by the no-argument constructor.
	 */
	static int menuAnchorId = R.id.llHeaderBackground;
	int isDownloded;
	Bundle bundSelect;
	int selectStack;
	LinearLayout llHeaderBackground;
	Dialog dilog, dilogPop;
	TextView txtName, txtClickNewText, txtDownloadStatus;
	DBAdapter dba;
	Cursor cursor;
	int existNumberOfImages, imageResponceSize, numberofImages,
			currentTotalImages,IsDD;
	SharedPreferences shar_pref;
	SharedPreferences.Editor edit;
	
	Button buttonClosePop;
	String msgAboutImages = "" ;
	String isDownlodedDermpath="false";
	String allImagesDownload="false";
	int existNumberOfimage = 0 ;

	AlertMessages messages = new AlertMessages(this);

	Handler statusHandler = new Handler();

	int progress = 0;

	String dialogText, isDownlodedDermpathImages;
	int isDermpath;

	/**
	 * Created on the main thread, so handleMessage runs there even though the worker thread sends
	 * the codes.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every code first dismisses the progress dialog, because that dialog cannot be
			// cancelled by the user.
			dilog.dismiss();
			System.out.println("In Handler : ");
			// Code 11 closes the cursor and database and goes straight to the next screen. Code 1
			// starts the download again, and code 12 closes the same resources and shows the
			// popup. Any other nonzero code shows the network alert, and 0 does nothing.
			if (msg.what == 11) {
				cursor.close();
				dba.close();
				listDisplay();
			} else if (msg.what == 1) {
				startDownload();			
			} else if (msg.what == 12) {
				cursor.close();
				dba.close();
				displayDermpathImageDownloaded();
			} else {
				if (msg.what !=0) {
					messages.showNetworkAlert();
				}
			}

		}

	};

	public StartDownload() {
		super(menuAnchorId);
	}

	public StartDownload(int menuAnchorId) {
		super(menuAnchorId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		shar_pref = PreferenceManager.getDefaultSharedPreferences(this);
	
		bundSelect = new Bundle();
		bundSelect = getIntent().getExtras();
		// Only the add-stack path reads counts from the extras; the other path clears the saved
		// download message and flags from earlier runs.
		if (getIntent().getExtras().containsKey("AddStack")) {

			existNumberOfImages = bundSelect.getInt("AddStack");
			imageResponceSize = bundSelect.getInt("imageResponceSize");
			numberofImages = bundSelect.getInt("numberofImages");
			isDermpath = bundSelect.getInt("isDermpath");
			setContentView(R.layout.addstackselecthome);

		} else {
			
			edit= shar_pref.edit();
			edit.putString("isDownlodedDermpath", "");
			edit.putString("allImagesDownload", "");
			edit.putString("msgAboutImages", "");
			edit.commit();
			setContentView(R.layout.createnewstackselecthome); 
		}
 
		llHeaderBackground = (LinearLayout) findViewById(R.id.llHeaderBackground);
		bundSelect = new Bundle();
		bundSelect = getIntent().getExtras();
		// Keeps the screen on during what can be a long series of downloads.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		dilog = new Dialog(this, R.style.FullHeightDialog);
		dilog.setCancelable(false);
		dilog.setContentView(R.layout.custome);
		txtName = (TextView) dilog.findViewById(R.id.txtDialog);
		// dialogText is still null here, so the dialog starts with empty text until startDownload
		// fills it in.
		txtName.setText(dialogText);

		dba = new DBAdapter(this);
		
		startDownload();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Configuration c = getResources().getConfiguration();

		// Only the header drawable changes with orientation; the header view reference kept from
		// onCreate is reused, not looked up again.
		if (c.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			System.out.println("in landscape");

			llHeaderBackground
					.setBackgroundResource(R.drawable.header_landscape);
			

		} else {

			llHeaderBackground.setBackgroundResource(R.drawable.header);

			System.out.println("in portraite");
		}
	}

	public void startDownload() {

		// When offline, only the alert is shown: no thread starts and the dialog stays hidden.
		if (Utils.isOnline(StartDownload.this)) {
			dba.open();
			dba.lastdate();
			cursor = dba.getAllQuestion();
			cursor.moveToFirst();
			System.out.println("size of created stack::::" + cursor.getCount());
			createDirectoryInSDCard();

			dilog.show();
			dialogText = "Loading Images 0 of " + cursor.getCount();
			txtName.setText(dialogText);

			new Thread(new Runnable() {
				public void run() {
					getWindow().makeActive();
					
					// Example: 40 images already held plus 20 requested gives 60. If
					// imageResponceSize is 50, 60 > 50, so a message is saved below.
					currentTotalImages = existNumberOfImages + numberofImages ;
					
					System.out.println("currentTotalImages::::::" + currentTotalImages);
					System.out.println("existNumberOfImages::::::" + existNumberOfImages);			
					System.out.println("imageResponceSize::::::" + imageResponceSize);
								
							// For a new stack, every row is downloaded. The return after code 11
							// keeps the add-stack logic below from running.
							if (!getIntent().getExtras().containsKey("AddStack")) {
								// get all images from server.
	
								for (int i = 0; i < cursor.getCount(); i++) {
	
									progress = i + 1;
	
									cursor.moveToPosition(i);
	
									String imagePath = cursor.getString(2).toString()
											.trim();
									// The first seven characters of the stored path are dropped to
									// form the local file name, while the URL uses the full path.
									String fileName = imagePath.substring(7).toString();
	
									// The loop runs on the worker thread, so the TextView change
									// has to be posted to the main-thread handler.
									statusHandler.post(new Runnable() {
										public void run() {
											dialogText = "Downloading " + progress
													+ " of " + cursor.getCount()
													+ " images. This may take a while to download; we appreciate your patience.";
											txtName.setText(dialogText);
										}
									});
	
									// Blocks the worker thread for each file; files already on
									// disk are skipped.
									downloadImageAsync(
											"http://media.example/"
													+ cursor.getString(2).toString()
															.trim(), fileName);
	
									System.out.println(fileName + ":::" + i);
	
								}
								handler.sendEmptyMessage(11);
								return;
							} else if (currentTotalImages > imageResponceSize && isDermpath == 1) {
								edit=shar_pref.edit();
								isDownlodedDermpath="true";
								edit.putString("isDownlodedDermpath",isDownlodedDermpath);								
								msgAboutImages="You've downloaded all dermpath images, you can still download more kodachrome images.";
								edit.putString("msgAboutImages", msgAboutImages);
								edit.putInt("isDownloded", 1);
								edit.commit();
								
							} else if(currentTotalImages > imageResponceSize && isDermpath == 0){
								
								edit=shar_pref.edit();
								isDownlodedDermpath="true";
								edit.putString("isDownlodedDermpath",isDownlodedDermpath);								
								msgAboutImages="You've downloaded all available images into your stack.We'll be adding more soon.";
								edit.putString("msgAboutImages", msgAboutImages);
								edit.putInt("isDownloded", 0);
								edit.commit();
								
							}							
						
							// When the held count already equals the server count, the loop is
							// skipped and the popup is shown at once.
							if(existNumberOfImages != imageResponceSize) {
							
							for (int i = 0; i < cursor.getCount(); i++) {
								
								progress = i + 1;
								
								cursor.moveToPosition(i);

								String imagePath = cursor.getString(2).toString()
										.trim();
								String fileName = imagePath.substring(7).toString();

								statusHandler.post(new Runnable() {
									public void run() {
										dialogText = "Downloading " + progress
												+ " of " + cursor.getCount()
												+ " images. This may take a while to download; we appreciate your patience.";
										txtName.setText(dialogText);
									}
								});

								downloadImageAsync(
										"http://media.example/"
												+ cursor.getString(2).toString()
														.trim(), fileName);

								System.out.println(fileName + ":::" + i);

							}
							
							// Shows the popup only when a message was saved above; otherwise it
							// moves straight to the next screen.
							if(currentTotalImages>imageResponceSize){
							handler.sendEmptyMessage(12);
							}else {
							handler.sendEmptyMessage(11);
							}
							
						} else {
							handler.sendEmptyMessage(12);
						}

				}
			}).start();
		} else {
			messages.showNetworkAlert();
		}
	}

	/**
	 * Returns true only when the folder did not exist and mkdirs was called.
	 */
	private boolean createDirectoryInSDCard() {

		String myDirectory = File.separator + "DermInRev";

		File folder = new File(Environment.getExternalStorageDirectory()
				+ myDirectory);

		// have the object build the directory structure, if needed.
		if (!folder.exists()) {
			folder.mkdirs();
			System.out.println("Directory is created.");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Runs on the caller's thread. It returns an empty string when the file already exists,
	 * otherwise whatever Utils.downloadFile returns.
	 */
	public String downloadImageAsync(String imageUrl, String fileName) {

		String folderName = "DermInRev";
		String status = "";
		// Same DermInRev folder that createDirectoryInSDCard prepares under external storage.
		File f = new File(Environment.getExternalStorageDirectory()
				+ "/DermInRev/" + fileName);

		if (!f.exists()) {

			status = Utils.downloadFile(imageUrl, fileName, folderName);

		}
		return status;

	}

	/**
	 * Replaces this screen with ViewImageAndAnswer, so pressing back does not return to the
	 * download.
	 */
	protected void listDisplay() {

		getWindow().makeActive();
		Intent intent = new Intent(StartDownload.this, ViewImageAndAnswer.class);
		finish();
		startActivity(intent);

	}
	
	public void displayDermpathImageDownloaded(){
		
		msgAboutImages=shar_pref.getString("msgAboutImages", "");
		// The default is the current IsDD, so a missing key leaves it unchanged.
		IsDD=shar_pref.getInt("isDownloded", IsDD);
						
		dilogPop = new Dialog(StartDownload.this, android.R.style.Theme_NoTitleBar_Fullscreen);
		dilogPop.setContentView(R.layout.customepopup);
		txtDownloadStatus=(TextView)dilogPop.findViewById(R.id.txtPopMsgDownloded);
		buttonClosePop=(Button)dilogPop.findViewById(R.id.btnCloseAllDermImageDownloded);
		txtDownloadStatus.setText(msgAboutImages);		
		dilogPop.show();
		// Closing the popup leads to the same screen as listDisplay and also finishes this
		// activity.
		buttonClosePop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dilogPop.dismiss();
				Intent intent = new Intent(StartDownload.this, ViewImageAndAnswer.class);
				finish();
				startActivity(intent);
				
			}
		});
	}
	
}
