package com.dranonor.rappeldujour;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows a message in a dialog with an OK button. The status picks the icon: true for success,
 * false for failure, null for none.
 */
public class AlertDialogManager {

	public void showAlertDialog(Context context, String title, String message, Boolean status)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		if (status != null)
		{
			builder.setIcon(status ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert);
		}
		builder.show();
	}
}
