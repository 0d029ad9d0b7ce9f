package jp.belranex.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.Logger;
import jp.belranex.LIB.CORE.MyGLSurfaceView;

/**
 * Holds the loaded textures by name: asset images, atlas regions registered by enqueue (one
 * tex_*.csv row each) and rendered text glyphs. Load and unload are counted per name; a name is
 * dropped when its count reaches 0, and an image when no name uses it. Pixels are decoded on load,
 * so sizes are known at once; they are uploaded on the GL thread (processPending).
 */
public class TextureManager {

	private static TextureManager instance = null;

	public static void initialize() {
		instance = new TextureManager();
	}

	public static TextureManager getInstance() {
		return instance;
	}

	public static void shutdown() {
		instance = null;
	}

	/** Load counts by name. */
	private final HashMap<String, Integer> counts = new HashMap<String, Integer>();

	/** Loaded images by file (or glyph key). */
	private final HashMap<String, Texture> files = new HashMap<String, Texture>();

	/** Atlas regions by key; the crop's path is the image that holds the region. */
	private final HashMap<String, CropRect> atlas = new HashMap<String, CropRect>();

	/** Loaded names by TextureNameIds id. */
	private final HashMap<Integer, TextureRegion> regions = new HashMap<Integer, TextureRegion>();

	/** Images waiting for their upload, and GL names waiting for deletion. */
	private final ArrayList<Texture> uploads = new ArrayList<Texture>();
	private final ArrayList<Integer> deletes = new ArrayList<Integer>();

	/** True while upload work is in the view's queue. */
	private boolean queued = false;


	/** The whole region of an image. */
	private static final CropRect FULL = new CropRect();

	/**
	 * A unit quad about the origin, in triangle-strip order, for drawSprite to size and place.
	 */
	private final FloatBuffer quad = floats(new float[] { -0.5f, -0.5f, -0.5f, 0.5f, 0.5f, -0.5f, 0.5f, 0.5f });

	/**
	 * Loads an asset image, or the atlas region registered under that name.
	 */
	public synchronized void load(String name) {
		if (count(name, 1)) {
			open(name, null);
		}
	}

