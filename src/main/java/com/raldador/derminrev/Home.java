/*
 * Builds the home menu for managing the question stack in the DBAdapter table. onCreate opens the
 * database, loads all rows into the shared cursor, reads device details from the default
 * preferences and wires five buttons. It then closes the database, so each click handler reopens
 * it before querying. Clicks refresh the shared cursor and start SelectStack, AddStack,
 * CreateStack or ViewImageAndAnswer depending on whether rows exist, with dialogs to confirm
 * destructive choices.
 */
package com.raldador.derminrev;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldador.R;
import com.raldador.stack.AddStack;
import com.raldador.stack.CreateStack;
import com.raldador.stack.SelectStack;
import com.raldador.utils.MenuInflate;
import com.raldador.utils.Utils;

public class Home extends MenuInflate {

	Button btnCreateStack;
	Button btnReuseStack;
	Button btnAddNewToStack;
	Button btnReviewOnFlag;
	Button btnDeleteStack;
	DBAdapter dba;
	Cursor cursor;
	/**
	 * One Bundle is reused by every button. Keys put for one intent, such as "ReuseStack", stay in
	 * it and travel with later intents too.
	 */
	Bundle CheckBund;
	static int menuAnchorId = R.id.textImagesDownloadHome; 
	TextView txtImageDownload, txtImageDownloadAdd;
	LinearLayout llHeaderBackground;
	String deviceId,iOSVersion,deviceType,userId;
	
	SharedPreferences app_prefns;

	public Home() {
		super(menuAnchorId);
	}

