/*
 * Shows a static instructions screen: it inflates the instruction layout, sets a bold typeface on
 * the title and five bold text views and the regular typeface on seven light text views, and wires
 * a back button that replaces this screen with the More screen. When the activity is told of an
 * orientation change, the header strip's background drawable switches between its landscape and
 * portrait versions. Both constructors hand an id to the MenuInflate superclass, and the
 * no-argument one passes the title view's id.
 */
package com.pelvitix;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldador.R;
import com.utils.MenuInflate;
import com.raldador.utils.Utils;

public class Instruction extends MenuInflate {
	/**
	 * Kept static because a constructor may not read instance fields inside its super(...) call.
	 */
	static int menuAnchorId = R.id.txtInstruction;
	/**
	 * Android creates activities through this no-argument constructor.
	 */
	public Instruction() {
		super(menuAnchorId);
	}

	public Instruction(int i) {
		super(i);
	}
	Button btnBackInstuction;
	TextView txtIntroduction, txtIntroductionBoldText1, txtIntroductionBoldText2, txtIntroductionBoldText3, txtIntroductionBoldText4, txtIntroductionBoldText5, txtIntroductionLightText1,
	txtIntroductionLightText2, txtIntroductionLightText3, txtIntroductionLightText4, txtIntroductionLightText5, txtIntroductionLightText6, txtIntroductionLightText7;
	
	LinearLayout llHeaderBackground;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instruction);
		
		// Every lookup below must come after setContentView, otherwise findViewById finds nothing
		// and the typeface calls below fail on null.
		txtIntroduction = (TextView) findViewById(R.id.txtInstruction);

		txtIntroductionBoldText1 = (TextView) findViewById(R.id.txtBoldText1);
		
		txtIntroductionBoldText2 = (TextView)findViewById(R.id.txtBoldText2);
		
		txtIntroductionBoldText3 = (TextView)findViewById(R.id.txtBoldText3);
		
		txtIntroductionBoldText4 = (TextView)findViewById(R.id.txtBoldText4);
		
		txtIntroductionBoldText5 = (TextView)findViewById(R.id.txtBoldText5);
		
		txtIntroductionLightText1 = (TextView) findViewById(R.id.txtLightText1);
		
		txtIntroductionLightText2 = (TextView) findViewById(R.id.txtLightText2);
		
		txtIntroductionLightText3 = (TextView) findViewById(R.id.txtLightText3);
		
		txtIntroductionLightText4 = (TextView) findViewById(R.id.txtLightText4);
		
		txtIntroductionLightText5 = (TextView) findViewById(R.id.txtLightText5);
		
		txtIntroductionLightText6 = (TextView) findViewById(R.id.txtLightText6);
		
		txtIntroductionLightText7 = (TextView) findViewById(R.id.txtLightText7);
		
		llHeaderBackground=(LinearLayout)findViewById(R.id.llHeaderBackground);
		btnBackInstuction = (Button) findViewById(R.id.btnBackInstruction);

		txtIntroduction.setTypeface(Utils.fontTypeBold(this));
		txtIntroductionBoldText1.setTypeface(Utils.fontTypeBold(this));
		txtIntroductionBoldText2.setTypeface(Utils.fontTypeBold(this));
		txtIntroductionBoldText3.setTypeface(Utils.fontTypeBold(this));
		txtIntroductionBoldText4.setTypeface(Utils.fontTypeBold(this));
		txtIntroductionBoldText5.setTypeface(Utils.fontTypeBold(this));
		txtIntroductionLightText1.setTypeface(Utils.fontType(this));		
		txtIntroductionLightText2.setTypeface(Utils.fontType(this));
		txtIntroductionLightText3.setTypeface(Utils.fontType(this));
		txtIntroductionLightText4.setTypeface(Utils.fontType(this));
		txtIntroductionLightText5.setTypeface(Utils.fontType(this));
		txtIntroductionLightText6.setTypeface(Utils.fontType(this));
		txtIntroductionLightText7.setTypeface(Utils.fontType(this));
		
		btnBackInstuction.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// finish() runs first so this screen leaves the back stack, and Back from the new
				// More screen does not return here.
				Intent intent = new Intent(Instruction.this, More.class);
				finish();
				startActivity(intent);
			}
		});
	

	}
	/**
	 * Runs only when the activity handles the configuration change itself instead of being
	 * recreated; landscape gets header_landscape, and every other orientation gets header.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    Configuration c=getResources().getConfiguration();
	    if(c.orientation == Configuration.ORIENTATION_LANDSCAPE){
	    	System.out.println("in landscape");
	    	llHeaderBackground.setBackgroundResource(R.drawable.header_landscape);
	    }else{
	    	llHeaderBackground.setBackgroundResource(R.drawable.header);
	    	System.out.println("in portraite");
	    }
	    
	}
}
