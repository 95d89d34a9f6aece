/*
 * Shows one button that leads to SelectStack, where the size of a new stack is chosen, and closes
 * itself on the way so back navigation does not return here. The header background is swapped
 * between landscape and portrait drawables when the orientation changes.
 */
package com.stack;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raldador.R;
import com.utils.MenuInflate;
import com.raldador.utils.Utils;

public class CreateStack extends MenuInflate {

	static int menuAnchorId = R.id.txtCreatedText;
	Utils utils;
	Button btnCreateFirstTimeStack;
	LinearLayout llHeaderBackground;
	ImageView imgHeader;
	Bundle CheckBund;

	public CreateStack() {
		super(menuAnchorId);
	}

	public CreateStack(int menuAnchorId) {
		super(menuAnchorId);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createstackfirsttimehome);

		btnCreateFirstTimeStack = (Button) findViewById(R.id.btnCreateFirstTimeStackHome);
		llHeaderBackground = (LinearLayout) findViewById(R.id.llHeaderBackground);
		CheckBund = new Bundle();

		utils = new Utils();
		btnCreateFirstTimeStack.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// The extra "checkbund" is always 0 from here; finish() only marks this activity
				// for removal, so calling it before startActivity still launches SelectStack.
				Intent i = new Intent(CreateStack.this, SelectStack.class);
				CheckBund.putInt("checkbund", 0);
				i.putExtras(CheckBund);
				finish();
				startActivity(i);

			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Configuration c = getResources().getConfiguration();
		// Landscape selects header_landscape; portrait and any other orientation value fall
		// through to header.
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
