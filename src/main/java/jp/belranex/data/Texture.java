package jp.belranex.data;

import android.graphics.Bitmap;

/**
 * One image: an asset file or a rendered glyph, its pixels until uploaded, and its GL name.
 */
public class Texture {
	public String path;

	/**
	 * Kept after the upload, so the image can be uploaded again into a new GL context.
	 */
	public Bitmap bitmap;

	public int width;

	public int height;

	/**
	 * 0 until the GL thread has uploaded the pixels.
	 */
	public int glName;

	/**
	 * How many loaded names (the image itself and atlas regions in it) use this texture.
	 */
	public int users;
}
