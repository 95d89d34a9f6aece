/*
 * Home screen that reads the stored entries once in onCreate and routes three buttons by that
 * count. With stored entries they open AddStack or ViewImageAndAnswer; with none they open
 * SelectStack. The dialog's "Create New Stack" first wipes the table through DBAdapter.deleteAll()
 * and then opens SelectStack. Each route to AddStack or SelectStack passes a Bundle with checkbund
 * set to 0.
 */
package com.raldador;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stack.AddStack;
import com.stack.SelectStack;
import com.utils.MenuInflate;
import com.raldador.utils.Utils;

public class Home extends MenuInflate {
	static int menuAnchorId=R.id.textImagesDownloadHome;
	LinearLayout llHeaderBackground;
	Button btnCreateStack, btnReuseStack, btnAddNewToStack;
	Bundle CheckBund;
	DBAdapter dba;
	Cursor cursor;
	TextView txtImageDownload, txtImageDownloadAdd;

	public Home()	{
		super(Home.menuAnchorId);
	}
	
	public Home(int id)
	{
		super(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createstackhome);
		
		CheckBund = new Bundle();
		dba = new DBAdapter(this);
		dba.open();
		// The cursor is taken once here and kept until onDestroy closes it; the click handlers
		// below reuse its count and do not query again.
		cursor = dba.getAllQuestion();
		System.out.println(cursor.getCount());

		btnCreateStack = (Button) findViewById(R.id.btnCreateFirstTimeStackHome);
		btnReuseStack = (Button) findViewById(R.id.btnReuseStackHome);
		btnAddNewToStack = (Button) findViewById(R.id.btnAddnewTostackHome);
		txtImageDownload = (TextView) findViewById(R.id.textImagesDownloadHome);
		txtImageDownloadAdd = (TextView) findViewById(R.id.txtImageDownloadAdd);
		llHeaderBackground = (LinearLayout)findViewById(R.id.llHeaderBackground);
		
		Typeface typeFace = Utils.fontTypeBold(this);
		txtImageDownload.setTypeface(typeFace);
		txtImageDownloadAdd.setTypeface(typeFace);
		
		openOptionsMenu();
		btnCreateStack.setOnClickListener(new View.OnClickListener() {
			AlertDialog.Builder builder;

			@Override
			public void onClick(View v) {
				builder = new AlertDialog.Builder(Home.this);
				builder.setMessage(R.string.alertdialog);
				builder.setCancelable(false);
				builder.setPositiveButton("Create New Stack",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// The adapter was closed at the end of onCreate, so it must be
								// reopened before deleteAll() can use db.
								dba.open();
								dba.deleteAll();
								Intent i = new Intent(Home.this,SelectStack.class);
								CheckBund.putInt("checkbund", 0);
								i.putExtras(CheckBund);
								dba.close();
								startActivity(i);

							}
						});
				builder.setNegativeButton("Add to Stack",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Intent i;
								// Same routing as btnAddNewToStack: existing entries lead to
								// AddStack, an empty table starts a fresh stack in SelectStack.
								if (cursor.getCount() != 0) {
									i = new Intent(Home.this, AddStack.class);
								} else {
									i = new Intent(Home.this,
											SelectStack.class);
								}
								CheckBund.putInt("checkbund", 0);
								i.putExtras(CheckBund);
								startActivity(i);

							}
						});
				AlertDialog alertdb = builder.create();
				alertdb.show();
			}
		});
		btnReuseStack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent inten;
				System.out.println(cursor.getCount());
				// Only the SelectStack route receives the checkbund extra; ViewImageAndAnswer is
				// started without extras.
				if (cursor.getCount() != 0) {
					inten = new Intent(Home.this, ViewImageAndAnswer.class);
				} else {
					inten = new Intent(Home.this,
							SelectStack.class);
					CheckBund.putInt("checkbund", 0);
					inten.putExtras(CheckBund);
				}
				startActivity(inten);
			}
		});
		btnAddNewToStack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i;
				if (cursor.getCount() != 0) {
					i = new Intent(Home.this, AddStack.class);
				} else {
					i = new Intent(Home.this,
							SelectStack.class);
				}
				CheckBund.putInt("checkbund", 0);
				i.putExtras(CheckBund);
				startActivity(i);
			}
		});
		// Closes the database once the cursor has been obtained; only the "Create New Stack"
		// handler reopens it, because it has to write.
		dba.close();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // Android calls this only for configuration changes the activity declares it handles;
	    // otherwise the activity is recreated and onCreate sets the layout again.
	    Configuration c=getResources().getConfiguration();
	    if (c.orientation == Configuration.ORIENTATION_LANDSCAPE) 
	    {
	      System.out.println("in landscape");
	      llHeaderBackground.setBackgroundResource(R.drawable.header_landscape);
	    } 
	    else
	    {
	    	llHeaderBackground.setBackgroundResource(R.drawable.header);
	    	System.out.println("in portraite");
	    }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the cursor obtained in onCreate.
		cursor.close();
	}
}
