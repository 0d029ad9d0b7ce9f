/*
 * Wraps a MediaPlayer for one raw resource, prepared synchronously at construction. play sets the
 * volume, and restarts from the beginning only if at least 300 ms have passed and, when looping,
 * the track is not already playing. pause rewinds and clears the throttle. release frees the
 * player. After a failed creation, play, pause and release do nothing.
 */
package jp.belranex.sound;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.Logger;

public class MusicPlayer {
    /**
     * 音楽用プレーヤー。
     * 
     * @param resId
     *            リソースID
     */
    public MusicPlayer(int resId) {
        // Null when the resource can't be opened or prepared.
        player = createPlayer(resId);
    }

    /**
     * 開放。
     */
    public synchronized void release() {
        if (null != player) {
            player.reset();
            player.release();
            player = null;
        }
    }

    /**
     * 音楽再生。ループ再生中でなければ先頭から再生します。
     * 
     * @param volume
     *            ボリューム
     * @param factor
     *            音量調整係数
     * @param loopFlag
     *            true ループ再生
     */
    public synchronized void play(int volume, int factor, boolean loopFlag) {
        if (null == player || prepared == false) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // Integer product over 10000, so volume 80 with factor 100 gives 0.8 on both channels.
        player.setVolume(volume * factor / 10000.0f, volume * factor / 10000.0f);

        // 300ミリ秒未満なら再生しない。
        if (300 <= (currentTime - lastPlayTime) && (!loopFlag || false == player.isPlaying())) {
            player.setLooping(loopFlag);
            player.seekTo(0);
            player.start();
            lastPlayTime = currentTime;
        }
    }

    /**
     * 音楽を一時停止。
     */
    public synchronized void pause() {
        if (null != player && player.isPlaying()) {
            player.pause();
            player.seekTo(0);
            // Clearing lastPlayTime lets the next play start without the 300 ms wait.
            lastPlayTime = 0;
        }
    }

    private synchronized MediaPlayer createPlayer(int resId) {
        AssetFileDescriptor afd = null;
        MediaPlayer mp = null;
        try {
            afd = BaseActivity.openRawResourceFd(resId);
            if (afd == null) {
                return null;
            }

            mp = new MediaPlayer();
            mp.setOnPreparedListener(new PreparedListener(this));
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The descriptor is closed once the data source is set.
            afd.close();
            prepared = false;
            // prepare is synchronous: once it returns the player is prepared, while the prepared
            // listener only runs later on the looper.
            mp.prepare();
            prepared = true;
            return mp;
        } catch (IOException e) {
            Logger.logException(e);
        } catch (IllegalArgumentException e) {
            Logger.logException(e);
        } catch (SecurityException e) {
            Logger.logException(e);
        }
        // Any logged failure leaves player null, and releases what was opened.
        if (null != mp) {
            mp.release();
        }
        try {
            if (null != afd) {
                afd.close();
            }
        } catch (IOException e) {
            Logger.logException(e);
        }
        return null;
    }

    private MediaPlayer player;
    private long lastPlayTime = 0;
    /**
     * Package-visible so PreparedListener can set it.
     */
    boolean prepared = false;
}
