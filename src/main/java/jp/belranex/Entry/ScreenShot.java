/*
 * Captures one drawn frame for sharing. requestCapture sets state 1; the renderer sees isCaptured
 * and calls captureScreen on the GL thread. captureScreen sets state 2 at once, so only that frame
 * is read, then turns the pixels into a bitmap and posts SaveScreenshotTask to the main thread,
 * which sets state 3.
 */
package jp.belranex.Entry;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class ScreenShot {
	// 画面保存タイミング
	static int captureState = 0;// 0:待機中,1:確保,2:キャプチャ,3:保存終了

	private static void saveBitmap(Context context, Bitmap bitmap, String text) {
		new Handler(context.getMainLooper()).post(new SaveScreenshotTask(
				context, bitmap, text));

	}

	private static String captureText = "";

	public static void captureScreen(Context ctxt, GL10 gl) {
		captureState = 2;
		final String text = captureText;

		// bitmapデータの作成
		int x = (int) GameDisplay.getInstance().toScreenX(
				BaseActivity.getScreenWidth());
		int y = (int) GameDisplay.getInstance().toScreenY(
				BaseActivity.getScreenHeight());
		int bitmapBuffer[] = new int[x * y];
		int bitmapSource[] = new int[x * y];

		IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
		intBuffer.position(0);

		// フレームバッファの読み出し
		gl.glReadPixels(0, 0, x, y, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE,
				intBuffer);

		// glの座標系とbitmapの座標系の違い
		for (int i = 0; i < y; i++) {
			for (int j = 0; j < x; j++) {
				// Swaps the lowest and third bytes: 0x11223344 becomes 0x11443322, which on a
				// little-endian device turns GL's RGBA bytes into Bitmap's ARGB int order. Rows
				// are written in reverse because GL rows start at the bottom.
				int pix = bitmapBuffer[i * x + j];
				int pb = (pix >> 16) & 0xFF;
				int pr = (pix << 16) & 0XFF0000;
				bitmapSource[(y - i - 1) * x + j] = (pix & 0xFF00FF00) | pr
						| pb;
			}
		}
		// bitmapの作成
		Bitmap bitmap = Bitmap.createBitmap(bitmapSource, x, y, Bitmap.Config.RGB_565);
		ScreenShot.saveBitmap(ctxt, bitmap, text);
	}

	/**
	 * Asks for a capture of the next drawn frame, shared with text.
	 */
	public static void requestCapture(String text) {
		// The text is read only when the frame is captured, so a second request before then
		// replaces it.
		captureText = text;
		captureState = 1;
	}

	public static boolean isCaptured() {
		return 1 == ScreenShot.captureState;
	}
}
