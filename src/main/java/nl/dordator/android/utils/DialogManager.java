/*
 * Shows a one-button alert telling the user the service is temporarily unavailable. The button
 * only dismisses the dialog, and nothing else is done.
 */
package nl.dordator.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import nl.dordator.android.nu.R;

public class DialogManager {

	/**
	 * Display a dialog that notifies the user that the service is temporarily unavailable.
	 */
	public static void showServiceTemporarilyUnavailableDialog(Context context) {
		// The context must be able to show a window, as an activity can. The dialog is built and
		// shown in one chain.
		new AlertDialog.Builder(context)
			.setMessage(R.string.dialog_service_temporaly_unavailable)
			.setPositiveButton(R.string.dialog_close, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.show();
	}
}
