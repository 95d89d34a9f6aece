/*
 * Displays a static instructions page from the instruction layout. The title and heading views get
 * the bold app typeface, and the body text views get the regular one. The activity extends
 * MenuInflate and hands the txtInstruction view id to its constructor. A back button closes this
 * screen and opens More. Orientation changes handled in place swap the header background between
 * the portrait and landscape drawables.
 */
package com.raldador.more;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldador.R;
import com.raldador.utils.MenuInflate;
import com.raldador.utils.Utils;

public class Instruction extends MenuInflate {

	/**
	 * Static so the no-argument constructor can pass it to super before any instance field exists.
	 */
	static int menuAnchorId = R.id.txtInstruction;
	/**
	 * Within this class these views are referenced only in onCreate: bold-named ones get
	 * Utils.fontTypeBold and light-named ones get Utils.fontType.
	 */
	TextView txtIntroduction, txtIntroductionBoldText1, txtIntroductionBoldText2, txtIntroductionBoldText3, txtIntroductionBoldText4, txtIntroductionBoldText5, txtIntroductionBoldText6, txtIntroductionLightText1, txtIntroductionLightText2, txtIntroductionLightText3, txtIntroductionLightText4, txtIntroductionLightText5, txtIntroductionLightText6, txtIntroductionLightText7, txtIntroductionLightText8, txtIntroductionLightText9, txtIntroductionLightText10, txtIntroductionLightText11, txtIntroductionLightText12, txtIntroductionLightText13;
	Button btnBackInstuction;
	LinearLayout llHeaderBackground;

	/**
	 * Android creates activities through a public no-argument constructor, so this one supplies
	 * the default anchor id.
	 */
	public Instruction() {
		super(menuAnchorId);
	}

	/**
	 * Lets a caller pass a different id to MenuInflate.
	 */
	public Instruction(int i) {
		super(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instruction);
		// This title view has the same id that menuAnchorId refers to, so the menu anchor and the
		// title are one view.
		txtIntroduction = (TextView) findViewById(R.id.txtInstruction);
		txtIntroductionBoldText1 = (TextView) findViewById(R.id.txtBoldText1);
		txtIntroductionBoldText2 = (TextView) findViewById(R.id.txtBoldText2);
		txtIntroductionBoldText3 = (TextView) findViewById(R.id.txtBoldText3);
		txtIntroductionBoldText4 = (TextView) findViewById(R.id.txtBoldText4);
		txtIntroductionBoldText5 = (TextView) findViewById(R.id.txtBoldText5);
		txtIntroductionBoldText6 = (TextView) findViewById(R.id.txtBoldText6);
		txtIntroductionLightText1 = (TextView) findViewById(R.id.txtLightText1);
		txtIntroductionLightText2 = (TextView) findViewById(R.id.txtLightText2);
		txtIntroductionLightText3 = (TextView) findViewById(R.id.txtLightText3);
		txtIntroductionLightText5 = (TextView) findViewById(R.id.txtLightText5);
		txtIntroductionLightText6 = (TextView) findViewById(R.id.txtLightText6);
		txtIntroductionLightText7 = (TextView) findViewById(R.id.txtLightText7);
		txtIntroductionLightText8 = (TextView) findViewById(R.id.txtLightText8);
		txtIntroductionLightText9 = (TextView) findViewById(R.id.txtLightText9);
		txtIntroductionLightText10 = (TextView) findViewById(R.id.txtLightText10);
		txtIntroductionLightText11 = (TextView) findViewById(R.id.txtLightText11);
		txtIntroductionLightText12 = (TextView) findViewById(R.id.txtLightText12);
		txtIntroductionLightText13 = (TextView) findViewById(R.id.txtLightText13);
		llHeaderBackground = (LinearLayout) findViewById(R.id.llHeaderBackground);
		btnBackInstuction = (Button) findViewById(R.id.btnBackInstruction);
		// The typeface is fetched from Utils on each call; the title and bold headings take the
		// bold variant.
		txtIntroduction.setTypeface(Utils.fontTypeBold(Instruction.this));
		txtIntroductionBoldText1.setTypeface(Utils.fontTypeBold(Instruction.this));
		txtIntroductionBoldText2.setTypeface(Utils.fontTypeBold(Instruction.this));
		txtIntroductionBoldText3.setTypeface(Utils.fontTypeBold(Instruction.this));
		txtIntroductionBoldText4.setTypeface(Utils.fontTypeBold(Instruction.this));
		txtIntroductionBoldText5.setTypeface(Utils.fontTypeBold(Instruction.this));
		txtIntroductionBoldText6.setTypeface(Utils.fontTypeBold(Instruction.this));
		txtIntroductionLightText1.setTypeface(Utils.fontType(Instruction.this));
		txtIntroductionLightText2.setTypeface(Utils.fontType(Instruction.this));
		txtIntroductionLightText3.setTypeface(Utils.fontType(Instruction.this));
		txtIntroductionLightText5.setTypeface(Utils.fontType(Instruction.this));
		txtIntroductionLightText6.setTypeface(Utils.fontType(Instruction.this));
		txtIntroductionLightText7.setTypeface(Utils.fontType(Instruction.this));
		txtIntroductionLightText8.setTypeface(Utils.fontType(Instruction.this));
		txtIntroductionLightText9.setTypeface(Utils.fontType(Instruction.this));
		txtIntroductionLightText10.setTypeface(Utils.fontType(Instruction.this));
		txtIntroductionLightText11.setTypeface(Utils.fontType(Instruction.this));
		txtIntroductionLightText12.setTypeface(Utils.fontType(Instruction.this));
		txtIntroductionLightText13.setTypeface(Utils.fontType(Instruction.this));
		
		
		btnBackInstuction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calling finish before startActivity still lets More start, because finish only
				// schedules this activity to close. As a result, going back from More does not
				// return to the instructions.
				Intent intent = new Intent(Instruction.this, More.class);
				finish();
				startActivity(intent);
			}
		});
	}

	/**
	 * Called only when the activity keeps itself across the change rather than being recreated.
	 * The header drawable is chosen from the current resources configuration, and any orientation
	 * other than landscape falls back to the portrait header.
	 */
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

}
