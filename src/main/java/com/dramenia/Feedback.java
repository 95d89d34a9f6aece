/*
 * Lets a signed-in user type a comment and send it to the server through Parsing.setFeedback, then
 * returns to another screen. The user id and device values sent with each submission come from
 * default SharedPreferences, where Login stores them under the same keys. onCreate wires the
 * views, and the submit click shows a progress dialog before starting a worker thread. The worker
 * posts a result code to handler, which runs on the main thread, dismisses that dialog and on
 * success calls listDisplay to choose the next screen.
 */
package com.dramenia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldador.Home;
import com.raldador.Parsing;
import com.raldador.R;
import com.raldador.ViewImageAndAnswer;
import com.raldador.utils.AlertMessages;
import com.utils.MenuInflate;
import com.raldador.utils.Utils;

import java.util.HashMap;

public class Feedback extends MenuInflate {

	/**
	 * Resource id passed to MenuInflate by the no-argument constructor, which is the one the
	 * system uses when it creates this activity.
	 */
	static int menuAnchorId = R.id.feedback_text;
	Button btnSubmitFeedback, btnClearFeedbackComment;
	TextView txtFillFeedbackTitle;
	EditText[] sFields;
	EditText edtFeedbackComments;
	/**
	 * Copied from preferences once in onCreate and sent unchanged with every submission; a missing
	 * key yields an empty string.
	 */
	String userId, iOSVersion, deviceType, deviceId;
	HashMap<String, String> result;
	SharedPreferences app_prefns;
	/**
	 * Shown before the worker thread starts and dismissed by handler, so it must be set before any
	 * result message can arrive.
	 */
	private ProgressDialog pd;
	Parsing parsing;
	Bundle bund;
	LinearLayout llMain, llfeedbackContain, llHeaderBackground;
	AlertMessages messages = new AlertMessages(this);

	public Feedback() {
		super(menuAnchorId);
	}

	public Feedback(int i) {
		super(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedbackdermatology);
		app_prefns = PreferenceManager.getDefaultSharedPreferences(this);
		deviceId = app_prefns.getString("deviceId", "");
		iOSVersion = app_prefns.getString("iOSVersion", "");
		deviceType = app_prefns.getString("deviceType", "");
		userId = app_prefns.getString("userid", "");
		parsing = new Parsing(this);
		llMain = (LinearLayout) findViewById(R.id.llMain);
		llfeedbackContain = (LinearLayout) findViewById(R.id.llFeedBackCantain);
		edtFeedbackComments = (EditText) findViewById(R.id.edtFeedback);
		btnSubmitFeedback = (Button) findViewById(R.id.btnSubmitFeedback);
		llHeaderBackground = (LinearLayout) findViewById(R.id.llHeaderBackground);
		btnClearFeedbackComment = (Button) findViewById(R.id.btnClearFeedback);
		txtFillFeedbackTitle = (TextView) findViewById(R.id.txtFillFeedback);
		Typeface typeFace = Utils.fontTypeBold(this);
		txtFillFeedbackTitle.setTypeface(typeFace);

		// When opened with an image id, that id becomes the starting text of the comment box, and
		// listDisplay checks the same key to decide where to return.
		if (getIntent().getExtras().containsKey("imageId")) {
			bund = getIntent().getExtras();
			String imageId = bund.getString("imageId");
			edtFeedbackComments.setText(imageId);
		}

		llMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
			}
		});

		// Returning false leaves the touch unconsumed, so the container's children still get it
		// after the keyboard is hidden.
		llfeedbackContain.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				return false;
			}
		});

		btnSubmitFeedback.setOnClickListener(new View.OnClickListener() {
			AlertDialog.Builder builder;

			@Override
			public void onClick(View v) {
				builder = new AlertDialog.Builder(Feedback.this);
				// The text is trimmed before the test, so input of only spaces counts as missing
				// and shows the warning dialog.
				if (!edtFeedbackComments.getText().toString().trim().equals("")) {
					if (Utils.isOnline(Feedback.this)) {
						pd = ProgressDialog.show(Feedback.this, "",
								"Loading Data...", true, false);
						new Thread(new Runnable() {
							public void run() {
								try {
									// Runs off the main thread because it is a network call;
									// success posts code 11 and any exception posts 0, which
									// handler turns into the network alert.
									result = parsing.setFeedback(edtFeedbackComments.getText().toString().trim(),userId, iOSVersion, deviceType,deviceId);
									handler.sendEmptyMessage(11);
								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(0);
								}
							}
						}).start();

					}
				} else {
					builder.setTitle("Warning");
					builder.setMessage("Feedback text missing!");
					builder.setCancelable(false);
					// The listener is empty; pressing Ok only closes the dialog, which cannot be
					// cancelled any other way.
					builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					AlertDialog alertdb = builder.create();
					alertdb.show();
				}
			}
		});
		btnClearFeedbackComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edtFeedbackComments.setText("");
			}
		});
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    Configuration c = getResources().getConfiguration();
	    if (c.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	System.out.println("in landscape");
	    	llHeaderBackground.setBackgroundResource(R.drawable.header_landscape);
	    } else {
	    	llHeaderBackground.setBackgroundResource(R.drawable.header);
	    	System.out.println("in portraite");
	    }
	}
	private void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtFeedbackComments.getWindowToken(), 0);
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views; code 11 means success, 1 does nothing more, and any other code shows the network
	 * alert.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			System.out.println("In Handler : ");
			if (msg.what == 11) {
				listDisplay();
			}else if (msg.what == 1) {
			} else {
				messages.showNetworkAlert();
			}
		}
	};

	/**
	 * finish() comes before startActivity, so Back from the next screen does not return here; the
	 * image-id extra decides between the image screen and Home.
	 */
	protected void listDisplay() {
		Toast.makeText(this, "Thank you for submitting your feedback!",
				Toast.LENGTH_LONG).show();
		Intent i;
		if (getIntent().getExtras().containsKey("imageId")) {
			i = new Intent(Feedback.this, ViewImageAndAnswer.class);
		} else {
			i = new Intent(Feedback.this, Home.class);
		}
		finish();
		startActivity(i);
	}
}
