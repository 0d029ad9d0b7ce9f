/*
 * Runs on the main thread to put a loaded Drawable on the loader's button and only then allow
 * clicks on it.
 */
package jp.valmedex.view;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class IconSetter implements Runnable {
	final IconAdButton.IconLoader loader;

	IconSetter(final IconAdButton.IconLoader loader, final Drawable image) {
		this.loader = loader;
		this.image = image;
	}

	private final Drawable image;

	@Override
	public void run() {
		ImageView dstImage = this.loader.owner;
		if (dstImage != null) {
			//---イメージのセット
			dstImage.setImageDrawable(this.image);
			this.loader.owner.clickable = true;//---クリックを許可
		}
	}
}
