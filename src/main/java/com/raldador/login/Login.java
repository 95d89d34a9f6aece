/*
 * Signs the user in with email, password and an access code, and on launch skips the form when
 * saved credentials exist. onCreate reads those credentials and the stored app version: if any are
 * present it opens Home or CreateStack, depending on whether the local question table has rows, or
 * WhatsNew first when the installed version name has changed. Otherwise the Continue button checks
 * the three fields, calls Parsing.login on a worker thread, saves the returned user id and device
 * values to shared preferences, and posts a numeric code to the handler. The handler opens
 * TermsAndCondition on success or shows a message; Feedback and Main later read the saved keys.
 */
package com.raldador.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldador.R;
import com.raldador.derminrev.DBAdapter;
import com.raldador.derminrev.Home;
import com.raldador.derminrev.Parsing;
import com.raldador.more.TermsAndCondition;
import com.raldador.stack.CreateStack;
import com.raldador.utils.AlertMessages;
import com.raldador.utils.Utils;

import java.util.HashMap;

public class Login extends Activity {

	Button btnLoginContinue, btnNewUserRegistration, btnQuetionMark;

	EditText edtLoginEmail, edtLoginPassword, edtLoginAccessCode;

	TextView txtEmailLogin, txtPasssword, txtAccessCode;

	/**
	 * Filled from shared preferences in onCreate; when all three are empty there is no stored
	 * sign-in and the form stays on screen.
	 */
	String email = "", password = "", accesscode = "";

	HashMap<String, String> login;

	Parsing parsing;

	Bundle bundle;

	/**
	 * versionName is the installed package's version name, and version is the value last saved
	 * under the versionName key; comparing the two detects an app update.
	 */
	String deviceId, iOSVersion, deviceType, versionName = "", version = "";

	String userid;

	DBAdapter dba;

	Cursor cursor;

	SharedPreferences app_prefns;

	Utils utils;
	
	LinearLayout llHeaderBackground;

	AlertMessages messages = new AlertMessages(Login.this);

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		btnLoginContinue = (Button) findViewById(R.id.btnLoginContinue);
		btnNewUserRegistration = (Button) findViewById(R.id.btnNewUserRegistration);
		btnQuetionMark = (Button) findViewById(R.id.btnQutionMarkLogin);
		txtEmailLogin = (TextView) findViewById(R.id.txtEmailLogin);
		txtPasssword = (TextView) findViewById(R.id.txtPasswordLogin);
		txtAccessCode = (TextView) findViewById(R.id.txtAccessCodeLogin);
		edtLoginEmail = (EditText) findViewById(R.id.edtLoginEmail);
		edtLoginPassword = (EditText) findViewById(R.id.edtLoginPassword);
		edtLoginAccessCode = (EditText) findViewById(R.id.edtLoginAccessCode);
		llHeaderBackground = (LinearLayout) findViewById(R.id.llHeaderBackground);

		app_prefns = PreferenceManager
				.getDefaultSharedPreferences(Login.this);

		login = new HashMap<String, String>();
		parsing = new Parsing(Login.this);
		bundle = new Bundle();
		utils = new Utils();

		// Computed once per launch, sent with the login request, then saved so other screens reuse
		// exactly these values.
		deviceId = findDeviceID();
		iOSVersion = utils.getAndroidVersion();
		deviceType = Build.FINGERPRINT;

		dba = new DBAdapter(Login.this);
		dba.open();
		// Only the row count matters here: it picks Home or CreateStack for a returning user. The
		// cursor is closed at the end of onCreate.
		cursor = dba.getAllQuestion();

