package com.appris.monsterpinball;

import android.util.SparseArray;

import jp.belranex.sound.MusicPlayer;

/**
 * Plays the game's raw sounds, one MusicPlayer a resource, created on its first play and kept
 * until release.
 */
public class SoundManager {
	private static final SoundManager instance = new SoundManager();

	private final SparseArray<MusicPlayer> players = new SparseArray<MusicPlayer>();

	private SoundManager() {
	}

	public static SoundManager getInstance() {
		return instance;
	}

	/**
	 * Starts the sound from its beginning; a looping sound that is already playing goes on.
	 */
	public synchronized void play(int resId, boolean loop) {
		// One player a resource id; later plays reuse it instead of creating another.
		MusicPlayer player = players.get(resId);
		if (null == player) {
			player = new MusicPlayer(resId);
			players.put(resId, player);
		}
		player.play(100, 100, loop);
	}

	/**
	 * Stops the sound and rewinds it; a sound never played is left alone.
	 */
	public synchronized void stop(int resId) {
		MusicPlayer player = players.get(resId);
		if (null != player) {
			player.pause();
		}
	}

	/**
	 * Releases every player and empties the map, so a later play creates a fresh one.
	 */
	public synchronized void release() {
		for (int i = 0; i < players.size(); ++i) {
			players.valueAt(i).release();
		}
		players.clear();
	}
}
