/*
 * Lets the user choose which kind of images to fetch, downloads the image list and moves on to
 * StartDownload. Each of the three buttons sets isDerm, isDermpath or clinical and then calls
 * imageDownlodAndStore. That method switches to a sponsor screen and, two seconds later, calls
 * DownlodAndStore with the count taken from the extras. DownlodAndStore runs on a worker thread.
 * On the add path it rebuilds the local question table, keeping earlier flags, and then reports to
 * handler by code: 1 goes on to display, 2 shows the server's error text and 3 shows a connection
 * alert. Whether the extras hold "AddStack" or "selectStack" decides the layout, the count and the
 * branch.
 */
package com.raldador.stack;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldador.R;
import com.raldador.derminrev.DBAdapter;
import com.raldador.derminrev.Parsing;
import com.raldador.utils.AlertMessages;
import com.raldador.utils.MenuInflate;
import com.raldador.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class IsDermpath extends MenuInflate {
	private TextView txtClick;
	private TextView txtName;
	/**
	 * Passed to MenuInflate by the no-argument constructor.
	 */
	static int menuAnchorId = R.id.llAddStack;
	private Button btnWithDermpath;
	private Button btnOnlyDermpath;
	private Bundle bundSelected;
	private DBAdapter dba;
	private Cursor cursor;
	private Cursor cursorflag;
	private Dialog d;
	private LinearLayout imgSponsor, llHeaderBackground;
	
	private Button btnOnlyClinicalImages;
	private Parsing parsing;
	
	private String dialogText = "Loading...";

	private SharedPreferences app_prefns;
	private String deviceId;
	private String iOSVersion;
	private String deviceType;
	private String userId;
	private String questionId = "";
	private String fileName = "";
	private String answer = "";
	private String answer2 = "";
	private String imageId = "";
	private String descriptive_question = "";
	private String descriptiveAnswer = "";
	private String ErroMsg = "";

	private AlertMessages messages = new AlertMessages(this);
	private ArrayList<HashMap<String, String>> ImageDetails = new ArrayList<HashMap<String, String>>();
	private ArrayList<String>imageFlagSet;
	/**
	 * Sent to the server; set to 1 only by the dermpath-only button.
	 */
	int isDermpath = 0;
	/**
	 * Sent to the server alongside isDermpath; set to 1 only by the clinical-only button.
	 */
	int clinical = 0;
	/**
	 * Row count of the question table before an add. It replaces the "AddStack" value passed on to
	 * StartDownload.
	 */
	int existNumberOfImages = 0;
	int currentTotalImages;
	int numberofImages;
	int imageResponceSize;
	/**
	 * Chooses which sponsor artwork is shown and is copied to StartDownload.isDerm in display.
	 */
	boolean isDerm = false;
	int flag = 0;
	/**
	 * Becomes true once the sponsor layout is showing. onConfigurationChanged checks it, so
	 * imgSponsor is touched only after imageDownlodAndStore has looked it up.
	 */
	private boolean bDownload = false;

	public IsDermpath() {
		super(menuAnchorId);
	}

	public IsDermpath(int menuAnchorId) {
		super(menuAnchorId);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundSelected = new Bundle();
		bundSelected = getIntent().getExtras();
		// Callers that send "AddStack" get the add-stack layout; all other callers get the select
		// layout.
		if (getIntent().getExtras().containsKey("AddStack")) {
			setContentView(R.layout.addstackisdermpath);
		} else {
			setContentView(R.layout.selectisdermpath);
		}
		
		this.bDownload = false;
		btnWithDermpath = (Button) findViewById(R.id.btnKodachromaImagesCreateStack);
		btnOnlyDermpath = (Button) findViewById(R.id.btnOnlyDerpathImageCreateStack);
		btnOnlyClinicalImages = (Button) findViewById(R.id.btnOnlyClinicalImages);
		txtClick = (TextView) findViewById(R.id.txtClickIsDermatology);
		llHeaderBackground = (LinearLayout)findViewById(R.id.llHeaderBackground);
		app_prefns = PreferenceManager.getDefaultSharedPreferences(this);
		deviceId = app_prefns.getString("deviceId", "");
		iOSVersion = app_prefns.getString("iOSVersion", "");
		deviceType = app_prefns.getString("deviceType", "");
		userId = app_prefns.getString("userid", "");
		// The user cannot cancel this dialog; only handler dismisses it once the worker reports
		// back.
		d = new Dialog(this, R.style.FullHeightDialog);
		d.setCancelable(false);
		d.setContentView(R.layout.custome);
		txtName = (TextView) d.findViewById(R.id.txtDialog);
		txtName.setText(dialogText);
		parsing=new Parsing(this);
		dba = new DBAdapter(this);
		
		imageFlagSet = new ArrayList<String>();
		
		Typeface typeFace = Utils.fontTypeBold(IsDermpath.this);
		txtClick.setTypeface(typeFace);

		btnWithDermpath.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				isDerm = false;
				isDermpath = 0;
				imageDownlodAndStore();

			}
		});

		btnOnlyDermpath.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				isDerm = true;
				isDermpath = 1;
				
				imageDownlodAndStore();

			}
		});
		btnOnlyClinicalImages.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				isDerm = false;
				clinical = 1;

				imageDownlodAndStore();
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);   

	    Configuration c = getResources().getConfiguration();

	    if (c.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	System.out.println("in landscape");
	    	llHeaderBackground.setBackgroundResource(R.drawable.header_landscape);
	    	// Before any download, imgSponsor has not been looked up, so the sponsor is refreshed
	    	// only when bDownload is set.
	    	if ( this.bDownload ) {
	    		this.setSponsor(true);
	    	}
	    }
	    else {
	    	llHeaderBackground.setBackgroundResource(R.drawable.header);
	    	System.out.println("in portraite");
	    	if ( this.bDownload ) {
	    		this.setSponsor(false);
	    	}
	    }
	}
	
	private void setSponsor(boolean isLandscape) {
		if ( isLandscape ) {
			//landscape
			if ( this.isDerm ) {
				//Only DermPath images
				this.imgSponsor.setBackgroundResource(R.drawable.sponsor1_landscape);
			}
			else {
				//With DermPath images or clinical images only
				this.imgSponsor.setBackgroundResource(R.drawable.sponsor2_landscape);
			}
		}
		else {
			//portrait
			if ( this.isDerm ) {
				//Only DermPath images
				this.imgSponsor.setBackgroundResource(R.drawable.sponsor1);
			}
			else {
				//With DermPath images or clinical images only
				this.imgSponsor.setBackgroundResource(R.drawable.sponsor2);
			}
		}
	}

	public void imageDownlodAndStore() {
		// Replacing the content view removes the choice buttons. llHeaderBackground must be found
		// again in the new layout, or orientation changes would update a view that is no longer
		// shown.
		setContentView(R.layout.sponsor);

		this.imgSponsor = (LinearLayout) findViewById(R.id.imgSponsor);
		this.llHeaderBackground = (LinearLayout) findViewById(R.id.llHeaderBackground);
		this.bDownload = true;
		
		boolean isLandscape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		this.setSponsor(isLandscape);
		
		// The sponsor screen stays for 2000 ms on the main thread before the download starts.
		// Whichever of "selectStack" or "AddStack" is present supplies numberofImages.
		new Handler().postDelayed(new Runnable() {  
			public void run() {  
				if (getIntent().getExtras().containsKey("selectStack")) {
					numberofImages = bundSelected.getInt("selectStack");
					DownlodAndStore();
				}
				if (getIntent().getExtras().containsKey("AddStack")) {
					numberofImages = bundSelected.getInt("AddStack");
					DownlodAndStore();
				}
			}
		}, 2000);
	}

	public void DownlodAndStore() {
		// When offline, the alert is shown at once and no thread starts, so the sponsor screen
		// stays in place.
		if (Utils.isOnline(IsDermpath.this)) {
			d.show();

			new Thread(new Runnable() {
				public void run() {
					try {
						
						dba.open();
						dba.lastdate();
						dba.close();
						if (getIntent().getExtras().containsKey("AddStack")) {
							dba.open();
							cursor = dba.getAllQuestion();
							cursorflag = dba.getFlagged(1);
							// Collects column 1 of the rows getFlagged(1) returns. The matching
							// images are marked with flag 1 again after the table is rebuilt.
							for(int i =0;i<cursorflag.getCount();i++ ){
								cursorflag.moveToPosition(i);
								imageFlagSet.add(cursorflag.getString(1));
							}
							
							// The next screen receives this stored count, not the requested one.
							existNumberOfImages = cursor.getCount();
							
							bundSelected.putInt("AddStack", existNumberOfImages);
							
							ImageDetails = parsing.getAddImageDowload(userId,deviceId, isDermpath, clinical,numberofImages);
							// Assumes the list has at least one entry. An empty response throws,
							// which the catch turns into message 3.
							if(ImageDetails.get(0).containsKey("Error")){
								ErroMsg=ImageDetails.get(0).get("Error");
								cursor.close();
								cursorflag.close();
								dba.close();
								handler.sendEmptyMessage(2);
							} else {
								
								// For example, 25 stored rows plus 50 requested gives 75.
								currentTotalImages = 
										existNumberOfImages + numberofImages;
								imageResponceSize = ImageDetails.size();
								bundSelected.putInt("imageResponceSize", imageResponceSize);
								bundSelected.putInt("numberofImages", numberofImages);
								bundSelected.putInt("isDermpath", isDermpath);
								bundSelected.putInt("clinical", clinical);
								
								// The table is cleared and refilled when the response size differs
								// from the stored row count, or when the preference
								// "isDownlodedDermpath" is false or missing. For example, 40 rows,
								// a 40-item response and the preference set to true leave the
								// table untouched.
								if(existNumberOfImages != imageResponceSize || !app_prefns.getBoolean("isDownlodedDermpath", false)){
									dba.deleteAll();
									dba.close();
									for(int i=0 ;i<ImageDetails.size();i++){
										questionId = ImageDetails.get(i).get("questionId");
										fileName = ImageDetails.get(i).get("fileName");
										answer = ImageDetails.get(i).get("answer");
										answer2 = ImageDetails.get(i).get("answer2");
										imageId = ImageDetails.get(i).get("imageId");
										descriptive_question = ImageDetails.get(i).get("descriptive_question");
										descriptiveAnswer = ImageDetails.get(i).get("descriptiveAnswer");
										// An image flagged before the rebuild gets flag 1 again;
										// every other image gets 0.
										if(imageFlagSet.contains(imageId)){
											flag = 1;
										}else{
											flag = 0;
										}
										
										// The adapter was closed after deleteAll, so it is opened
										// and closed around each insert.
										dba.open();
										dba.insertQuestionAnswer(questionId,fileName, answer, answer2,imageId, descriptive_question, 
												descriptiveAnswer,flag);
										dba.close();
									}	
								}
								cursor.close();
								cursorflag.close();
								dba.close();
								handler.sendEmptyMessage(1);
							}
						}else{
							// On this path the response is not stored here. existNumberOfImages
							// keeps its starting value of 0, which is what "selectStack" is set
							// to.
							parsing.getImageDowload(userId,deviceId, isDermpath, clinical,numberofImages);
							bundSelected.putInt("selectStack", existNumberOfImages);
							handler.sendEmptyMessage(1);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Sends message 3, so the alert shows the network message.
						handler.sendEmptyMessage(3);
					}

				}

			}).start();
		} else {
			this.messages.showNetworkAlert("Please check your internet connection.");
		}
	}

	/**
	 * Runs on the main thread through handler. It hands isDerm to StartDownload through a static
	 * field and the rest through bundSelected, then finishes so that Back skips this screen.
	 */
	public void display() {
		this.getWindow().makeActive();
		StartDownload.isDerm = isDerm;
		Intent i = new Intent(IsDermpath.this, StartDownload.class);
		i.putExtras(bundSelected);
		finish();
		startActivity(i);
	}
	
	/**
	 * Built while the activity is constructed on the main thread, so messages are handled there
	 * and may update views; the worker thread only sends codes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// Every code dismisses the loading dialog first, including 0 and 13, which do nothing
			// else.
			d.dismiss();
			System.out.println("In Handler : " + msg.what);
			
			if (msg.what == 11) {
				cursor.close();
				dba.close();
			} else if (msg.what == 1) {
				dba.close();
				display();
			}else if(msg.what == 13){
				
			}else if(msg.what == 0){
			}
			else if(msg.what ==2){
				messages.showNetworkAlert(ErroMsg);
			}else{
				messages.showNetworkAlert("Please check your internet connection.");
			}
		}
	};
	public void displayDermpathImageDownloaded(){
		Toast.makeText(this, "dermpath images are downloaded completely", Toast.LENGTH_LONG).show();
	}
}