		// To get App version name
		try {
			// If the package lookup fails, versionName stays empty and then matches only an empty
			// stored version.
			versionName = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
			System.out.println("version Name " + versionName);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		try {
			version = app_prefns.getString("versionName", "");
			System.out.println("old version name " + version);
		} catch (Exception e) {
			e.printStackTrace();
		}

		email = app_prefns.getString("email", "");
		password = app_prefns.getString("password", "");
		accesscode = app_prefns.getString("accesscode", "");

		Typeface typeFace = Utils.fontTypeBold(Login.this);
		txtEmailLogin.setTypeface(typeFace);
		txtPasssword.setTypeface(typeFace);
		txtAccessCode.setTypeface(typeFace);

		// One non-empty saved value is enough to take the skip path. Example: with only accesscode
		// saved, the test is !(true && true && false), which is true.
		if (!(email.equals("") && password.equals("") && accesscode
				.equals(""))) {

			// The comparison ignores case. On a mismatch the new version is saved before WhatsNew
			// opens, so the next launch with the same version goes straight to Home or
			// CreateStack.
			if (versionName.equalsIgnoreCase(version)) {
				Intent intent;
				if (cursor.getCount() != 0) {
					intent = new Intent(Login.this, Home.class);
				} else {
					intent = new Intent(Login.this, CreateStack.class);
				}

				dba.close();
				finish();
				startActivity(intent);
			} else {
				SharedPreferences.Editor edit = app_prefns.edit();
				edit.putString("versionName", versionName);
				edit.commit();
				Intent intent = new Intent(Login.this, WhatsNew.class);
				finish();
				startActivity(intent);
			}
		}

		// The help text comes from a string resource and is shown through the same dialog helper
		// as the validation messages.
		btnQuetionMark.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String msg = getString(R.string.QuestionLogIn);
				showDialog(msg);
			}
		});

		btnNewUserRegistration.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://registration.example/signup/"));
				startActivity(i);
			}
		});

		btnLoginContinue.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// Fields are checked in the order email, password, access code, and only the first
				// empty one is reported. Unlike Feedback, the text is not trimmed, so a single
				// space passes this check.
				if (edtLoginEmail.getText().toString().equals("")) {
					showDialog("Email missing: Please log-in with your Dermatology In-Review user ID & password and type in MERZ.");
					
				} else if (edtLoginPassword.getText().toString().equals("")) {
					showDialog("Password missing: Please log-in with your Dermatology In-Review user ID & password and type in MERZ.");
				
				} else if (edtLoginAccessCode.getText().toString().equals("")) {
					showDialog("App registration card missing: Please log-in with your Dermatology In-Review user ID & password and a valid app registration card.");
				
				} else {
					try {

						if (Utils.isOnline(Login.this)) {
							// Non-cancelable, so it stays up until the handler dismisses it for
							// whichever code the worker thread posts.
							pd = ProgressDialog.show(Login.this, "",
									"Loading Data...", true, false);
							new Thread(new Runnable() {
								public void run() {
									try {
										login = parsing.login(edtLoginEmail
												.getText().toString(),
												edtLoginPassword.getText()
														.toString(),
												edtLoginAccessCode.getText()
														.toString(), deviceId,
												deviceType, iOSVersion);

										// The server's userID is saved along with the device
										// values and the current version name. commit() writes
										// synchronously, so the read a few lines below sees the
										// value that was just stored.
										userid = login.get("userID");

										SharedPreferences.Editor edit = app_prefns
												.edit();
										edit.putString("versionName",
												versionName);
										edit.putString("userid", userid);
										edit.putString("deviceId", deviceId);
										edit.putString("iOSVersion",
												iOSVersion);
										edit.putString("deviceType",
												deviceType);
										edit.commit();

										// The saved userID is parsed back to an integer; text that
										// is not a number makes parseInt throw, and the catch
										// turns that into message 0. Traced outcomes: 42 sends 11,
										// 0 sends 1, and -1 falls through to 2.
										int id = Integer.parseInt(app_prefns
												.getString("userid", ""));

										if (id != 0 && id != -1) {
											handler.sendEmptyMessage(11);
										} else if (id == 0) {
											handler.sendEmptyMessage(1);
										} else if (id != -1
												&& edtLoginEmail.getText()
														.toString().equals("")) {
											if (id != -1
													&& edtLoginPassword
															.getText()
															.toString()
															.equals("")) {
												handler.sendEmptyMessage(0);
											} else {
												handler.sendEmptyMessage(3);
											}
										} else {
											handler.sendEmptyMessage(2);
										

										}
									} catch (Exception e) {
										// A failure anywhere in the request, the saving or the
										// parsing is reported as message 0, the connection alert.
										e.printStackTrace();
										handler.sendEmptyMessage(0);
									}
								}
							}).start();
						} else {
							messages.showNetworkAlert("Please check your internet connection.");
						}
					} catch (Exception e) {
						e.printStackTrace();
						messages.showNetworkAlert("Please check your internet connection.");
					}
				}
			}
		});
		// Reached even when onCreate has already called finish() on the skip path, after the
		// listeners have been set.
		cursor.close();
		dba.close();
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
	
	/**
	 * Passes the version name and the three typed values to TermsAndCondition in the shared bundle
	 * field, then finishes so Back does not return to the form.
	 */
	private void display() {

		Toast.makeText(Login.this, "Login Successfully", Toast.LENGTH_SHORT)
				.show();
		Intent intent = new Intent(Login.this, TermsAndCondition.class);
		bundle.putString("versionName", versionName);
		bundle.putString("email", edtLoginEmail.getText().toString());
		bundle.putString("password", edtLoginPassword.getText().toString());
		bundle.putString("accesscode", edtLoginAccessCode.getText().toString());
		intent.putExtras(bundle);
		finish();
		startActivity(intent);
	}

	/**
	 * Used by the help button, the field checks and the handler; the Ok listener below only
	 * dismisses the dialog.
	 */
	public void showDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
		builder.setMessage(msg).setPositiveButton("Ok", dialog);
		builder.show();
	}

	DialogInterface.OnClickListener dialog = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dg, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				dg.dismiss();
				break;
			}
		}
	};

	private ProgressDialog pd;

	/**
	 * Created with the activity on the main thread, so the worker's codes are handled where
	 * dialogs may be shown. Code 11 opens TermsAndCondition, 1 asks for the required access code
	 * text, 2 and 3 report a wrong user ID or password, and any other code shows the connection
	 * alert.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			System.out.println("In Handler : ");
			if (msg.what == 11) {
				display();
			} else if (msg.what == 1) {
				showDialog("Please type in MERZ.");
			} else if (msg.what == 2) {
				  showDialog("Incorrect Dermatology In-Review user ID and/or password");

			} else if (msg.what == 3) {
				showDialog("Incorrect Dermatology In-Review user ID and/or password");
			} else if (msg.what == 0) {
				messages.showNetworkAlert("Please check your internet connection.");
			} else {
				messages.showNetworkAlert("Please check your internet connection.");
			}
		}
	};

	/**
	 * Tries sources in a fixed order: IMEI from TelephonyManager, then the Wi-Fi MAC address, then
	 * ANDROID_ID, then the Bluetooth address. It returns the first non-null value with a prefix
	 * naming its source; for example, a MAC value becomes "MAC" followed by the address. If every
	 * source gives null, the method returns null.
	 */
	public String findDeviceID() {

		// Getting deviceID from IMEI number

		String deviceID = null;
		TelephonyManager m_telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		deviceID = m_telephonyManager.getDeviceId();

		if (deviceID != null) {
			deviceID = "IMEI" + deviceID;
			System.out.println("::::::IMEI::deviceID:::" + deviceID);
		} else {
			// Getting deviceID from MAC Address

			WifiManager wimanager = (WifiManager) getSystemService(WIFI_SERVICE);
			deviceID = wimanager.getConnectionInfo().getMacAddress();

			if (deviceID != null) {
				deviceID = "MAC" + deviceID;

				System.out.println("::::::MAC::deviceID:::" + deviceID);
			} else {
				// Getting deviceID from android device id

				deviceID = Settings.System.getString(getContentResolver(),
						Settings.Secure.ANDROID_ID);

				if (deviceID != null) {
					deviceID = "ANDID" + deviceID;

					System.out.println("::::::ANDID::deviceID:::" + deviceID);
				} else {
					// Getting deviceID from Bluetooth address
					BluetoothAdapter bta = BluetoothAdapter
							.getDefaultAdapter();
					deviceID = bta.getAddress();
					if (deviceID != null) {
						deviceID = "BLUETOOTH" + deviceID;

						System.out
								.println("::::::BLUE_TOOTH::deviceID:::" + deviceID);

					}
				}
			}
		}
		return deviceID;

	}
}
