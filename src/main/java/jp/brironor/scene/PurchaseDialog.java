/*
 * Runnable that ShopScene posts to the main looper to show the buy confirmation. It wires a
 * BuyClickListener and a CancelClickListener to the dialog's two buttons and gives each one this
 * object, so they can reach the shop.
 */
package jp.brironor.scene;

import android.app.AlertDialog;
import android.content.Context;

import com.appris.monsterpinball.GameData;

class PurchaseDialog implements Runnable {
	final ShopScene shop;
	private final Context context;
	private final String message;
	private final GameData gameDataRef;
	private final int price;
	private final int itemId;
	PurchaseDialog(final ShopScene p, Context context, String message, GameData gameData, int price, int itemId) {
		super();
		shop = p;
		this.context = context;
		this.message = message;
		this.gameDataRef = gameData;
		this.price = price;
		this.itemId = itemId;
	}

	@Override
	public void run() {
		final String BUY = "购买";
		final String GIVE_UP = "放弃";
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setTitle(null);
		// The dialog is not cancelable, so it closes only through one of its two buttons, and both
		// of them clear purchasePending.
		builder.setCancelable(false);
		builder.setMessage(message);
		builder.setPositiveButton(BUY, new BuyClickListener(this, gameDataRef, price, context, itemId));
		builder.setNegativeButton(GIVE_UP, new CancelClickListener(this));
		builder.show();
	}
}
