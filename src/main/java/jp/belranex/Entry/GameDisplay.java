/*
 * Keeps one scale and one offset that fit the game area into a hardware surface with uniform
 * scaling, centred with letterbox margins, and converts coordinates in both directions. create and
 * destroy replace or drop the shared instance. Every getter and conversion throws until init has
 * run on the current instance.
 */
package jp.belranex.Entry;

import jp.belranex.LIB.CORE.Logger;

public class GameDisplay {

	private static GameDisplay instance = new GameDisplay();
	private boolean ready = false;
	private float offsetX = 0.0f;
	private float offsetY = 0.0f;
	private float scale = 0.0f;

	private GameDisplay() {
	}

	public static void create() {
		instance = new GameDisplay();
	}

	public static void destroy() {
		instance = null;
	}

	public static GameDisplay getInstance() {
		return instance;
	}

	/**
	 * Game to hardware: with scale 3.375 and offset 0, game x = 100 maps to 337.5.
	 */
	public float toScreenX(float x) {
		if (ready == false) {
			Logger.log("GameDisplay", "getGAME2HW_X");
			throw new RuntimeException();
		}
		return offsetX + (x * scale);
	}

	// 各変換用設定パラメータを生成
	public void init(int hw_width, int hw_height, int game_width,
			int game_height) {
		// The smaller axis ratio becomes the uniform scale so the whole game area fits. Example: a
		// 1080x1920 surface and a 320x480 game give rate_x = 3.375 and rate_y = 4.0, so scale =
		// 3.375. The spare height is 1920 - 1620 = 300, so offsetX = 0 and offsetY = 150.
		float rate_x = hw_width * 1.0f / game_width;
		float rate_y = hw_height * 1.0f / game_height;

		if (rate_x < rate_y) {
			scale = rate_x;
		} else {
			scale = rate_y;
		}

		float width = hw_width - (game_width * scale);
		float height = hw_height - (game_height * scale);

		offsetX = width * 0.5f;
		offsetY = height * 0.5f;

		ready = true;
	}

	public float toScreenY(float y) {
		if (ready == false) {
			Logger.log("GameDisplay", "getGAME2HW_Y");
			throw new RuntimeException();
		}
		return offsetY + (y * scale);
	}

	/**
	 * Inverse of toScreenX: subtracts the margin, then divides by the scale; a point inside the
	 * margin gives a value outside 0 to the game width.
	 */
	public float toGameX(float x) {
		if (ready == false) {
			Logger.log("GameDisplay", "getHW2GAME_X");
			throw new RuntimeException();
		}
		return (x - offsetX) / scale;
	}

	public float getOffsetX() {
		if (ready == false) {
			Logger.log("GameDisplay", "error_ox");
			throw new RuntimeException();
		}
		return offsetX;
	}

	public float toGameY(float y) {
		if (ready == false) {
			Logger.log("GameDisplay", "getHW2GAME_Y");
			throw new RuntimeException();
		}
		return (y - offsetY) / scale;
	}

	public float getOffsetY() {
		if (ready == false) {
			Logger.log("GameDisplay", "error_oy");
			throw new RuntimeException();
		}
		return offsetY;
	}

	public float getScale() {
		if (ready == false) {
			Logger.log("GameDisplay", "error_rg");
			throw new RuntimeException();
		}
		return scale;
	}
}
