/*
 * Checks that a screenshot request made while the game runs ends as a PNG file in a pictures
 * folder named after the package, with a media store row and a share intent. The host runs for 2.5
 * s after each request so that a frame can be drawn and the capture handled. A second case blocks
 * that folder so that the save fails and only the failure toast appears. Both cases end with the
 * capture state at 3.
 */
package jp.belranex.Entry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;

import host.GameHost;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A capture asked for while the game runs, taken from the next drawn frame. */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotTest {
	private GameHost host;
	private File folder;

	@Before
	public void start() {
		host = GameHost.start();
		// The folder path depends on the package name, so it can only be built once the host has
		// started.
		folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				host.game.getPackageName());
	}

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void captureIsSavedRegisteredAndShared() throws Exception {
		ScreenShot.requestCapture("my score");
		// This gives the host threads time to draw the next frame and finish the capture; the
		// file, row and intent are only read after it.
		host.waitMs(2500);

		byte[] png = Files.readAllBytes(new File(folder, "screenshot.png").toPath());
		// Only the first four bytes are compared, the PNG signature, so the test checks that the
		// file holds an encoded image.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(png, 4));
		// With no selection the query returns every image row, and the first row is expected to be
		// this capture, matching it by path and by byte size.
		Cursor row = host.game.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[] { Media.DATA, Media.SIZE }, null, null, null);
		assertTrue(row.moveToFirst());
		assertEquals(new File(folder, "screenshot.png").getPath(), row.getString(0));
		assertEquals(png.length, row.getLong(1));
		Intent share = shadowOf(host.game).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("my score", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(3, ScreenShot.captureState);
	}

	@Test
	public void captureThatCannotBeWrittenShowsTheFailureToast() throws Exception {
		folder.getParentFile().mkdirs();
		// A one-byte plain file now sits at the folder's own path, so no directory can be made
		// there and writing the screenshot fails.
		Files.write(folder.toPath(), new byte[] { 1 });

		ScreenShot.requestCapture("my score");
		host.waitMs(2500);

		assertEquals("截屏保存失败。", ShadowToast.getTextOfLatestToast());
		// A failed save starts no share activity.
		assertNull(shadowOf(host.game).getNextStartedActivity());
		assertEquals(3, ScreenShot.captureState);
	}
}
