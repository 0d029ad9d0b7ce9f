/*
 * Tracks up to three active pointers in parallel slot arrays, where a pointId of -1 marks a free
 * slot. handleTouch sorts each MotionEvent into press, release or move and claims or frees slots.
 * It then stores each tracked pointer's position, converted by GameDisplay into game coordinates.
 * nextFrame, called once per frame, counts how long the screen and each slot have been pressed.
 */
package jp.belranex.LIB.CORE;

import android.view.MotionEvent;
import android.view.View;

import jp.belranex.Entry.GameDisplay;

public class TouchTracker {
	private boolean[] pressed = null;
	private int[] pointId = null;
	private int[] pressFrames = null;

	private int[] touchX = null;
	private int[] touchY = null;

	private boolean touching = false;

	private int frameCount = 0;

	private int lastX = 0;
	private int lastY = 0;

	public TouchTracker() {
		pointId = new int[3];
		pressed = new boolean[3];
		pressFrames = new int[3];
		touchX = new int[3];
		touchY = new int[3];
		reset();
	}

	/**
	 * handleTouch, reset and nextFrame all index these arrays, so the tracker cannot be used after
	 * this call.
	 */
	public void release() {
		pointId = null;
		pressed = null;
		pressFrames = null;
		touchX = null;
		touchY = null;
	}

	public boolean handleTouch(View v, MotionEvent event) {
		boolean modified = false;
		if (null != v && null != event) {
			boolean touch = false;
			int eventType = 0;
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN: {
				touch = true;
				eventType = 1;
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_UP: {
				touch = true;
				eventType = 2;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				touch = true;
				eventType = 0;
				break;
			}
			default: {
				break;
			}
			}

			if (touch) {
				modified = true;
				// Any up, pointer-up or cancel clears touching even while other pointers stay
				// down, so frameCount restarts on the next nextFrame.
				touching = (eventType != 2);
				// タッチイベントは Indexes の先頭へ
				lastX = (int) GameDisplay.getInstance().toGameX(event.getX());
				lastY = (int) GameDisplay.getInstance().toGameY(event.getY());

				int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
						>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

				boolean detected = false;
				int pointerId = event.getPointerId(pointerIndex);
				if (0 == eventType) {
					// 押そうとしたポインタが未登録な場合は新規に登録
					detected = false;
					for (int i = 0; i < 3; ++i) {
						// 押そうとしたポインタ
						if (pointerId == pointId[i]) {
							pressed[i] = true;
							detected = true;
						}
					}
					// 検出されなかった場合のみ
					if (false == detected) {
						eventType = 1;
					}
				}

				if (1 == eventType) {
					// 未設定の場合のみ
					for (int i = 0; i < 3; ++i) {
						if (-1 == pointId[i]) {
							pointId[i] = pointerId;
							pressed[i] = true;
							break;
						}
					}
				}

				if (2 == eventType) {
					// 押したポインタが正常な場合のみ (a cancel frees every slot)
					for (int i = 0; i < 3; ++i) {
						if (pointerId == pointId[i] || MotionEvent.ACTION_CANCEL == (event.getAction() & MotionEvent.ACTION_MASK)) {
							pointId[i] = -1;
							pressed[i] = false;
						}
					}
				}

				// Positions are refreshed for every pointer in the event that owns a slot, not
				// only the one that changed.
				int counts = event.getPointerCount();
				for (int i = 0; i < counts; ++i) {
					int id = event.getPointerId(i);
					int x = (int) event.getX(i);
					int y = (int) event.getY(i);
					for (int j = 0; j < 3; ++j) {
						if (id == pointId[j]) {
							touchX[j] = (int) GameDisplay.getInstance().toGameX(
									x);
							touchY[j] = (int) GameDisplay.getInstance().toGameY(
									y);
						}
					}
				}
			}
		}
		return modified;
	}

	public void reset() {
		for (int i = 0; i < 3; ++i) {
			pointId[i] = -1;
			pressed[i] = false;
			pressFrames[i] = 0;

			touchX[i] = 0;
			touchY[i] = 0;
		}
		touching = false;

		frameCount = 0;

		lastX = 0;
		lastY = 0;
	}

	public int getFrameCount() {
		return frameCount;
	}

	public int getX() {
		return lastX;
	}

	public int getY() {
		return lastY;
	}

	/**
	 * frameCount counts consecutive frames while touching, and pressFrames counts each slot's
	 * consecutive pressed frames; both drop to 0 on release.
	 */
	public void nextFrame() {
		if (touching) {
			++frameCount;
		} else {
			frameCount = 0;
		}
		for (int i = 0; i < 3; ++i) {
			if (pressed[i]) {
				++pressFrames[i];
			} else {
				pressFrames[i] = 0;
			}
		}
	}
}
