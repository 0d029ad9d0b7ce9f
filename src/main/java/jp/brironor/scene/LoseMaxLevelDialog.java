/*
 * Shows an alert with a fixed message and one close button that back presses cannot dismiss;
 * LoseScreen posts it to the main looper when no stage record follows the lost stage.
 */
package jp.brironor.scene;

import android.app.AlertDialog;
import android.content.Context;

class LoseMaxLevelDialog implements Runnable {

	final LoseScreen screen;
	private final Context context;

	LoseMaxLevelDialog(LoseScreen screen, Context context) {
		this.screen = screen;
		this.context = context;
	}

	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(null);
		builder.setCancelable(false);
		builder.setMessage("已是最终关卡！");
		builder.setNegativeButton("关闭", new LoseMaxLevelDismissListener(this));
		builder.show();
	}

}
