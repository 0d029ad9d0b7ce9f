/*
 * Handles the close button of LoseMaxLevelDialog by cancelling the DialogInterface passed to
 * onClick, which closes the alert.
 */
package jp.brironor.scene;

import android.content.DialogInterface;

class LoseMaxLevelDismissListener implements DialogInterface.OnClickListener {

	final LoseMaxLevelDialog dialog;

	LoseMaxLevelDismissListener(LoseMaxLevelDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
