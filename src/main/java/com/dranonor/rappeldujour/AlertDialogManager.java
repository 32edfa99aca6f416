/*
 * Builds a new alert dialog from the given context and shows it at once; nothing is kept, so each
 * call makes its own dialog.
 */
package com.dranonor.rappeldujour;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a message in a dialog with an OK button. The status picks the icon: true for success,
 * false for failure.
 */
public class AlertDialogManager {

	public void showAlertDialog(Context context, String title, String message, Boolean status)
	{
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("OK", null)
				.setIcon(status ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert)
				.show();
	}
}
