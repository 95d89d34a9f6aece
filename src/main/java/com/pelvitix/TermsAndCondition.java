/*
 * Terms-of-use screen that either records acceptance or, once terms are accepted, only offers a
 * way back. onCreate opens the database, keeps a cursor over all questions for the activity's
 * life, and checks the stored accesscode preference. If it is empty, this is a first visit and the
 * toggle and Continue are shown; if it holds any value, both are hidden and Back is shown.
 * Continue with the toggle checked copies email and accesscode from the launching intent into
 * shared preferences and moves on to CreateStack. With the toggle unchecked, it shows an alert
 * asking the user to accept. onDestroy closes the cursor and the adapter opened in onCreate.
 */
package com.pelvitix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.raldador.DBAdapter;
import com.raldador.Home;
import com.raldador.R;
import com.stack.AddStack;
import com.stack.CreateStack;
import com.raldador.utils.AlertMessages;
import com.utils.MenuInflate;
import com.raldador.utils.Utils;

public class TermsAndCondition extends MenuInflate{
	static int menuAnchorId = R.id.llHeaderBackground;
	public TermsAndCondition() {
		super(menuAnchorId);
	}

	public TermsAndCondition(int i) {
		super(i);
	}
		
		DBAdapter dba;
		Cursor cursor;
		String userid ,deviceId,deviceType,iOSVersion;
		Button btnContinueTermsOfUse,btnBackTermsCondition;
		ToggleButton tgbtnTerms;
		
		AlertMessages messages;
		Bundle bunddata;
		SharedPreferences app_prefns;
		TextView txtTermsCondition,txtTermsTitel;
		LinearLayout llHeaderBackground;
		String emailT = "";
		String accesscodeT = "";
		String tgbtnSetVisibility = "";
		Bundle CheckBund;
		
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.termsofuse);
		
		app_prefns = PreferenceManager.getDefaultSharedPreferences(this);
		
		txtTermsCondition = (TextView)findViewById(R.id.txtTermsOfUse);
		txtTermsTitel = (TextView)findViewById(R.id.txtTermsTitle);
		btnContinueTermsOfUse = (Button)findViewById(R.id.btnContinueTermOfUse);
		btnBackTermsCondition = (Button)findViewById(R.id.btnBackTermsAndCondition);
		txtTermsCondition.setText(R.string.termsandconditions);
		llHeaderBackground = (LinearLayout)findViewById(R.id.llHeaderBackground);
		tgbtnTerms = (ToggleButton)findViewById(R.id.tglBtnTermsOfUse);
		
		// The adapter stays open until onDestroy because the Continue handler reads the cursor
		// taken from it later.
		dba = new DBAdapter(this);
		dba.open();
		
		bunddata = new Bundle();
		cursor = dba.getAllQuestion();
		
		
		
		txtTermsTitel.setTypeface(Utils.fontTypeBold(this));
		txtTermsCondition.setTypeface(Utils.fontType(this));
		
		
		// Default first-visit layout; the block below flips it when an access code is already
		// stored.
		btnBackTermsCondition.setVisibility(View.GONE);
		btnContinueTermsOfUse.setVisibility(View.VISIBLE);
		
		// Read once here, with the empty-string default standing for no stored access code; the
		// Continue handler uses this snapshot rather than reading preferences again.
		tgbtnSetVisibility = app_prefns.getString("accesscode","");
		if(!tgbtnSetVisibility.equals(""))
		{
			tgbtnTerms.setVisibility(View.GONE);
			
			btnBackTermsCondition.setVisibility(View.VISIBLE);
			btnContinueTermsOfUse.setVisibility(View.GONE);
		}
	
		btnBackTermsCondition.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(TermsAndCondition.this, More.class);
				startActivity(intent);
			}
		});
		
		/*
		 * Onclick for the continue button
		 */
		btnContinueTermsOfUse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(tgbtnTerms.isChecked())
				{
					if(tgbtnSetVisibility.equals(""))
					{
					//Bundle data passed in by the previous activity
					bunddata = getIntent().getExtras();
					// Expects the launching intent to carry email and accesscode extras; these
					// become the stored values.
					emailT = bunddata.getString("email");
					accesscodeT = bunddata.getString("accesscode");
					Intent i;
					
					if(tgbtnTerms.isChecked())
					{
						// Editor for Shared preferences
						SharedPreferences.Editor editor = app_prefns.edit();
					
						// Storing email and accesscode in shared preferences
						editor.putString("email", emailT);
						editor.putString("accesscode", accesscodeT);
					
						// Commit the edits!
						editor.commit();
						// The edits are committed synchronously just above, so the stored
						// accesscode exists before CreateStack starts.
						i = new Intent(TermsAndCondition.this,CreateStack.class);
						// finish() drops the terms screen so that Back from CreateStack does not
						// return to it.
						finish();
						
					}else{
						i = new Intent(TermsAndCondition.this,Home.class);
					}
					startActivity(i);
				}else{
					CheckBund = new Bundle();
					Intent intent;
					// With a stored code, AddStack is chosen when the question table has rows
					// (with checkbund set to 0), and CreateStack when it is empty.
					if(cursor.getCount()!=0)
					{
						 intent = new Intent(TermsAndCondition.this, AddStack.class);
						 CheckBund.putInt("checkbund", 0);
						 intent.putExtras(CheckBund);
					}else{
						 intent = new Intent(TermsAndCondition.this, CreateStack.class);
					}
					
					startActivity(intent);
				}
				}else{
					showDialog("In order to use the Atlas Study Cards, you must first accept these terms.");
				}
			}
		});
	}
	
	/*
	 * Listener for the alert dialog buttons
	 */

	DialogInterface.OnClickListener dialog = new DialogInterface.OnClickListener() {
		// Only the Ok button, which showDialog sets as positive, is acted on, and it dismisses the
		// alert.
		public void onClick(DialogInterface dg, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				dg.dismiss();
				break;
			default:
				break;
			}
		}
	};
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cursor is closed before the adapter it came from.
		cursor.close();
		dba.close();
	}

	/**
	 * Overloads Activity.showDialog(int) with a String message; each call builds and shows a new
	 * one-button alert.
	 */
	public void showDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder( this);
		builder.setMessage(msg).setPositiveButton("Ok", dialog);
		builder.show();
	}
	
	
}
