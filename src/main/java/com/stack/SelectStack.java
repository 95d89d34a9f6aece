/*
 * Offers five sizes (15, 25, 50, 75, 100) for a new stack and opens IsDermpath with the choice
 * under the "selectStack" key of the bundle received at launch, so incoming extras such as
 * "checkbund" from CreateStack travel along. Without an "AddStack" key in that bundle, IsDermpath
 * takes its select path. Each choice finishes this activity first, so back navigation from
 * IsDermpath skips it. The header drawable follows the device orientation.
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

public class SelectStack extends MenuInflate {

	static int menuAnchorId = R.id.llHeaderBackground;
	Button btnCreate15, btnCreate25, btnCreate50, btnCreate75, btnCreate100;
	TextView txtClickNewText;
	/**
	 * Of these, only selectStack is written; it holds the last chosen size before it is copied
	 * into the bundle.
	 */
	int numberofImages, isDermpath, selectStack;
	Bundle bundSelect;
	LinearLayout llHeaderBackground;

	public SelectStack() {
		super(menuAnchorId);
	}

	public SelectStack(int menuAnchorId) {
		super(menuAnchorId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createnewstackselecthome);

		bundSelect = new Bundle();
		// The launch extras replace the new Bundle, so this screen expects to be started with
		// extras, as CreateStack does, since every handler writes into this bundle.
		bundSelect = getIntent().getExtras();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		llHeaderBackground = (LinearLayout) findViewById(R.id.llHeaderBackground);

		btnCreate15 = (Button) findViewById(R.id.btnCreateStack15);
		btnCreate25 = (Button) findViewById(R.id.btnCreateStack25);
		btnCreate50 = (Button) findViewById(R.id.btnCreateStack50);
		btnCreate75 = (Button) findViewById(R.id.btnCreateStack75);
		btnCreate100 = (Button) findViewById(R.id.btnCreateStack100);
		txtClickNewText = (TextView) findViewById(R.id.txtClickTextNewStack);

		Typeface typeFace = Utils.fontTypeBold(SelectStack.this);
		txtClickNewText.setTypeface(typeFace);

		// The five handlers differ only in the stored size; finish() only marks this activity for
		// removal, so the startActivity call that follows still opens IsDermpath.
		btnCreate15.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				selectStack = 15;
				Intent i = new Intent(SelectStack.this, IsDermpath.class);
				bundSelect.putInt("selectStack", selectStack);
				i.putExtras(bundSelect);
				finish();
				startActivity(i);

			}
		});

		btnCreate25.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				selectStack = 25;
				Intent i = new Intent(SelectStack.this, IsDermpath.class);
				bundSelect.putInt("selectStack", selectStack);
				i.putExtras(bundSelect);
				finish();
				startActivity(i);
			}
		});

		btnCreate50.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				selectStack = 50;
				Intent i = new Intent(SelectStack.this, IsDermpath.class);
				bundSelect.putInt("selectStack", selectStack);
				i.putExtras(bundSelect);
				finish();
				startActivity(i);
			}
		});
		btnCreate75.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				selectStack = 75;
				Intent i = new Intent(SelectStack.this, IsDermpath.class);
				bundSelect.putInt("selectStack", selectStack);
				i.putExtras(bundSelect);
				finish();
				startActivity(i);
			}
		});
		btnCreate100.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				selectStack = 100;
				Intent i = new Intent(SelectStack.this, IsDermpath.class);
				bundSelect.putInt("selectStack", selectStack);
				i.putExtras(bundSelect);
				finish();
				startActivity(i);
			}
		});

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		Configuration c = getResources().getConfiguration();
		// Landscape uses header_landscape; portrait and any other orientation value fall through
		// to header.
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
