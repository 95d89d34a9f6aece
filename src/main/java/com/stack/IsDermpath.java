/*
 * Lets the user pick one of two image sets (isDermpath 0 or 1), then requests the stack sized on
 * the previous screen through Parsing and hands off to StartDownload. The presence of the
 * "AddStack" bundle key picks both the layout and the path: the adding path compares the parser's
 * rows with those already in the local question table and may rewrite that table, while the select
 * path only calls the parser. The work runs on a background thread behind a non-cancelable dialog,
 * and a Handler dismisses it and then opens StartDownload or shows the network alert. Fields the
 * worker writes (bundSelected, cursor, counts) are read afterwards by that Handler.
 */
package com.stack;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldador.DBAdapter;
import com.raldador.Parsing;
import com.raldador.R;
import com.raldador.utils.AlertMessages;
import com.utils.MenuInflate;
import com.raldador.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class IsDermpath extends MenuInflate {

	static int menuAnchorId = R.id.llAddStack;

	Dialog d;
	TextView txtName, txtClick, txtClickNewText;
	String iOSVersion, deviceId, deviceType, accessCode, userId, isDownlodedDermpath,
			isDownlodedAllImages;
	int isDermpath, imageResponceSize;
	int numberofImages;
	int currentTotalImages;
	String dialogText = "Loading...", questionId = "", fileName = "", answer = "",
			answer2 = "", imageId = "";
	SharedPreferences app_prefns;
	DBAdapter dba;
	Cursor cursor;
	ArrayList<HashMap<String, String>> ImageDetails = new ArrayList<HashMap<String, String>>();
	Button btnWithDermpath, btnOnlyDermpath;
	Parsing parsing;
	AlertMessages messages = new AlertMessages(this);
	LinearLayout llHeaderBackground;
	/**
	 * Stays 0 unless the adding path counts stored rows, so the select path always puts 0 under
	 * "selectStack".
	 */
	int existNumberOfImages = 0;

	Bundle bundSelected;

	public IsDermpath() {
		super(menuAnchorId);

	}

	public IsDermpath(int menuAnchorId) {
		super(menuAnchorId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		bundSelected = new Bundle();
		bundSelected = getIntent().getExtras();

		if (getIntent().getExtras().containsKey("AddStack")) {
			setContentView(R.layout.addstackisdermpath);
		} else {
			setContentView(R.layout.selectisdermpath);
		}

		btnWithDermpath = (Button) findViewById(R.id.btnKodachromaImagesCreateStack);
		btnOnlyDermpath = (Button) findViewById(R.id.btnOnlyDerpathImageCreateStack);
		txtClick = (TextView) findViewById(R.id.txtClickIsDermatology);
		llHeaderBackground = (LinearLayout) findViewById(R.id.llHeaderBackground);

		app_prefns = PreferenceManager.getDefaultSharedPreferences(this);
		deviceId = app_prefns.getString("deviceId", "");
		iOSVersion = app_prefns.getString("iOSVersion", "");
		deviceType = app_prefns.getString("deviceType", "");
		userId = app_prefns.getString("userid", "");

		// Non-cancelable, so the loading state lasts until the Handler dismisses it after the
		// worker reports back.
		d = new Dialog(IsDermpath.this, R.style.FullHeightDialog);
		d.setCancelable(false);
		d.setContentView(R.layout.custome);
		txtName = (TextView) d.findViewById(R.id.txtDialog);
		txtName.setText(dialogText);

		parsing = new Parsing(IsDermpath.this);
		dba = new DBAdapter(this);

		Typeface typeFace = Utils.fontTypeBold(IsDermpath.this);
		txtClick.setTypeface(typeFace);

		btnWithDermpath.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				isDermpath = 0;
				imageDownlodAndStore();
			}
		});

		btnOnlyDermpath.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				isDermpath = 1;
				imageDownlodAndStore();

			}
		});

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Configuration c = getResources().getConfiguration();
		if (c.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			System.out.println("in landscape");
			llHeaderBackground
					.setBackgroundResource(R.drawable.header_landscape);
		} else {
			llHeaderBackground.setBackgroundResource(R.drawable.header);
			System.out.println("in portraite");
		}

	}

	public void imageDownlodAndStore() {

		// Both keys are checked on their own; the size read here becomes numberofImages, which the
		// worker sends to the parser.
		if (getIntent().getExtras().containsKey("selectStack")) {
			numberofImages = bundSelected.getInt("selectStack");

			DownlodAndStore();
		}

		if (getIntent().getExtras().containsKey("AddStack")) {
			numberofImages = bundSelected.getInt("AddStack");
			DownlodAndStore();
		}

	}

	public void DownlodAndStore() {

		// With no network, no thread starts and the dialog is never shown; only the alert appears.
		if (Utils.isOnline(IsDermpath.this)) {

			d.show();
			new Thread(new Runnable() {

				public void run() {

					try {
						dba.open();
						dba.lastdate();
						dba.close();

						if (getIntent().getExtras().containsKey("AddStack")) {
							/*
							 * To get the number of images in database
							 */
							dba.open();
							cursor = dba.getAllQuestion();

							// Rows already stored, for example 20; "AddStack" in the outgoing
							// bundle is then replaced by this count, and the requested size moves
							// to "numberofImages".
							existNumberOfImages = cursor.getCount();
							bundSelected.putInt("AddStack",
									existNumberOfImages);
							System.out
									.println("Previous images in database :::::: "
											+ existNumberOfImages);
							ImageDetails = parsing.getAddImageDowload(userId,
									deviceId, isDermpath, numberofImages);
							currentTotalImages = existNumberOfImages
									+ numberofImages;
							imageResponceSize = ImageDetails.size();
							bundSelected.putInt("imageResponceSize",
									imageResponceSize);
							bundSelected.putInt("numberofImages",
									numberofImages);
							bundSelected.putInt("isDermpath", isDermpath);
							// The table is replaced only when the response size differs from the
							// stored count and is at most stored plus requested. Example: 20
							// stored and 25 requested give 45; a 45-row response rewrites the
							// table, while a 20-row or a 50-row response leaves it untouched.
							if ((existNumberOfImages != imageResponceSize)
									&& (currentTotalImages >= imageResponceSize)) {

								// Insert downlod questions into database
								dba.deleteAll();
								dba.close();
								System.out.println(ImageDetails);
								System.out.println("image details size:::"
										+ ImageDetails.size());
								for (int i = 0; i < ImageDetails.size(); i++) {
									// Reset for each row so a row without answer2 does not inherit
									// the previous row's value; only rows with exactly five
									// entries carry answer2.
									answer2 = "";
									if (ImageDetails.get(i).size() == 5) {
										questionId = ImageDetails.get(i).get(
												"questionId");
										fileName = ImageDetails.get(i).get(
												"fileName");
										answer = ImageDetails.get(i).get(
												"answer");
										answer2 = ImageDetails.get(i).get(
												"answer2");

										imageId = ImageDetails.get(i).get(
												"imageId");
									} else {
										questionId = ImageDetails.get(i).get(
												"questionId");
										fileName = ImageDetails.get(i).get(
												"fileName");
										answer = ImageDetails.get(i).get(
												"answer");

										imageId = ImageDetails.get(i).get(
												"imageId");
									}

									dba.open();
									dba.insertQuestionAnswer(questionId,
											fileName, answer, answer2, imageId);
									dba.close();
								}
							}

							// Reached whether or not the table was rewritten, so StartDownload
							// opens in both cases.
							cursor.close();
							dba.close();
							handler.sendEmptyMessage(1);
						} else {

							parsing.getImageDowload(userId, deviceId,
									isDermpath, numberofImages);
							bundSelected.putInt("selectStack",
									existNumberOfImages);
							handler.sendEmptyMessage(1);
						}
					} catch (Exception e) {
						// Any exception on either path sends 2, which the Handler turns into the
						// network alert.
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}
				}
			}).start();

		} else
			messages.showNetworkAlert();

	}

	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs there
	 * and can touch views and start activities. This class sends only 1 and 2; 11 closes the
	 * cursor and database, 0 and 13 only dismiss the dialog, and any other value shows the network
	 * alert.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			d.dismiss();
			System.out.println("In Handler : ");
			if (msg.what == 11) {
				cursor.close();
				dba.close();
			}

			else {
				if (msg.what == 1) {
					display();
				} else {
					if (msg.what != 13)
						if (msg.what != 0) {
							messages.showNetworkAlert();
						}
				}
			}

		}
	};

	public void display() {

		getWindow().makeActive();
		Intent i = new Intent(IsDermpath.this, StartDownload.class);
		i.putExtras(bundSelected);
		// Finishing first keeps this screen off the back stack; the bundle carries the counts and
		// isDermpath the worker stored.
		finish();
		startActivity(i);

	}

	public void displayDermpathImageDownloaded() {
		Toast.makeText(IsDermpath.this,
				"dermpath images are downloaded completely", Toast.LENGTH_LONG)
				.show();

	}
}
