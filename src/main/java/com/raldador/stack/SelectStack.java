/*
 * Lets the user pick how many images a new stack holds by tapping one of five buttons (15, 25, 50,
 * 75 or 100). Each tap writes the count into the extras this activity was started with, under the
 * key "selectStack", and passes them on to IsDermpath, closing this screen first. The header
 * background changes between portrait and landscape drawables when the device rotates.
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

public class SelectStack extends MenuInflate{
	
	Button btnCreate15,btnCreate25,btnCreate50,btnCreate75,btnCreate100;
	Bundle bundSelect;
	LinearLayout llHeaderBackground;
	TextView txtClickNewText;
	
	int isDermpath;
	int numberofImages;
	int selectStack;
	
	/**
	 * Static so the no-argument constructor can hand it to super(), since instance fields cannot
	 * be read before the superclass constructor has run.
	 */
	static int menuAnchorId=R.id.llHeaderBackground;
	
	/**
	 * Android creates activities through this public no-argument constructor, so it must stay.
	 */
	public SelectStack(){
		super(menuAnchorId);
	}
	
	public SelectStack(int menuAnchorId)	{
		super(menuAnchorId);
	}
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.createnewstackselecthome);
        
        bundSelect =  new Bundle();
        // The launching intent must carry extras: every click handler below calls putInt on this
        // bundle.
        bundSelect = getIntent().getExtras();
        
        // The screen stays on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        llHeaderBackground=(LinearLayout)findViewById(R.id.llHeaderBackground);
        
        btnCreate15 = (Button)findViewById(R.id.btnCreateStack15);
        btnCreate25 = (Button)findViewById(R.id.btnCreateStack25);
        btnCreate50 = (Button)findViewById(R.id.btnCreateStack50);
        btnCreate75 = (Button)findViewById(R.id.btnCreateStack75);
        btnCreate100 = (Button)findViewById(R.id.btnCreateStack100);
        txtClickNewText = (TextView)findViewById(R.id.txtClickTextNewStack);
        		
        Typeface typeFace = Utils.fontTypeBold(SelectStack.this);
        txtClickNewText.setTypeface(typeFace);
        
        // All five listeners are the same except for the count they store.
        btnCreate15.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectStack =15;
				// to display the options for isDermpath 
				Intent intent = new Intent(SelectStack.this, IsDermpath.class);
				// Adds the count to the incoming bundle, so earlier extras travel on to IsDermpath
				// together with it.
				bundSelect.putInt("selectStack", selectStack);
				intent.putExtras(bundSelect);
				// Finishing here takes this screen off the back stack, so pressing back in
				// IsDermpath does not return to it.
				finish();
				startActivity(intent);
			}
		});
        
btnCreate25.setOnClickListener(new View.OnClickListener() {
			
	@Override
	public void onClick(View v) {
		
	selectStack =25;	
		
	// to display the options for isDermpath 
	Intent intent = new Intent(SelectStack.this, IsDermpath.class);
	bundSelect.putInt("selectStack", selectStack);
	intent.putExtras(bundSelect);
	finish();
	startActivity(intent);
			}
		});   
        
		
btnCreate50.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		
		selectStack=50; 
		
		// to display the options for isDermpath 
		Intent intent = new Intent(SelectStack.this, IsDermpath.class);
		bundSelect.putInt("selectStack", selectStack);
		intent.putExtras(bundSelect);
		finish();
		startActivity(intent);
	}
});
		
btnCreate75.setOnClickListener(new View.OnClickListener() {
	        
	@Override
	public void onClick(View v) {
	
		selectStack=75;
		
		// to display the options for isDermpath 
		Intent intent = new Intent(SelectStack.this, IsDermpath.class);
		bundSelect.putInt("selectStack", selectStack);
		intent.putExtras(bundSelect);
		finish();
		startActivity(intent);
	}
});
	       
btnCreate100.setOnClickListener(new View.OnClickListener() {
	        
	@Override
	public void onClick(View v) {
	selectStack = 100;
	
	// to display the options for isDermpath 
	Intent intent = new Intent(SelectStack.this, IsDermpath.class);
	bundSelect.putInt("selectStack", selectStack);
	intent.putExtras(bundSelect);
	finish();
	startActivity(intent);
	}
});
		
    }
    
    /**
     * Runs only for configuration changes the activity declares it handles itself; any other
     * change recreates the activity and runs onCreate again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from the current resources rather than from newConfig.
        Configuration config = getResources().getConfiguration();
        if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){           
            System.out.println("in landscape");
            llHeaderBackground.setBackgroundResource(R.drawable.header_landscape);
        }
        else{
            llHeaderBackground.setBackgroundResource(R.drawable.header);
            System.out.println("in portraite");
        }
    }

}
