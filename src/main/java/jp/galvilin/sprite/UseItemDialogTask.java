/*
 * Runnable that ItemPanel.useItem posts to the main looper to confirm an item use. It shows a
 * dialog with the item's label and detail, wiring the positive button to ItemUseListener with the
 * item name, inventory and id, and the negative button to CancelListener.
 */
package jp.galvilin.sprite;

import android.app.AlertDialog;
import android.content.Context;

import com.appris.monsterpinball.GameData;

class UseItemDialogTask implements Runnable {
final ItemPanel owner;
private final Context context;
private final String message;
private final String itemName;
private final GameData inventory;
private final int itemId;

UseItemDialogTask(ItemPanel owner, Context context, String message, String itemName, GameData inventory, int itemId) {
    this.owner = owner;
    this.context = context;
    this.message = message;
    this.itemName = itemName;
    this.inventory = inventory;
    this.itemId = itemId;
}

@Override
public void run() {
  AlertDialog.Builder dialog = new AlertDialog.Builder(context);
  dialog.setTitle(null);
  // A non-cancelable dialog cannot be dismissed with back or by touching outside, so one of the
  // two buttons must be chosen.
  dialog.setCancelable(false);
  dialog.setMessage(message);
  dialog.setPositiveButton("使用", new ItemUseListener(this, context, itemName, inventory, itemId));
  dialog.setNegativeButton("放弃", new CancelListener(this));
  dialog.show();
}

}
