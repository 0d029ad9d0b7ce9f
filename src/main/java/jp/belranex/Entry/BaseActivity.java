/*
 * Holds static game configuration and gives static access to app resources for an Android activity
 * base class. initGame stores the screen size, frame rate and flags in static fields, sets up the
 * texture, sound and display singletons, and records the activity as the shared context. The
 * static loaders openStream, loadBitmap, openRawResourceFd and logMemoryUsage all use that
 * context, and they return null or do nothing while it is unset. onResume sets the context and
 * onPause clears it, so asset loading works only while the activity is in the foreground.
 * onDestroy tears down the singletons that initGame created.
 */
package jp.belranex.Entry;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.belranex.LIB.CORE.Logger;
import jp.belranex.data.TextureManager;
import jp.belranex.sound.SoundManager;

public class BaseActivity extends Activity {

	/**
	 * Logical game resolution in game units, replaced by initGame; GameDisplay scales this area to
	 * fit the real surface.
	 */
	private static int screenWidth = 320;
	private static int screenHeight = 480;

	/**
	 * Frames per second the update loop aims for; getFrameTime turns it into a millisecond budget
	 * per frame.
	 */
	private static int targetFps = 30;
	private static boolean deltaEnabled = true;
	private static boolean debugEnabled = false;

	/**
	 * Never assigned anywhere else in this class, so it stays true; GameLayout.pause checks it
	 * before pausing the GL view.
	 */
	private static boolean ready = true;

	private static Context appContext = null;

	public static long getFrameTime() {
		// Integer milliseconds per frame, truncated: 30 fps gives 1000 / 30 = 33.3, returned as
		// 33.
		return (long) (1000.0f / targetFps);
	}

	public static final synchronized AssetFileDescriptor openRawResourceFd(
			int id) {
		if (appContext != null) {
			return appContext.getResources().openRawResourceFd(id);
		}

		return null;
	}

	/**
	 * Decodes an asset (never an external file, since isRawPath is false) as a full-quality
	 * ARGB_8888 bitmap at its stored pixel size, because inScaled false stops density scaling.
	 * Returns null when no context is set, opening or decoding fails, or closing the stream
	 * throws.
	 */
	public static final synchronized Bitmap loadBitmap(String path) {
		Bitmap bmp = null;
		InputStream s = null;
		try {
			s = BaseActivity.openStream(path, false);
			if (s != null) {
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inPreferredConfig = Bitmap.Config.ARGB_8888;
				option.inPurgeable = true;
				option.inScaled = false;
				option.inPreferQualityOverSpeed = false;
				bmp = BitmapFactory.decodeStream(s, null, option);
				s.close();
				s = null;
			} else {
				bmp = null;
			}
		} catch (IOException ex) {
			Logger.logException(ex);
			bmp = null;
		}

		// The stream is still open here only when its close above threw; it is closed once more.
		if (s != null) {
			try {
				s.close();
			} catch (IOException ex) {
				Logger.logException(ex);
				bmp = null;
			}
		}

		return bmp;
	}

	/**
	 * With isRawPath true the path is resolved under the external storage root; otherwise it is an
	 * asset path, and the result is null while no context is set. Callers must close the returned
	 * stream.
	 */
	public static synchronized InputStream openStream(String path,
			boolean isRawPath) throws IOException {
		InputStream s = null;

		if (isRawPath) {
			s = new FileInputStream(new File(Environment.getExternalStorageDirectory() + "/"
					+ path));
		} else {
			if (appContext != null) {
				s = appContext.getAssets().open(path);
			}
		}

		return s;
	}

	private static void setConfig(int screenwidth, int screenheight, int fps,
			boolean debug, boolean delta) {
		screenWidth = screenwidth;
		screenHeight = screenheight;
		targetFps = fps;
		deltaEnabled = delta;
		debugEnabled = debug;
	}

	/**
	 * Synchronized like the loaders that read appContext, so each loader sees either the activity
	 * or null for its whole call.
	 */
	private static synchronized void setContext(Context context) {
		appContext = context;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static final synchronized boolean isReady() {
		return ready;
	}

	public static boolean isDeltaEnabled() {
		return deltaEnabled;
	}

	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	/**
	 * Logs native heap size, free and allocated, and Java heap total, free and used, each in whole
	 * megabytes by integer division: 5,767,168 bytes / 1024 / 1024 = 5. Does nothing without a
	 * context.
	 */
	public static final synchronized void logMemoryUsage() {
		if (appContext != null) {
			ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
			ActivityManager activityManager = (ActivityManager) appContext
					.getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.getMemoryInfo(memInfo);

			long native_heapAll = Debug.getNativeHeapSize() / 1024 / 1024;
			long native_heapFree = Debug.getNativeHeapFreeSize() / 1024 / 1024;
			long native_heapAllocated = Debug.getNativeHeapAllocatedSize()
					/ 1024 / 1024;

			Runtime info = Runtime.getRuntime();
			long javaAll = info.totalMemory() / 1024 / 1024;
			long javaFree = info.freeMemory() / 1024 / 1024;
			long javaUse = javaAll - javaFree;

			Logger.log("createtex", "  nativeAll:" + native_heapAll
					+ "MB    " + " nativeFree:" + native_heapFree
					+ "MB    " + " nativeUse:" + native_heapAllocated
					+ "MB    " + " javaAll:" + javaAll + "MB    "
					+ " javaFree:" + javaFree + "MB    " + " javaUse:"
					+ javaUse + "MB" );
		}
	}

	/**
	 * Calls super.onCreate itself, so it takes the place of onCreate's body. The texture, sound
	 * and display singletons are created before the context and config are set, and GameDisplay is
	 * then fitted from the default display's pixel size to the given game size.
	 */
	protected void initGame(Bundle savedInstanceState, int screenwidth,
			int screenheight, int fps, boolean debug, boolean delta) {
		super.onCreate(savedInstanceState);

		TextureManager.initialize();
		SoundManager.init();
		GameDisplay.create();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android requires window features to be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContext(this);

		setConfig(screenwidth, screenheight, fps, debug, delta);

		// 画面サイズ情報設定
		Display disp = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		// This first fit uses the whole display; GameLayout's renderer refits the display to the
		// actual surface size in onSurfaceChanged.
		GameDisplay.getInstance().init(disp.getWidth(), disp.getHeight(), getScreenWidth(),
				getScreenHeight());

		System.gc();
	}

	@Override
	@Deprecated
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Textures and sounds are released while the context is still set; the singletons are
		// discarded only after the context is cleared.
		TextureManager.getInstance().destroy();

		SoundManager.getInstance().release();

		BaseActivity.logMemoryUsage();

		BaseActivity.setContext(null);
		SoundManager.destroy();
		GameDisplay.destroy();
		TextureManager.shutdown();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// clearing keep screen on flag
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The texture manager is reset before the context is cleared; after that the static
		// loaders return null until onResume sets the context again.
		TextureManager.getInstance().reset(this);
		System.gc();
		BaseActivity.setContext(null);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The context is restored first so that the texture manager's onResume, and any loading it
		// starts, can reach assets.
		BaseActivity.setContext(this);
		System.gc();

		// setting keep screen on flag
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// スクリーンキーボードを常に非表示にする
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The hardware volume keys then adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		TextureManager.getInstance().onResume();

		super.onResume();
	}
}
