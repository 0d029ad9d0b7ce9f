/*
 * Shows an alert with a fixed message and one close button that back presses cannot dismiss;
 * ResultScreen posts it to the main looper when no stage record follows the current one.
 */
package jp.brironor.scene;

import android.app.AlertDialog;
import android.content.Context;

class MaxLevelDialog implements Runnable {

	final ResultScreen screen;
	private final Context context;

	MaxLevelDialog(ResultScreen screen, Context context) {
		this.screen = screen;
		this.context = context;
	}

	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(null);
		builder.setCancelable(false);
		builder.setMessage("已是最终关卡！");
		builder.setNegativeButton("关闭", new MaxLevelDismissListener(this));
		builder.show();
	}

}
