/*
 * Saves a captured bitmap on the main thread as a PNG under the public Pictures directory,
 * registers it with the media store and starts a send intent carrying the given text. Any
 * exception shows a short toast instead. Either way the bitmap is recycled and
 * ScreenShot.captureState is set to 3, which ends the capture.
 */
package jp.belranex.Entry;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

class SaveScreenshotTask implements Runnable {
	private final Context context;
	private final Bitmap bitmap;
	private final String text;

	SaveScreenshotTask(Context context, Bitmap bitmap, String text) {
		this.context = context;
		this.bitmap = bitmap;
		this.text = text;
	}

	@Override
	public void run() {
		try {
			String path = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES).getPath() + "/" + context.getPackageName() + "/screenshot.png";
			File f = new File(path);

			// Collects every ancestor directory and creates them from the root down. mkdir on an
			// existing directory just returns false, and any exception here is ignored, so a real
			// failure surfaces at the write below.
			Vector<File> dirs = new Vector<File>();
			File _dir = f;
			while (true) {
				_dir = _dir.getParentFile();
				if (_dir == null) {
					break;
				}
				dirs.add(_dir);
			}
			for (int i = dirs.size() - 1; i >= 0; i--) {
				try {
					dirs.get(i).mkdir();
				} catch (Exception e) {}
			}

			FileOutputStream fos = new FileOutputStream(f, false);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} finally {
				fos.close();
			}

			ContentResolver cr = context.getContentResolver();
			ContentValues cv = new ContentValues();
			cv.put(Media.TITLE, "screenshot.png");
			cv.put(Media.DISPLAY_NAME, "screenshot.png");
			cv.put(Media.DATE_TAKEN, System.currentTimeMillis());
			cv.put(Media.MIME_TYPE, "image/png");
			cv.put(Media.ORIENTATION, 0);
			// DATA records the path and SIZE the length after writing, so the media store entry
			// describes the file just written.
			cv.put(Media.DATA, f.getPath());
			cv.put(Media.SIZE, f.length());

			Uri uri = cr.insert(Media.EXTERNAL_CONTENT_URI, cv);

			Intent sharingIntent = new Intent();
			sharingIntent.setAction(Intent.ACTION_SEND);
			sharingIntent.setType("image/png");
			sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
			sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
			context.startActivity(sharingIntent);
		} catch (Exception e) {
			Toast.makeText(context, "截屏保存失败。", Toast.LENGTH_SHORT).show();
		}

		if (bitmap != null) {
			bitmap.recycle();
		}

		// State 3 ends the capture, so isCaptured stays false until the next request.
		ScreenShot.captureState = 3;
	}
}
