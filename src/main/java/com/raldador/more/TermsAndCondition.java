/*
 * Shows the terms as HTML in a WebView and requires the user to check an acceptance toggle before
 * first use. createView builds the layout, opens a DBAdapter with a cursor over getAllQuestion,
 * and reads the stored "accesscode" preference. That value decides whether the screen is for first
 * acceptance (toggle plus Continue) or for review (Back only). On first acceptance, Continue
 * copies versionName, email and accesscode from the launching intent's extras into shared
 * preferences and moves to WhatsNew. If the toggle is unchecked, showDialog and the dialog
 * listener tell the user.
 */
package com.raldador.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.raldador.R;
import com.raldador.derminrev.DBAdapter;
import com.raldador.derminrev.Home;
import com.raldador.login.WhatsNew;
import com.raldador.stack.AddStack;
import com.raldador.stack.CreateStack;
import com.raldador.utils.AlertMessages;
import com.raldador.utils.MenuInflate;
import com.raldador.utils.Utils;

public class TermsAndCondition extends MenuInflate {

	static int menuAnchorId = R.id.llHeaderBackground;
	Button btnContinueTermsOfUse, btnBackTermsCondition;
	Bundle bunddata, CheckBund;
	WebView txtTermsCondition;
	TextView txtTermsTitel;
	DBAdapter dba;
	Cursor cursor;
	ToggleButton tgbtnTerms;
	/**
	 * tgbtnSetVisibility holds the stored access code; whether it is empty decides both which
	 * controls are visible and which Continue branch runs.
	 */
	String emailT = "", accesscodeT = "", tgbtnSetVisibility = "", versionName, deviceType,
			userid, iOSVersion, deviceId;
	AlertMessages messages;
	LinearLayout llHeaderBackground;
	SharedPreferences app_prefns;
	String version = "";

	public TermsAndCondition() {
		super(menuAnchorId);
	}

	public TermsAndCondition(int i) {
		super(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createView();
	}

	/**
	 * Called from onCreate and again on rotation to landscape, so the views, adapter and cursor
	 * are reassigned each time it runs.
	 */
	private void createView() {
		setContentView(R.layout.termsofuse);
		app_prefns = PreferenceManager.getDefaultSharedPreferences(this);
		txtTermsCondition = (WebView) findViewById(R.id.txtTermsOfUse);
		txtTermsTitel = (TextView) findViewById(R.id.txtTermsTitle);
		btnContinueTermsOfUse = (Button) findViewById(R.id.btnContinueTermOfUse);
		btnBackTermsCondition = (Button) findViewById(R.id.btnBackTermsAndCondition);
		txtTermsCondition.getSettings().setJavaScriptEnabled(true);
		
		// The content is the termsandconditions string resource, rendered as HTML.
		txtTermsCondition.loadDataWithBaseURL("", getString(R.string.termsandconditions), "text/html", "UTF-8", "");
		
		llHeaderBackground = (LinearLayout) findViewById(R.id.llHeaderBackground);
		tgbtnTerms = (ToggleButton) findViewById(R.id.tglBtnTermsOfUse);
		dba = new DBAdapter(TermsAndCondition.this);
		dba.open();
		bunddata = new Bundle();

		cursor = dba.getAllQuestion();
		txtTermsTitel.setTypeface(Utils.fontTypeBold(TermsAndCondition.this));
		btnBackTermsCondition.setVisibility(View.GONE);
		btnContinueTermsOfUse.setVisibility(View.VISIBLE);
		// A non-empty stored access code means the terms were already accepted, so the toggle and
		// Continue are hidden and Back is shown.
		tgbtnSetVisibility = app_prefns.getString("accesscode", "");
		if (!tgbtnSetVisibility.equals("")) {
			tgbtnTerms.setVisibility(View.GONE);
			btnBackTermsCondition.setVisibility(View.VISIBLE);
			btnContinueTermsOfUse.setVisibility(View.GONE);
		}

		btnBackTermsCondition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TermsAndCondition.this, More.class);
				startActivity(intent);
			}
		});

		btnContinueTermsOfUse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tgbtnTerms.isChecked()) {
					if (tgbtnSetVisibility.equals("")) {
						// Requires the launching intent to carry extras; the three strings read
						// here become the stored preferences below.
						bunddata = getIntent().getExtras();
						version = bunddata.getString("versionName");
						emailT = bunddata.getString("email");
						accesscodeT = bunddata.getString("accesscode");

						Intent i;
						if (tgbtnTerms.isChecked()) {
							SharedPreferences.Editor edit = app_prefns.edit();
							edit.putString("versionName", version);
							edit.putString("email", emailT);
							edit.putString("accesscode", accesscodeT);
							// commit writes synchronously, so the values are saved before WhatsNew
							// starts.
							edit.commit();
							i = new Intent(TermsAndCondition.this, WhatsNew.class);
							finish();
						} else {
							i = new Intent(TermsAndCondition.this, Home.class);
						}
						startActivity(i);
					} else {
						Intent intent;
						CheckBund = new Bundle();
						// With a stored access code, existing questions lead to AddStack with
						// "checkbund" set to 0, and an empty cursor leads to CreateStack.
						if(cursor.getCount()!= 0){
							intent = new Intent(TermsAndCondition.this, AddStack.class);
							CheckBund.putInt("checkbund", 0);
							intent.putExtras(CheckBund);
							}else{
								intent = new Intent(TermsAndCondition.this, CreateStack.class);
							}
						startActivity(intent);
					}
				} else {
				
					showDialog("In order to use the Dermatology In-Review Kodachrome Flashcard Series, you must first accept these terms.");
				}
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Configuration c = getResources().getConfiguration();
		if (c.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			System.out.println("in landscape");
			// The old cursor and adapter are closed before createView replaces the fields, which
			// would otherwise drop them while still open. The newly inflated layout also returns
			// the toggle to its layout default.
			cursor.close();
			dba.close();
			createView();
			llHeaderBackground.setBackgroundResource(R.drawable.header_landscape);
		} else {
			// In portrait, the existing views and database handles are kept and only the header is
			// swapped.
			llHeaderBackground.setBackgroundResource(R.drawable.header);
			System.out.println("in portraite");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cursor.close();
		dba.close();
	}

	/* Alert Message Show */
	public void showDialog(String msg) {
		// Builds a one-button alert whose Ok action is the dialog listener declared below.
		AlertDialog.Builder builder = new AlertDialog.Builder(TermsAndCondition.this);
		builder.setMessage(msg).setPositiveButton("Ok", dialog);
		builder.show();
	}

	/**
	 * Dismisses the alert on the positive button; other button codes are ignored.
	 */
	DialogInterface.OnClickListener dialog = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dg, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				dg.dismiss();
				break;
			}
		}
	};
}
