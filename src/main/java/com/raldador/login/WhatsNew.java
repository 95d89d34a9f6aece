/*
 * Shows a release-notes screen in the app fonts, then sends the user on when Continue is pressed.
 * onCreate opens a DBAdapter and keeps the cursor from getAllQuestion in a field. The Continue
 * listener reads that cursor's row count to choose the next screen, and onDestroy closes both the
 * cursor and the adapter. When this activity handles a rotation itself, only the header artwork
 * changes.
 */
package com.raldador.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldador.R;
import com.raldador.derminrev.DBAdapter;
import com.raldador.derminrev.Home;
import com.raldador.stack.CreateStack;
import com.raldador.utils.Utils;

public class WhatsNew extends Activity {

	TextView txtWhatsNew, txtwhatsnewtitle, txtwhatsnewbullet, txt1, txt2, txt3, txt4, txt5, txt6;
	Button btnContinue;
	DBAdapter dba;
	LinearLayout llHeaderBackground;
	/**
	 * Kept open from onCreate until onDestroy so the click handler can count its rows.
	 */
	Cursor cursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whatsnew);
		txtWhatsNew = (TextView) findViewById(R.id.txtWhatsNew);
		txtwhatsnewtitle = (TextView) findViewById(R.id.txtWhatesNewTitle);
		txt1 = (TextView) findViewById(R.id.txt1);
		txt2 = (TextView) findViewById(R.id.txt2);
		txt3 = (TextView) findViewById(R.id.txt3);
		txt4 = (TextView) findViewById(R.id.txt4);
		txt5 = (TextView) findViewById(R.id.txt5);
		txt6 = (TextView) findViewById(R.id.txt6);
		llHeaderBackground = (LinearLayout) findViewById(R.id.llHeaderBackground);
		btnContinue = (Button) findViewById(R.id.btnContinueWhatsNew);
		// The adapter must be opened before getAllQuestion is called on it.
		dba = new DBAdapter(WhatsNew.this);
		dba.open();
		cursor = dba.getAllQuestion();
		txtWhatsNew.setText(R.string.whatsnew);
		txtWhatsNew.setTypeface(Utils.fontType(WhatsNew.this));
		txtwhatsnewtitle.setTypeface(Utils.fontTypeBold(WhatsNew.this));
		txt1.setTypeface(Utils.fontType(WhatsNew.this));
		txt2.setTypeface(Utils.fontType(WhatsNew.this));
		txt3.setTypeface(Utils.fontType(WhatsNew.this));
		txt4.setTypeface(Utils.fontType(WhatsNew.this));
		txt5.setTypeface(Utils.fontType(WhatsNew.this));
		txt6.setTypeface(Utils.fontType(WhatsNew.this));
		
		btnContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// At least one stored question row sends the user to Home; a count of 0 means
				// nothing exists yet, so CreateStack opens instead.
				if(cursor.getCount()!= 0){
					intent = new Intent(WhatsNew.this, Home.class);	
				}else{
					intent = new Intent(WhatsNew.this, CreateStack.class);
				}
				// The database is released here before leaving; onDestroy closes it again along
				// with the cursor.
				dba.close();
				finish();
				startActivity(intent);
			}
		}); 
		
	}
	
	/**
	 * Runs only when the activity handles the configuration change itself instead of being
	 * recreated, so the header must be re-skinned by hand for the new orientation.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the cursor from onCreate before the adapter it came from.
		cursor.close();
		dba.close();
	}
}
