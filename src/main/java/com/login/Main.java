/*
 * Loader screen that waits about seven seconds on a background thread and then opens Login and
 * finishes itself. When the device is online and a user id is already stored, the same thread
 * first reports a log entry through Parsing.addLogEntry. That entry uses saved values and the
 * current build fingerprint and Android version, and a failed report is printed and then ignored.
 */
package com.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import com.raldador.Parsing;
import com.raldador.R;
import com.raldador.utils.AlertMessages;
import com.raldador.utils.Utils;

import java.util.HashMap;

public class Main extends Activity {
	Parsing parsing;
	HashMap<String, String> addLogEntry;
	SharedPreferences app_prefns;
	/**
	 * Filled from preferences inside the worker thread just before the log call, apart from
	 * deviceType and iOSVersion, which are read from the build.
	 */
	String userid, deviceId, deviceType, iOSVersion, accesscode = "";
	Utils utils;
	LinearLayout llHeaderBackground;
	AlertMessages messages = new AlertMessages(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		utils = new Utils();
		addLogEntry = new HashMap<String, String>();
		parsing = new Parsing(this);
		app_prefns = PreferenceManager.getDefaultSharedPreferences(this);
		llHeaderBackground = (LinearLayout) findViewById(R.id.llLoder);
		// The online check only decides whether a log entry is attempted; both branches end by
		// opening Login after the delay.
		if (Utils.isOnline(Main.this)) {
			new Thread(new Runnable() {
				public void run() {
					try {
						// An empty stored user id means no login has succeeded yet, so there is
						// nothing to report.
						if (!app_prefns.getString("userid", "").equals("")) {
							try {
								System.out.println("in log entry");
								deviceType = Build.FINGERPRINT;
								iOSVersion = utils.getAndroidVersion();
								accesscode = app_prefns
										.getString("accesscode", "");
								userid = app_prefns.getString("userid", "");
								deviceId = app_prefns
										.getString("deviceId", "");
								// Its exceptions are caught right here, so a failed report still
								// leads on to the delay and Login.
								parsing.addLogEntry(userid, deviceId, deviceType,
										iOSVersion, accesscode);
								System.out.println("in added log entry");
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						// The wait runs after the log call on the worker, so the splash stays
						// responsive and the total delay is the call's duration plus 7000 ms.
						Thread.sleep(7000);
						Intent intent = new Intent(Main.this, Login.class);
						startActivity(intent);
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
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    Configuration c = getResources().getConfiguration();
	    if (c.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	System.out.println("in landscape");
	    	llHeaderBackground.setBackgroundResource(R.drawable.loder_landscape);
	    } else {
	    	llHeaderBackground.setBackgroundResource(R.drawable.loder);
	    	System.out.println("in portraite");
	    }
	}
}
