/*
 * Holds the state of one sound effect slot. SoundLoadListener matches soundId against loaded
 * samples and sets loaded.
 */
package jp.belranex.sound;

/**
 * 効果音再生スロットクラス。
 */
public class SoundSlot {
    /**
     * コンストラクタ。
     */
    public SoundSlot() {
        playing = false;
        loaded = false;
        // -1 means no stream or sound assigned.
        streamId = -1;
        paused = false;
        soundId = -1;
        priority = 0;
        startTime = 0;
    }

    /**
     * 再生中フラグ。
     */
    public boolean playing = false;

    /**
     * ロード済フラグ。
     */
    public boolean loaded = false;

    /**
     * ストリームID。
     */
    public int streamId = -1;

    /**
     * ポーズ。
     */
    public boolean paused = false;

    /**
     * 再生ID。
     */
    public int soundId = -1;

    /**
     * 優先度。
     */
    public int priority = 0;

    /**
     * 最終更新サウンド再生時間。
     */
    public long startTime = 0;

}
