/*
 * Handles the close button of MaxLevelDialog by cancelling the DialogInterface passed to onClick,
 * which closes the alert.
 */
package jp.brironor.scene;

import android.content.DialogInterface;

class MaxLevelDismissListener implements DialogInterface.OnClickListener {

	final MaxLevelDialog dialog;

	MaxLevelDismissListener(MaxLevelDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