	public Home(int i) {
		super(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createstackhome);
		CheckBund = new Bundle();

		dba = new DBAdapter(this);
		dba.open();
		cursor = dba.getAllQuestion();
		System.out.println(cursor.getCount());
		
		 app_prefns = PreferenceManager.getDefaultSharedPreferences(this);
		 
		 deviceId=app_prefns.getString("deviceId", "");
		 System.out.println("DeviceId      :::   "+deviceId);
		 
		 iOSVersion=app_prefns.getString("iOSVersion", "");
		 System.out.println("iOSVersion      :::   "+iOSVersion);
		 
		 deviceType=app_prefns.getString("deviceType", "");
		 System.out.println("deviceType      :::   "+deviceType);
		 
		 userId=app_prefns.getString("userid", "");
		 System.out.println("userId      :::   "+userId);

		btnCreateStack = (Button) findViewById(R.id.btnCreateFirstTimeStackHome);
		btnReuseStack = (Button) findViewById(R.id.btnReuseStackHome);
		btnAddNewToStack = (Button) findViewById(R.id.btnAddnewTostackHome);
		btnReviewOnFlag = (Button) findViewById(R.id.btnReviewFlaggedStack);
		btnDeleteStack = (Button) findViewById(R.id.btnDeleteStack);
		txtImageDownload = (TextView) findViewById(R.id.textImagesDownloadHome);
		txtImageDownloadAdd = (TextView) findViewById(R.id.txtImageDownloadAdd);
		llHeaderBackground = (LinearLayout) findViewById(R.id.llHeaderBackground);

		Typeface typeFace = Utils.fontTypeBold(Home.this);
		txtImageDownload.setTypeface(typeFace);
		txtImageDownloadAdd.setTypeface(typeFace);
		openOptionsMenu();
		btnCreateStack.setOnClickListener(new View.OnClickListener() {
			AlertDialog.Builder builder;

			@Override
			public void onClick(View v) {
				// Reopening is needed because onCreate closed the database. The old cursor is
				// closed before it is replaced, so only one stays live.
				dba.open();
				cursor.close();
				cursor = dba.getAllQuestion();
				// With rows present, the user chooses between wiping them (Ok) and keeping them
				// (Cancel); with none, the click goes straight to SelectStack.
				if (cursor.getCount() != 0) {
					builder = new AlertDialog.Builder(Home.this);
					builder.setMessage(Html
							.fromHtml(getString(R.string.alertdialog)));
					builder.setCancelable(false);
					builder.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int which) {

									// deleteAll drops and recreates the table and writes today's
									// date to the preferences before SelectStack opens.
									dba.open();
									dba.deleteAll();
									Intent i = new Intent(Home.this,
											SelectStack.class);
									CheckBund.putInt("checkbund", 0);
									i.putExtras(CheckBund);
									dba.close();
									startActivity(i);

								}
							});

					builder.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									Intent i;
									// Reads the cursor queried for this click, which had rows for
									// the dialog to appear, so AddStack is the usual target.
									if (cursor.getCount() != 0) {
										i = new Intent(Home.this,
												AddStack.class);
									} else {
										i = new Intent(Home.this,
												SelectStack.class);
									}
									CheckBund.putInt("checkbund", 0);
									i.putExtras(CheckBund);
									startActivity(i);
								}
							});

					AlertDialog alertdb = builder.create();
					alertdb.show();
				} else {
					Intent i = new Intent(Home.this, SelectStack.class);
					CheckBund.putInt("checkbund", 0);
					i.putExtras(CheckBund);
					dba.close();
					startActivity(i);

				}
			}
		});

		btnReuseStack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dba.open();
				cursor.close();
				cursor = dba.getAllQuestion();
				System.out.println(cursor.getCount());
				// ViewImageAndAnswer opens only when the table has rows. Otherwise a dialog sends
				// the user to CreateStack.
				if (cursor.getCount() != 0) {
					Intent inten = new Intent(Home.this,
							ViewImageAndAnswer.class);
					CheckBund.putString("ReuseStack", "ReuseStack");
					inten.putExtras(CheckBund);
					startActivity(inten);
				} else {
					AlertDialog.Builder builderReuse = new AlertDialog.Builder(
							Home.this);
					builderReuse.setMessage(Html.fromHtml(getString(R.string.resusestackmsg)));
					builderReuse.setCancelable(false);
					builderReuse.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent inten = new Intent(Home.this,
											CreateStack.class);
									startActivity(inten);

								}
							});

					AlertDialog alertdbReuse = builderReuse.create();
					alertdbReuse.show();
				}

			}
		});

		btnReviewOnFlag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dba.open();
				cursor.close();
				// Counts only rows whose flag is 1; with none, a message is shown and nothing else
				// happens.
				cursor = dba.getReviewFlag();
				System.out.println(cursor.getCount());
				if (cursor.getCount() != 0) {
					Intent intent1 = new Intent(Home.this,
							ViewImageAndAnswer.class);
					CheckBund.putString("ReviewFlag", "ReviewFlag");
					intent1.putExtras(CheckBund);
					startActivity(intent1);
				} else {
					AlertDialog.Builder builderReview = new AlertDialog.Builder(
							Home.this);
					builderReview
							.setMessage("No Flagged stack exists");
					builderReview.setCancelable(false);
					builderReview.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});

					AlertDialog alertdbReview = builderReview.create();
					alertdbReview.show();
				}

			}
		});

		btnAddNewToStack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i;

				// This button does not requery. It uses whichever cursor the last query left, from
				// onCreate or an earlier click.
				if (cursor.getCount() != 0) {
					i = new Intent(Home.this, AddStack.class);
				} else {
					i = new Intent(Home.this, SelectStack.class);
				}
				CheckBund.putInt("checkbund", 0);

				i.putExtras(CheckBund);
				startActivity(i);
			}
		});

		btnDeleteStack.setOnClickListener(new View.OnClickListener() {
			AlertDialog.Builder builder;

			@Override
			public void onClick(View v) {
				builder = new AlertDialog.Builder(Home.this);
				builder.setTitle("Delete Stack Confirmation");
				builder.setMessage(Html.fromHtml(getString(R.string.alertdeletestack)));
				builder.setCancelable(false);
				// The labels differ from the roles: the positive button reads Cancel and does
				// nothing, while the negative button reads Yes and deletes.
				builder.setPositiveButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});

				builder.setNegativeButton("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Empties the table and requeries so the shared cursor reflects
								// the empty table, then closes the database before CreateStack
								// opens.
								dba.open();
								dba.deleteAll();
								cursor.close();
								cursor = dba.getAllQuestion();
								dba.close();
								Intent i = new Intent(Home.this,
										CreateStack.class);
								startActivity(i);
							}
						});

				AlertDialog alertdb = builder.create();
				alertdb.show();

			}
		});
		dba.close();
	}
	
	/**
	 * Runs only when the activity handles configuration changes itself; the current resource
	 * configuration decides between the landscape and portrait header image.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
          super.onConfigurationChanged(newConfig);
          Configuration c = getResources().getConfiguration();
          if (c.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                System.out.println("in landscape");
                llHeaderBackground.setBackgroundResource(R.drawable.header_landscape);
          }
          else {
                llHeaderBackground.setBackgroundResource(R.drawable.header);
                System.out.println("in portraite");
          }
    } 

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes whichever cursor the last query assigned.
		cursor.close();
	}
}
