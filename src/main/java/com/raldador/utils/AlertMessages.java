package com.raldador.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows the app's alert dialogs. Screens build it in a field initialiser, before their context is
 * ready, so the constructor only keeps the context.
 */
public class AlertMessages {

	Context context;

	public AlertMessages(Context context) {
		this.context = context;
	}

	public void showNetworkAlert() {
		showNetworkAlert("Please check your internet connection.");
	}

	public void showNetworkAlert(String msg) {
		// Builds a new dialog on each call, so the context must be able to show a window by then.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// "Ok" only dismisses; nothing else reacts to the alert.
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
