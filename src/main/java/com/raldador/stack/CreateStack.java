/*
 * Shows a first-run welcome screen: an HTML string resource rendered in a WebView and one button
 * leading to SelectStack. The click puts 0 under "checkbund" in a new Bundle, finishes this
 * activity and starts SelectStack with that Bundle. Orientation changes swap the header between
 * landscape and portrait drawables.
 */
package com.raldador.stack;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raldador.R;
import com.raldador.utils.MenuInflate;
import com.raldador.utils.Utils;

public class CreateStack extends MenuInflate {
	LinearLayout llHeaderBackground;
	Button btnCreateFirstTimeStack;
	public CreateStack() {
		super(menuAnchorId);
	}
	public CreateStack(int menuAnchorId) {
		super(menuAnchorId);
	}
	static int menuAnchorId = R.id.txtCreatedText;
	Utils utils;
	Bundle CheckBund;
	ImageView imgHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createstackfirsttimehome);
		
		WebView  txtWelcomemsg = (WebView) findViewById(R.id.txtwelcomemsg);
		txtWelcomemsg.getSettings().setJavaScriptEnabled(true);
		// The welcome text is loaded as HTML data in UTF-8 with empty base and history URLs.
		// JavaScript is enabled first so that any script in the markup runs.
		txtWelcomemsg.loadDataWithBaseURL("", getString(R.string.welcomemsg), "text/html", "UTF-8", "");
		btnCreateFirstTimeStack = (Button) findViewById(R.id.btnCreateFirstTimeStackHome);
		llHeaderBackground = (LinearLayout)findViewById(R.id.llHeaderBackground);
		CheckBund = new Bundle();
		utils = new Utils();
		
		
		btnCreateFirstTimeStack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(CreateStack.this, SelectStack.class);
				CheckBund.putInt("checkbund", 0);
				i.putExtras(CheckBund);
				// Calling finish() before startActivity still launches SelectStack, and it keeps
				// this screen off the back stack.
				finish();
				startActivity(i);
				
			}
		});
	}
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
