/*
 * Negative-button handler of the purchase dialog: it closes the dialog, clears the shop's pending
 * flag so the shop's back button works again, and plays the button sound.
 */
package jp.brironor.scene;

import android.content.DialogInterface;

import com.appris.monsterpinball.R;
import com.appris.monsterpinball.SoundManager;

class CancelClickListener implements DialogInterface.OnClickListener {
	final PurchaseDialog dialog;
	CancelClickListener(PurchaseDialog p) {
		super();
		dialog = p;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		this.dialog.shop.purchasePending = false;
		
		SoundManager.getInstance().play(R.raw.button, false);
	}
}
