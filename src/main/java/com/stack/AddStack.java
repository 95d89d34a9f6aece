/*
 * Offers five stack sizes (15, 25, 50, 75, 100) and opens IsDermpath with the chosen size stored
 * under the "AddStack" key of the bundle this activity was started with, so every extra it
 * received travels along too. IsDermpath checks for that key to choose its adding layout and its
 * adding download path instead of the select path. Unlike SelectStack, this activity does not
 * finish itself after a choice, so back navigation from IsDermpath returns here. The header
 * background follows the device orientation.
 */
package com.stack;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldador.R;
import com.utils.MenuInflate;
import com.raldador.utils.Utils;

public class AddStack extends MenuInflate {

	static int menuAnchorId = R.id.txtViewClickAdd;
	Button btnAdd15, btnAdd25, btnAdd50, btnAdd75, btnAdd100;
	TextView txtName, txtselect;
	/**
	 * Of these, only addStack is written here; it holds the last size chosen and is copied into
	 * the bundle on each click.
	 */
	int numberofImages, isDermpath, addStack;
	Bundle bundSelect;
	LinearLayout llHeaderBackground;

	/**
	 * The no-argument constructor is the one the platform uses to instantiate the activity, so the
	 * id handed to MenuInflate comes from menuAnchorId.
	 */
	public AddStack() {
		super(menuAnchorId);
	}

	public AddStack(int menuAnchorId) {
		super(menuAnchorId);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addstackselecthome);

		bundSelect = new Bundle();
		// The new Bundle is replaced by the launch extras, so this screen expects to be started
		// with extras, since every click handler writes into this bundle.
		bundSelect = getIntent().getExtras();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		llHeaderBackground = (LinearLayout) findViewById(R.id.llHeaderBackground);

		btnAdd15 = (Button) findViewById(R.id.btnAddStack15);
		btnAdd25 = (Button) findViewById(R.id.btnAddStack25);
		btnAdd50 = (Button) findViewById(R.id.btnAddStack50);
		btnAdd75 = (Button) findViewById(R.id.btnAddStack75);
		btnAdd100 = (Button) findViewById(R.id.btnAddStack100);
		txtselect = (TextView) findViewById(R.id.txtViewClickAdd);

		Typeface typeFace = Utils.fontTypeBold(AddStack.this);
		txtselect.setTypeface(typeFace);

		// The five handlers differ only in the size they store; a repeat click overwrites the same
		// "AddStack" key, so the bundle sent on always carries the latest choice.
		btnAdd15.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
												
				addStack = 15;
				Intent i = new Intent(AddStack.this, IsDermpath.class);
				bundSelect.putInt("AddStack", addStack);
				i.putExtras(bundSelect);
				startActivity(i);

			}
		});

		btnAdd25.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				addStack = 25;
				Intent i = new Intent(AddStack.this, IsDermpath.class);
				bundSelect.putInt("AddStack", addStack);
				i.putExtras(bundSelect);
				startActivity(i);
			}
		});

		btnAdd50.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				addStack = 50;
				Intent i = new Intent(AddStack.this, IsDermpath.class);
				bundSelect.putInt("AddStack", addStack);
				i.putExtras(bundSelect);
				startActivity(i);
			}
		});
		btnAdd75.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				addStack = 75;
				Intent i = new Intent(AddStack.this, IsDermpath.class);
				bundSelect.putInt("AddStack", addStack);
				i.putExtras(bundSelect);
				startActivity(i);
			}
		});
		btnAdd100.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				addStack = 100;
				Intent i = new Intent(AddStack.this, IsDermpath.class);
				bundSelect.putInt("AddStack", addStack);
				i.putExtras(bundSelect);
				startActivity(i);
			}
		});

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// Orientation is read from the current resources, not from newConfig; landscape gets the
		// wide header drawable, and every other orientation value gets the normal one.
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

}
