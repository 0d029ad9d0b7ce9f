/*
 * Dialog button handler that only cancels the dialog it was clicked in, leaving game state
 * unchanged.
 */
package jp.galvilin.sprite;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
	final UseItemDialogTask owner;
	CancelListener( UseItemDialogTask owner ){
		this.owner = owner;
	}
	
	public void onClick(DialogInterface dialog, int which ) {
		dialog.cancel();
	}

}
