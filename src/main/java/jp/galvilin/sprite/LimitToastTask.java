/*
 * Runnable that shows a long toast telling the player the item use limit has been reached, posted
 * by ItemPanel.useItem.
 */
package jp.galvilin.sprite;

import android.content.Context;
import android.widget.Toast;

class LimitToastTask implements Runnable {
final ItemPanel owner;
private final Context context;

LimitToastTask(ItemPanel owner, Context context) {
    this.owner = owner;
    this.context = context;
}

@Override
public void run() {
  Toast.makeText(context, "超出使用限制！", Toast.LENGTH_LONG).show();
}

}
