/*
 * Runnable that shows a long toast saying the item is not owned, posted by ItemPanel.useItem when
 * the owned count is 0 or less.
 */
package jp.galvilin.sprite;

import android.content.Context;
import android.widget.Toast;

class NoItemToastTask implements Runnable {
final ItemPanel owner;
private final Context context;

NoItemToastTask(ItemPanel owner, Context context) {
    this.owner = owner;
    this.context = context;
}

@Override
public void run() {
  Toast.makeText(context, "没有此道具！", Toast.LENGTH_LONG).show();
}

}
