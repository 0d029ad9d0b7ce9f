/*
 * Shows an alert with a fixed message and one close button that back presses cannot dismiss;
 * ResultScreen posts it when a next stage exists but this stage is not marked cleared.
 */
package jp.brironor.scene;

import android.app.AlertDialog;
import android.content.Context;

class NotPassedDialog implements Runnable {

	final ResultScreen screen;
	private final Context context;

	NotPassedDialog(ResultScreen screen, Context context) {
		this.screen = screen;
		this.context = context;
	}

	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(null);
		builder.setCancelable(false);
		builder.setMessage("该关卡尚未通过！");
		builder.setNegativeButton("关闭", new NotPassedDismissListener(this));
		builder.show();
	}

}
