/*
 * Handles the close button of NotPassedDialog by cancelling the DialogInterface passed to onClick,
 * which closes the alert.
 */
package jp.brironor.scene;

import android.content.DialogInterface;

class NotPassedDismissListener implements DialogInterface.OnClickListener {

	final NotPassedDialog dialog;

	NotPassedDismissListener(NotPassedDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
