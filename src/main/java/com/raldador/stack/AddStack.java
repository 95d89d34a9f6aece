/*
 * Offers five buttons that each choose how many images to add (15, 25, 50, 75 or 100) and passes
 * that count on to IsDermpath. onCreate keeps the extras this activity was started with. Each
 * click writes its count into that same Bundle under "AddStack" before attaching it to the Intent,
 * so any extras that arrived travel on with the choice. IsDermpath checks for that key to pick its
 * add-stack layout and download branch. Orientation changes only swap the header background.
 */
package com.raldador.stack;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldador.R;
import com.raldador.utils.MenuInflate;
import com.raldador.utils.Utils;

public class AddStack extends MenuInflate {
	int addStack;
	LinearLayout llHeaderBackground ;
	Button btnAdd15, btnAdd25, btnAdd50, btnAdd75,
			btnAdd100;
	TextView txtName,txtselect;
	Bundle bundSelect;
	
	/**
	 * The no-argument constructor is the one the system uses to create the activity, so it passes
	 * the static menuAnchorId up to MenuInflate.
	 */
	public AddStack() {
		super(menuAnchorId);
	}
	public AddStack(int menuAnchorId) {
		super(menuAnchorId);
	}
	/**
	 * Passed up by the no-argument constructor; it is also the id of the TextView that onCreate
	 * sets in bold.
	 */
	static int menuAnchorId = R.id.txtViewClickAdd;
	int numberofImages;
	int isDermpath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addstackselecthome);
		
		bundSelect = new Bundle();
		// The empty Bundle is replaced by the launching Intent's extras, and the click handlers
		// add to this one object. A second click therefore overwrites the earlier "AddStack" value
		// instead of adding another.
		bundSelect = getIntent().getExtras();
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		llHeaderBackground = (LinearLayout)findViewById(R.id.llHeaderBackground);
		btnAdd15 = (Button) findViewById(R.id.btnAddStack15);
		btnAdd25 = (Button) findViewById(R.id.btnAddStack25);
		btnAdd50 = (Button) findViewById(R.id.btnAddStack50);
		btnAdd75 = (Button) findViewById(R.id.btnAddStack75);
		btnAdd100 = (Button) findViewById(R.id.btnAddStack100);
		txtselect = (TextView) findViewById(R.id.txtViewClickAdd);
		Typeface typeFace = Utils.fontTypeBold(AddStack.this);
		txtselect.setTypeface(typeFace);

		btnAdd15.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// For example, tapping 15 puts 15 under "AddStack", and IsDermpath later reads it
				// as numberofImages.
				addStack =15;
				Intent i = new Intent(AddStack.this, IsDermpath.class);
				bundSelect.putInt("AddStack", addStack);
				i.putExtras(bundSelect);
				startActivity(i);
				
			}
		});
		btnAdd25.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				addStack =25;
				Intent i = new Intent(AddStack.this, IsDermpath.class);
				bundSelect.putInt("AddStack", addStack);
				i.putExtras(bundSelect);
				startActivity(i);
			}
		});
		btnAdd50.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				addStack =50;
				Intent i = new Intent(AddStack.this, IsDermpath.class);
				bundSelect.putInt("AddStack", addStack);
				i.putExtras(bundSelect);
				startActivity(i);
			}
		});
		btnAdd75.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				addStack =75;
				Intent i = new Intent(AddStack.this, IsDermpath.class);
				bundSelect.putInt("AddStack", addStack);
				i.putExtras(bundSelect);
				startActivity(i);
			}
		});
		btnAdd100.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addStack =100;
				Intent i = new Intent(AddStack.this, IsDermpath.class);
				bundSelect.putInt("AddStack", addStack);
				i.putExtras(bundSelect);
				startActivity(i);
				
			}
		});
	}

	/**
	 * The system calls this, instead of recreating the activity, only for changes the manifest
	 * says the activity handles. The header drawable is chosen from the current resources'
	 * orientation.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);   

	    Configuration c = getResources().getConfiguration();

	    if (c.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	System.out.println("in landscape");
	    	llHeaderBackground.setBackgroundResource(R.drawable.header_landscape);
	    }else{
	    	llHeaderBackground.setBackgroundResource(R.drawable.header);
	    	System.out.println("in portraite");
	    }
	}

	
}
