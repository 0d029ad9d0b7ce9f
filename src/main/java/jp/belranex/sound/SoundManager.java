/*
 * Keeps one static SoundManager that owns a SoundPool of POOL_SIZE streams, along with slot,
 * sound-id and stream-id arrays of the same size. init releases any previous instance and builds a
 * new one. destroy releases it, and getInstance returns null afterwards. SoundLoadListener reads
 * slots directly to mark loaded samples.
 */
package jp.belranex.sound;

import android.media.AudioManager;
import android.media.SoundPool;

public class SoundManager {
    /**
     * 効果音を管理します。
     */
    private SoundManager() {
        // At construction soundPool is still null, so this only creates the pool and arrays.
        resetPool();
    }

    /**
     * プール作成。
     */
    public static void init() {
        // Releases the old pool before replacing the instance.
        destroy();
        instance = new SoundManager();
    }

    /**
     * プール破棄。
     */
    public static void destroy() {
        if (null != instance) {
            instance.release();
        }
    }

    /**
     * プール取得。
     * 
     * @return プール
     */
    public static SoundManager getInstance() {
        return instance;
    }

    /**
     * リセット処理をします。
     */
    private synchronized void resetPool() {
        // Also resets volume to 100.
        volume = 100;
        if (null != soundPool) {
            // 再生中のものがあれば停止。
            if (null != streamIds) {
                for (int i = 0; i < POOL_SIZE; ++i) {
                    // A stream id of 0 marks an unused entry.
                    if (0 != streamIds[i]) {
                        soundPool.stop(streamIds[i]);
                    }
                }
            }

            // リリース。
            soundPool.release();
            soundPool = null;
        }
        // New arrays; slot entries start as null.
        slots = new SoundSlot[POOL_SIZE];
        soundIds = new int[POOL_SIZE];
        streamIds = new int[POOL_SIZE];
        // Up to POOL_SIZE streams at once on the music stream, quality 0.
        soundPool = new SoundPool(POOL_SIZE, AudioManager.STREAM_MUSIC, 0);
        // The listener keeps a reference to this manager to reach its slots.
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
    }

    /**
     * 開放。
     */
    public synchronized void release() {
        if (null != soundPool) {
            soundPool.release();
            soundPool = null;
        }
        streamIds = null;
        soundIds = null;
        slots = null;
        // Clears the static reference, so getInstance then returns null.
        instance = null;
    }

    /**
     * 効果音。
     */
    private SoundPool soundPool = null;

    /**
     * サウンドスロット。
     */
    SoundSlot slots[] = null;

    /**
     * ボリューム。
     */
    private int volume = 100;

    /**
     * ロード件数。
     */
    private int loadedCount = 0;

    /**
     * ロード済サウンドID。
     */
    private int soundIds[] = null;

    /**
     * 再生済ストリームID。
     */
    private int streamIds[] = null;

    /**
     * 効果音プール。
     */
    private static SoundManager instance = null;

    /**
     * 効果音プールサイズ。
     */
    static final int POOL_SIZE = 20;

}
