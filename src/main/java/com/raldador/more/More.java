/*
 * Shows a hub menu. It reads a saved "date" string from the default shared preferences into the
 * last-update label and wires buttons to the instructions, feedback, terms and an external web
 * page. Each button listener only builds an Intent and starts it, so this screen stays on the back
 * stack. The header background follows orientation changes handled in onConfigurationChanged.
 */
package com.raldador.more;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldador.R;
import com.raldador.feedback.Feedback;
import com.raldador.utils.MenuInflate;
import com.raldador.utils.Utils;

public class More extends MenuInflate {

	/**
	 * Passed to the MenuInflate constructor by the no-argument constructor that Android uses to
	 * create the activity.
	 */
	static int menuAnchorId = R.id.llHeaderBackground;
	Button btnInstruction, btnfeedBack, btntermsOfUse, btnwebPage, btnMoreWeb;
	LinearLayout llHeaderBackground;
	TextView txtLastUpdate, txtLastUpdateText;
	SharedPreferences app_prefe;
	String date;
	Bundle bund;

	public More() {
		super(menuAnchorId);
	}

	public More(int i) {
		super(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		app_prefe = PreferenceManager.getDefaultSharedPreferences(this);
		btnInstruction = (Button) findViewById(R.id.btnInstruction);
		btnfeedBack = (Button) findViewById(R.id.btnFeedback);
		btntermsOfUse = (Button) findViewById(R.id.btnTermsOfUse);
		btnwebPage = (Button) findViewById(R.id.BtnWebpage);
		btnMoreWeb = (Button) findViewById(R.id.btnRedirectWeb);
		txtLastUpdate = (TextView) findViewById(R.id.txtLastUpdateDate);
		txtLastUpdateText = (TextView) findViewById(R.id.txtLastUpdateText);
		llHeaderBackground = (LinearLayout) findViewById(R.id.llHeaderBackground);
		txtLastUpdateText.setTypeface(Utils.fontTypeBold(More.this));
		// Falls back to an empty string when no "date" has been saved, leaving the label blank.
		date = app_prefe.getString("date", "");
		txtLastUpdate.setText(date);
		// Created once and reused by the feedback button, so each click overwrites the same
		// "IsDummyKey" entry rather than adding a new one.
		bund = new Bundle();
		btnInstruction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(More.this, Instruction.class);
				startActivity(i);
			}
		});

		btnfeedBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(More.this, Feedback.class);
				// Feedback receives "IsDummyKey" set to "yes" through the intent extras.
				bund.putString("IsDummyKey", "yes");
				i.putExtras(bund);
				startActivity(i);
			}
		});

		btntermsOfUse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No extras are attached here; TermsAndCondition decides its controls from the
				// access code stored in preferences.
				Intent i = new Intent(More.this, TermsAndCondition.class);
				startActivity(i);
			}
		});

		btnwebPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The address goes to whichever installed app handles ACTION_VIEW for it.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://flashcards.example/app/"));
				startActivity(i);

			}
		});

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Configuration c = getResources().getConfiguration();
		// Uses the same orientation rule as the other screens: landscape gets header_landscape,
		// and every other orientation gets header.
		if (c.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			System.out.println("in landscape");
		    llHeaderBackground.setBackgroundResource(R.drawable.header_landscape);
		} else {
			llHeaderBackground.setBackgroundResource(R.drawable.header);
			System.out.println("in portraite");
		}
	}

}