	/**
	 * Renders text into a texture under key with the paint (its size, colour, typeface and
	 * alignment), sized by the paint's measured width and font metrics.
	 */
	public synchronized void loadText(String key, String text, Paint paint) {
		if (count(key, 1)) {
			Paint.FontMetrics fm = paint.getFontMetrics();
			// At least 1 pixel each way, since Bitmap.createBitmap refuses a zero size, as for
			// empty text.
			int w = Math.max(1, (int) Math.ceil(paint.measureText(text)));
			// Ascent is negative: ascent -20 and descent 5 give a height of 25.
			int h = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent));
			Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			// Where drawText anchors for the alignment: the middle if centred, the right edge if
			// right-aligned.
			float x = (paint.getTextAlign() == Paint.Align.CENTER) ? w / 2.0f
					: (paint.getTextAlign() == Paint.Align.RIGHT) ? w : 0;
			new Canvas(bmp).drawText(text, x, -fm.ascent, paint);
			open(key, bmp);
		}
	}

	/**
	 * Registers an atlas region (a tex_*.csv row) and loads it; CsvTable.unload unloads it again.
	 */
	public synchronized void enqueue(TextureSpec spec) {
		CropRect crop = new CropRect();
		crop.label = spec.key;
		crop.path = spec.text;
		crop.x = spec.x;
		crop.y = spec.y;
		crop.width = spec.width;
		crop.height = spec.height;
		// A second registration replaces the crop; an already loaded key is only counted up.
		atlas.put(spec.key, crop);
		load(spec.key);
	}

	public synchronized void unload(String name) {
		// Only the last unload frees; an unload of a name not loaded is ignored.
		if (!count(name, -1)) {
			return;
		}
		TextureRegion region = regions.remove(TextureNameIds.getOrCreateId(name));
		// Once no name uses the image it leaves files and the upload list, and its GL name waits
		// for deletion.
		if (null != region && 0 == --region.texture.users) {
			files.remove(region.texture.path);
			uploads.remove(region.texture);
			if (0 != region.texture.glName) {
				deletes.add(region.texture.glName);
			}
		}
	}

	/**
	 * Adds delta to the name's count; true when the name comes in (0 to 1) or goes (1 to 0).
	 */
	private boolean count(String name, int delta) {
		Integer n = counts.get(name);
		int c = ((null == n) ? 0 : n) + delta;
		if (0 > c) {
			return false;
		}
		if (0 == c) {
			counts.remove(name);
		} else {
			counts.put(name, c);
		}
		// Load 0 to 1 gives true, 1 to 2 false; unload 2 to 1 false, 1 to 0 true.
		return (0 == c) || (1 == c && 0 < delta);
	}

	private void open(String name, Bitmap glyph) {
		CropRect crop = atlas.get(name);
		// A glyph is stored under its own key; atlas names open the image their crop lies in,
		// sharing one Texture.
		String path = (null == glyph && null != crop) ? crop.path : name;
		Texture tex = files.get(path);
		if (null == tex) {
			tex = new Texture();
			tex.path = path;
			tex.bitmap = (null != glyph) ? glyph : BaseActivity.loadBitmap(path);
			if (null != tex.bitmap) {
				tex.width = tex.bitmap.getWidth();
				tex.height = tex.bitmap.getHeight();
				uploads.add(tex);
			} else {
				Logger.log("TextureManager", "cannot load " + path);
			}
			// A failed file is stored too, with no bitmap, so it is never uploaded and its names
			// draw nothing.
			files.put(path, tex);
		}
		tex.users++;
		TextureRegion region = new TextureRegion();
		region.texture = tex;
		region.textureWidth = tex.width;
		region.textureHeight = tex.height;
		// A crop with no width or height stands for the whole image.
		boolean part = (null == glyph && null != crop && 0 < crop.width && 0 < crop.height);
		region.sourceX = part ? crop.x : 0;
		region.regionWidth = part ? crop.width : tex.width;
		region.regionHeight = part ? crop.height : tex.height;
		regions.put(TextureNameIds.getOrCreateId(name), region);
	}

	public synchronized int getWidth(int id) {
		TextureRegion region = regions.get(id);
		return (null == region) ? 0 : region.regionWidth;
	}

	public synchronized int getHeight(int id) {
		TextureRegion region = regions.get(id);
		return (null == region) ? 0 : region.regionHeight;
	}

	/**
	 * True when no upload or deletion waits for the GL thread.
	 */
	public synchronized boolean isIdle() {
		return uploads.isEmpty() && deletes.isEmpty();
	}

	/**
	 * Hands the waiting uploads and deletions to the view's GL thread, once at a time.
	 */
	public void processPending(Context context, final GL10 gl, MyGLSurfaceView glView) {
		// Checked and set under the lock, so no second pass is queued while one waits.
		synchronized (this) {
			if (queued || null == gl || null == glView || isIdle()) {
				return;
			}
			queued = true;
		}
		glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				upload(gl);
			}
		});
	}

	private synchronized void upload(GL10 gl) {
		queued = false;
		int[] names = new int[1];
		for (int glName : deletes) {
			names[0] = glName;
			gl.glDeleteTextures(1, names, 0);
		}
		deletes.clear();
		for (Texture tex : uploads) {
			gl.glGenTextures(1, names, 0);
			tex.glName = names[0];
			gl.glBindTexture(GL10.GL_TEXTURE_2D, tex.glName);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, tex.bitmap, 0);
		}
		uploads.clear();
	}

	/**
	 * A new GL context: every GL name is gone, so every loaded image waits for its upload again.
	 */
	public synchronized void pause() {
		dropNames();
		onResume();
	}

	/**
	 * The activity pauses: the GL context goes with it.
	 */
	public synchronized void reset(Context context) {
		dropNames();
	}

	/**
	 * Queues every loaded image for upload, so it reloads after a pause.
	 */
	public synchronized void onResume() {
		for (Texture tex : files.values()) {
			// Skips images with no pixels, already uploaded, or already waiting.
			if (null != tex.bitmap && 0 == tex.glName && !uploads.contains(tex)) {
				uploads.add(tex);
			}
		}
	}

	private void dropNames() {
		for (Texture tex : files.values()) {
			tex.glName = 0;
		}
		// Waiting deletions name textures of the lost context; run in a new one they could free
		// names now holding other images.
		deletes.clear();
		queued = false;
	}

	/**
	 * Drops every name and image.
	 */
	public synchronized void destroy() {
		dropNames();
		counts.clear();
		files.clear();
		regions.clear();
		uploads.clear();
	}

	/**
	 * Projects the game area (gameW x gameH) onto the surface, scaled and centred by the offsets,
	 * with y downwards; the rest of the surface is the letterbox.
	 */
	public void setupViewport(GL10 gl, int gameW, int gameH, int surfaceW, int surfaceH, float scale,
			float offsetX, float offsetY) {
		gl.glViewport(0, 0, surfaceW, surfaceH);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Bottom and top swapped so y grows downwards. With offsetX 180 and scale 1, game x 0
		// lands at surface x 180.
		gl.glOrthof(-offsetX / scale, (surfaceW - offsetX) / scale, (surfaceH - offsetY) / scale,
				-offsetY / scale, -1.0f, 1.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	/**
	 * Draws the sprite as a textured quad at its place moved by x, y (top left, or its centre when
	 * centred), its size scaled and rotated (degrees) about its centre, tinted by its colour and
	 * alpha. A name with no texture loaded draws nothing.
	 */
	public synchronized void drawSprite(GL10 gl, Sprite sp, int x, int y) {
		float w = sp.getWidth() * sp.getScaleX();
		float h = sp.getHeight() * sp.getScaleY();
		float left = x + sp.getX() - (sp.isCentered() ? w / 2.0f : 0);
		float top = y + sp.getY() - (sp.isCentered() ? h / 2.0f : 0);
		TextureRegion region = regions.get(sp.getTextureId());
		if (null == region || 0 == region.texture.glName) {
			return;
		}
		CropRect crop = atlas.get(sp.getName());
		FloatBuffer uv = sp.buildTexCoords(region, (null == crop) ? FULL : crop, 0);
		if (null == uv) {
			return;
		}
		uv.position(0);
		quad.position(0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, region.texture.glName);
		gl.glColor4f(sp.getRed() / 255.0f, sp.getGreen() / 255.0f, sp.getBlue() / 255.0f, sp.getAlpha() / 255.0f);
		gl.glPushMatrix();
		// Applied to the vertices in reverse: the quad is sized, turned about its centre, then
		// moved into place.
		gl.glTranslatef(left + w / 2.0f, top + h / 2.0f, 0);
		gl.glRotatef(sp.getRotation(), 0, 0, 1);
		gl.glScalef(w, h, 1);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, quad);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uv);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
	}

	/**
	 * Logs the loaded names with their counts, the images and what waits for the GL thread.
	 */
	public synchronized void logStatus() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			sb.append(' ').append(e.getKey()).append('=').append(e.getValue());
		}
		Logger.log("TextureManager", counts.size() + " names, " + files.size() + " images, " + uploads.size()
				+ " uploads waiting:" + sb);
	}

	private static FloatBuffer floats(float[] values) {
		// Direct and in native byte order for GL's vertex arrays; 4 bytes a float.
		ByteBuffer bb = ByteBuffer.allocateDirect(values.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(values);
		fb.position(0);
		return fb;
	}
}
