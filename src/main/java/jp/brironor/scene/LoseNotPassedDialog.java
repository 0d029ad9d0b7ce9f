/*
 * Shows an alert with a fixed message and one close button that back presses cannot dismiss;
 * LoseScreen posts it when a next stage exists but the lost stage is not marked cleared.
 */
package jp.brironor.scene;

import android.app.AlertDialog;
import android.content.Context;

class LoseNotPassedDialog implements Runnable {

	final LoseScreen screen;
	private final Context context;

	LoseNotPassedDialog(LoseScreen screen, Context context) {
		this.screen = screen;
		this.context = context;
	}

	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(null);
		builder.setCancelable(false);
		builder.setMessage("关卡尚未通过！");
		builder.setNegativeButton("关闭", new LoseNotPassedDismissListener(this));
		builder.show();
	}

}
