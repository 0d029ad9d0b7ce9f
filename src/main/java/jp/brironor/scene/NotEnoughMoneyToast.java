/*
 * Runnable that ShopScene posts to the main looper when gold is below the price; it shows a long
 * toast.
 */
package jp.brironor.scene;

import android.content.Context;
import android.widget.Toast;

class NotEnoughMoneyToast implements Runnable {
	final ShopScene shop;
	private final Context context;
	NotEnoughMoneyToast(ShopScene p, Context context) {
		super();
		shop = p;
		this.context = context;
	}

	@Override
	public void run() {
		Toast.makeText(context, "金钱不够！", Toast.LENGTH_LONG).show();
	}
}
