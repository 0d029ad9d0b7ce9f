/*
 * Tests texture loading and unloading, atlas and item tables read from CSV, and TextAnimator
 * against a stub GL that records each call as a string. The Robolectric activity's asset manager
 * can be swapped for a zip made during the test. A load registers the image's size at once and
 * queues GL work. processPending then does that work, so isIdle tells whether anything is still
 * queued. The drawing tests sort a RenderList, draw it into the stub and compare the recorded
 * calls, either as strings or as the quads derived from them.
 */
package jp.belranex.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import device.StubGL;
import host.GameHost;
import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.LayoutConfig;
import jp.belranex.LIB.CORE.MyGLSurfaceView;
import jp.belranex.LIB.CORE.TextAnimator;
import jp.belranex.LIB.CORE.TextStyle;
import jp.brironor.data.ItemRecord;
import jp.brironor.data.ItemTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextureManagerTest {
	private CsvActivity activity;
	private TextureManager tm;
	/**
	 * The stub gathers every GL call made through it, and takeCalls drains the calls gathered so
	 * far.
	 */
	private final GL10 gl = StubGL.create();
	private MyGLSurfaceView view;

	@Before
	public void setUp() {
		TextureManager.initialize();
		tm = TextureManager.getInstance();
		activity = Robolectric.buildActivity(CsvActivity.class).create().resume().get();
		view = new MyGLSurfaceView(activity);
		// The view gets a renderer that draws nothing. The tests drive GL themselves through the
		// stub and processPending.
		view.setGameRenderer(new GLSurfaceView.Renderer() {
			public void onSurfaceCreated(GL10 g, EGLConfig c) {
			}

			public void onSurfaceChanged(GL10 g, int w, int h) {
			}

			public void onDrawFrame(GL10 g) {
			}
		});
		view.resumeView();
	}

	/** Each quad drawn: alpha, left, top, width, height, from the calls that tint, place and scale it. */
	private static List<float[]> quads(List<String> calls) {
		List<float[]> out = new ArrayList<float[]>();
		// Alpha and centre carry over until another call changes them, and each glScalef closes
		// one quad. For example, glColor4f ... 0.502, then glTranslatef 107 50, then glScalef 32 8
		// gives [0.502, 91, 46, 32, 8].
		float a = 0;
		float cx = 0;
		float cy = 0;
		for (String call : calls) {
			// Calls are split on single spaces, so w[4] of a glColor4f call is its fourth
			// argument, the alpha.
			String[] w = call.split(" ");
			if ("glColor4f".equals(w[0])) {
				a = Float.parseFloat(w[4]);
			} else if ("glTranslatef".equals(w[0])) {
				cx = Float.parseFloat(w[1]);
				cy = Float.parseFloat(w[2]);
			} else if ("glScalef".equals(w[0])) {
				float sw = Float.parseFloat(w[1]);
				float sh = Float.parseFloat(w[2]);
				// The quad is scaled about the translated point, so its left and top edges lie
				// half its size before the centre.
				out.add(new float[] { a, cx - sw / 2, cy - sh / 2, sw, sh });
			}
		}
		return out;
	}

	private static int id(String name) {
		// The same id that TextureManager keys its sizes by, so a test can look up a size by name.
		return TextureNameIds.getOrCreateId(name);
	}

	/** An activity whose assets can be swapped for a short csv. */
	public static class CsvActivity extends BaseActivity {
		AssetManager assets;

		@Override
		public AssetManager getAssets() {
			// A null field means the activity's real assets are used.
			return (null != assets) ? assets : super.getAssets();
		}
	}

	/** Serves one short csv and a 64 x 32 pix.png as the game's assets while the table reads them. */
	private <T> T withCsv(String path, String text, Callable<T> read) throws Exception {
		File z = File.createTempFile("assets", ".zip");
		z.deleteOnExit();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(z))) {
			out.putNextEntry(new ZipEntry("assets/" + path));
			out.write(text.getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new ZipEntry("assets/pix.png"));
			// The 64 x 32 size is what the atlas rows and the texture coordinates below are
			// measured against.
			Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The AssetManager constructor and addAssetPath are hidden from the public SDK, so they
		// are reached by reflection. The zip's entries sit under assets/, the layout addAssetPath
		// reads.
		AssetManager am = AssetManager.class.getConstructor().newInstance();
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(am, z.getPath());
		activity.assets = am;
		try {
			return read.call();
		} finally {
			// The real assets come back even if the read throws.
			activity.assets = null;
		}
	}

	@Test
	public void loadsAreCountedPerNameAndUploadedOnTheGlThread() throws Exception {
		Bitmap real;
		try (InputStream in = activity.getAssets().open("black.png")) {
			real = BitmapFactory.decodeStream(in);
		}
		assertTrue(tm.isIdle());
		tm.load("black.png");
		tm.load("black.png");
		// The size comes from the image itself before any upload, so it matches a plain decode of
		// the same asset.
		assertEquals(real.getWidth(), tm.getWidth(id("black.png"))); // known at once
		assertEquals(real.getHeight(), tm.getHeight(id("black.png")));
		// The decoded image waits for the GL thread, so the manager stays busy until
		// processPending runs.
		assertFalse(tm.isIdle());
		tm.processPending(activity, gl, view);
		assertTrue(tm.isIdle());
		tm.unload("black.png");
		// Two loads need two unloads. After the first unload the size is still known, and only the
		// second drops it to 0.
		assertEquals(real.getWidth(), tm.getWidth(id("black.png")));
		tm.unload("black.png");
		tm.unload("black.png"); // one too many: nothing
		assertEquals(0, tm.getWidth(id("black.png")));
		tm.processPending(activity, gl, view); // the GL name goes too
		assertTrue(tm.isIdle());

		tm.load("no/such.png"); // a missing image: no size, nothing to upload
		assertEquals(0, tm.getWidth(id("no/such.png")));
		assertTrue(tm.isIdle());
	}

	@Test
	public void aPauseDropsTheGlNamesAndResumeReloads() {
		tm.load("black.png");
		tm.processPending(activity, gl, view);
		// reset drops the GL names and leaves nothing queued. onResume queues the reload, and
		// pause marks the work as pending again for a new surface.
		tm.reset(activity);
		assertTrue(tm.isIdle());
		tm.onResume();
		assertFalse(tm.isIdle());
		tm.processPending(activity, gl, view);
		assertTrue(tm.isIdle());
		tm.pause(); // a new surface
		assertFalse(tm.isIdle());
	}

	@Test
	public void atlasRowsBecomeRegionsThatDrawAtTheirPlace() throws Exception {
		// Each row reads image, region name, x, y, width, height. t_c gives only x, so it takes
		// the whole 64-wide image.
		CsvTable table = withCsv("tex_t.csv", "pix.png,t_a,0,0,30,40\npix.png,t_b,10,20,16,8\npix.png,t_c,3\n",
				() -> new CsvTable("tex_t.csv"));
		assertEquals(30, tm.getWidth(id("t_a")));
		assertEquals(40, tm.getHeight(id("t_a")));
		assertEquals(8, tm.getHeight(id("t_b")));
		assertEquals(0, tm.getWidth(id("pix.png"))); // only its regions are loaded
		assertEquals(64, tm.getWidth(id("t_c"))); // a short row: the whole image
		tm.processPending(activity, gl, view);

		RenderList rl = new RenderList();
		new Entity(rl, true).setName("t_a").setX(100).setY(50).setZOrder(10);
		Sprite b = new Entity(rl, true).setName("t_b").setX(100).setY(50).setCentered(true).setScaleX(2f).setAlpha(128)
				.setZOrder(20);
		new Entity(rl, true).setName("t_a").setAlpha(1).setZOrder(5);
		new Entity(rl, true).setName("nothing.png").setWidthOverride(5).setHeightOverride(5).setZOrder(1);
		StubGL.takeCalls();
		rl.requestSort();
		// The draw is offset 7 across. b is centred at (100, 50), so its quad sits at 107, and
		// scaleX 2 makes 16 wide into 32. The first t_a is placed by its corner, so its centre is
		// 100 + 15 + 7 = 122 and 50 + 20 = 70. Alphas 128 and 1 out of 255 give 0.502 and 0.004.
		// nothing.png at z 1 records no calls.
		rl.draw(gl, 7, 0);
		// the higher z first, each quad placed by its centre and scaled to its size; nothing.png has no texture
		assertEquals(Arrays.asList("glColor4f 1.0 1.0 1.0 0.502", "glTranslatef 107.0 50.0 0.0", "glRotatef 0.0 0.0 0.0 1.0",
				"glScalef 32.0 8.0 1.0", "glDrawArrays 5 0 4", "glColor4f 1.0 1.0 1.0 1.0", "glTranslatef 122.0 70.0 0.0",
				"glRotatef 0.0 0.0 0.0 1.0", "glScalef 30.0 40.0 1.0", "glDrawArrays 5 0 4", "glColor4f 1.0 1.0 1.0 0.004",
				"glTranslatef 22.0 20.0 0.0", "glRotatef 0.0 0.0 0.0 1.0", "glScalef 30.0 40.0 1.0", "glDrawArrays 5 0 4"),
				StubGL.takeCalls());
		float[] uv = new float[8];
		b.buildTexCoords(null, null, 0).get(uv); // t_b's corners: 10..26 of 64 across, 20..28 of 32 down
		// The corners run left-top, left-bottom, right-top, right-bottom, the order a 4-vertex
		// triangle strip (mode 5) uses: 10/64 = 0.15625, 26/64 = 0.40625, 20/32 = 0.625, 28/32 =
		// 0.875.
		assertEquals("[0.15625, 0.625, 0.15625, 0.875, 0.40625, 0.625, 0.40625, 0.875]", Arrays.toString(uv));

		new CsvTable("tex_none.csv").unload(); // gone: enqueues nothing, unloads nothing
		assertEquals(30, tm.getWidth(id("t_a")));
		table.unload();
		// Unloading the table releases the regions it loaded.
		assertEquals(0, tm.getWidth(id("t_a")));
	}

	@Test
	public void tableRowsBecomeRecords() throws Exception {
		// ItemTable reads under csv/, which is why the zip entry gets that prefix. Each row reads
		// id, label, detail, price.
		ItemTable table = withCsv("csv/t.csv", "1,Potion,Heals,50\n2,Bomb\nx,Odd,,7\n", () -> new ItemTable("t.csv"));
		assertEquals(3, table.size());
		ItemRecord r = (ItemRecord) table.findById(2);
		assertEquals("Bomb", r.label);
		assertEquals("", r.detail); // a short row gives empty cells
		// A missing cell gives -1 for a number and "" for text, and the id "x" that is not a
		// number also becomes -1.
		assertEquals(-1, r.price);
		assertEquals(-1, table.getRecord(2).rowId); // not a number
		assertEquals(50, ((ItemRecord) table.getRecord(0)).price);
		// An index past the last row gives null rather than an exception.
		assertEquals(null, table.getRecord(3));
		// A CSV that is not among the assets gives an empty table.
		assertEquals(0, new ItemTable("none.csv").size());
	}

	@Test
	public void textRevealsGlyphByGlyph() {
		RenderList rl = new RenderList();
		TextAnimator text = new TextAnimator(rl, 100, 200, 30, 0.1f, new LayoutConfig(15, 1, 1),
				new TextStyle(Color.WHITE, 24, Typeface.DEFAULT, Paint.Align.LEFT));
		text.setText("ABCD", 0);
		text.update(1000); // glyphs made; the reveal starts now
		tm.processPending(activity, gl, view);
		StubGL.takeCalls();
		text.update(1300); // 0.3 s at 0.1 s a glyph: three under way, the first furthest
		rl.draw(gl, 0, 0);
		List<float[]> q = quads(StubGL.takeCalls());
		assertEquals(3, q.size());
		// The first glyph began 0.3 s earlier and shows alpha 0.6; the third began 0.1 s earlier
		// and shows 0.2.
		assertEquals(0.6f, q.get(0)[0], 0.01f);
		assertEquals(0.2f, q.get(2)[0], 0.01f);
		assertEquals(100, q.get(0)[1], 0.5f); // left aligned at the origin,
		assertEquals(200 - q.get(0)[4] / 2, q.get(0)[2], 1); // centred on its line
		text.update(3000);
		rl.requestSort();
		rl.draw(gl, 0, 0);
		q = quads(StubGL.takeCalls());
		assertEquals(4, q.size());
		assertEquals(1f, q.get(3)[0], 0.001f);
		assertEquals(q.get(0)[1] + q.get(0)[3], q.get(1)[1], 0.5f); // glyphs sit side by side at their measured width
		assertTrue(q.get(0)[3] > 5);
		// The glyph's texture name is read before release, so its size can be checked once the
		// release has run.
		String glyph = GameHost.spritesOf(rl).get(0).getName();
		text.setPosition(100, 200, 5); // a new draw order reaches the glyphs already made
		for (Entity e : GameHost.spritesOf(rl)) {
			assertEquals(5, e.getZOrder());
		}
		text.release();
		// Releasing the text unloads its glyph textures as well.
		assertEquals(0, tm.getWidth(id(glyph)));
	}
}
