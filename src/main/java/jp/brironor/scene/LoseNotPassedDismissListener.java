/*
 * Handles the close button of LoseNotPassedDialog by cancelling the DialogInterface passed to
 * onClick, which closes the alert.
 */
package jp.brironor.scene;

import android.content.DialogInterface;

class LoseNotPassedDismissListener implements DialogInterface.OnClickListener {

	final LoseNotPassedDialog dialog;

	LoseNotPassedDismissListener(LoseNotPassedDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
