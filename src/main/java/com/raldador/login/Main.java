/*
 * Shows a loading screen for seven seconds and then opens Login. When the device is online and a
 * user id is already saved, the worker thread first records a log entry through
 * Parsing.addLogEntry, using the saved access code and device id together with build values read
 * fresh. An exception from that call is printed and does not stop the navigation. When offline,
 * the same delay and navigation run without the log call.
 */
package com.raldador.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import com.raldador.R;
import com.raldador.derminrev.Parsing;
import com.raldador.utils.AlertMessages;
import com.raldador.utils.Utils;

import java.util.HashMap;

public class Main extends Activity {
	HashMap<String, String> addLogEntry;

	Parsing parsing;

	String userid;

	String accesscode = "";
	
	String deviceId, iOSVersion, deviceType;
	
	Utils utils;
	
	LinearLayout llHeaderBackground;

	SharedPreferences app_prefns;
	
	AlertMessages messages = new AlertMessages(Main.this);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		System.out.println("its calling");
		utils = new Utils();
		addLogEntry = new HashMap<String, String>();
		parsing  = new Parsing(Main.this);
		app_prefns = PreferenceManager
		.getDefaultSharedPreferences(Main.this);
		llHeaderBackground = (LinearLayout) findViewById(R.id.llLoder);
		
		System.out.println("its calling");
		if (Utils.isOnline(Main.this)) {

			new Thread(new Runnable() {
				public void run() {
					try {

						// An empty saved userid means no login has completed on this device, so
						// nothing is logged.
						if (!app_prefns.getString("userid", "")
								.equals("")) {

							try {
								System.out.println("in log entry");
								
								// deviceType and the version are read from the build again rather
								// than from preferences, while deviceId reuses the value Login
								// saved.
								deviceType = Build.FINGERPRINT;
								iOSVersion = utils.getAndroidVersion();
								accesscode = app_prefns.getString("accesscode", "");
								userid = app_prefns.getString("userid", "");
								deviceId = app_prefns.getString("deviceId", "");
								
								parsing.addLogEntry(userid, deviceId, deviceType, iOSVersion, accesscode);
								System.out.println("in added log entry");
							} catch (Exception e) {

								e.printStackTrace();
							}
						}

						// The wait starts only after the log call returns, so a slow request makes
						// the loading screen last longer than seven seconds.
						Thread.sleep(7000);
						Intent intent = new Intent(Main.this, Login.class);
						startActivity(intent);
						// Login is started before this screen finishes, so this screen is not kept
						// on the back stack behind Login.
						finish();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}

			}).start();

		} else {

			new Thread(new Runnable() {
				public void run() {
					try {

						Thread.sleep(7000);
						Intent intent = new Intent(Main.this, Login.class);
						startActivity(intent);
						finish();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}

			}).start();
		}
	}
	
	/**
	 * Swaps the loader background to match the new orientation; the views themselves are kept
	 * because the activity handles this change itself.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		Configuration c = getResources().getConfiguration();
		
		if (c.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			System.out.println("in landscape");
			llHeaderBackground.setBackgroundResource(R.drawable.loder_landscape);
		}else{
			llHeaderBackground.setBackgroundResource(R.drawable.loder);
			System.out.println("in portraite");
		}
		
	}
}
