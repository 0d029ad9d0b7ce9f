/*
 * Positive-button handler of the purchase dialog: it clears the shop's pending flag, takes the
 * price from gold, adds one to the item's owned count and plays the buy sound.
 */
package jp.brironor.scene;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.appris.monsterpinball.GameData;
import com.appris.monsterpinball.R;
import com.appris.monsterpinball.SoundManager;

class BuyClickListener implements DialogInterface.OnClickListener {
	final PurchaseDialog dialog;
	private final GameData gameDataRef;
	private final int price;
	private final Context context;
	private final int itemId;
	
	BuyClickListener(PurchaseDialog purchaseDialog, GameData gameDataRef, int price, Context context, int itemId) {
		dialog = purchaseDialog;
		this.gameDataRef = gameDataRef;
		this.price = price;
		this.context = context;
		this.itemId = itemId;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		this.dialog.shop.purchasePending = false;
		
		gameDataRef.gold -= price;
		// Gold is clamped at zero rather than going negative: 30 gold less a price of 50 gives
		// -20, which becomes 0.
		if (gameDataRef.gold <= 0) gameDataRef.gold = 0;
		
		Toast.makeText(context, "已购买！", Toast.LENGTH_LONG).show();
		gameDataRef.itemCounts[itemId]++;
		
		SoundManager.getInstance().play(R.raw.buy, false);
	}
}
