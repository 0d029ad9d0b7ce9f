/*
 * Runs on the UI thread and sets the overlay's color as the image view background, with alpha
 * scaled to 0-255 in the top byte.
 */
package jp.belranex.LIB.CORE;

class ColorUpdater implements Runnable {
	final FadeOverlay parent;

	ColorUpdater(FadeOverlay owner) {
		parent = owner;
	}

	@Override
	public void run() {
		int c = parent.color & 0x00ffffff;
		int a = (int) (parent.alpha * 255);
		a &= 0x000000ff;

		parent.imageView.setBackgroundColor(c | (a << 24));

		parent.imageView.invalidate();
	}
}
