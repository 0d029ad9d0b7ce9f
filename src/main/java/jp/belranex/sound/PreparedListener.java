package jp.belranex.sound;

import android.media.MediaPlayer;

/**
 * Sets the owner's prepared flag when MediaPlayer reports that it is ready.
 */
class PreparedListener implements MediaPlayer.OnPreparedListener {
    PreparedListener(MusicPlayer objSelf) {
        this.objSelf = objSelf;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        objSelf.prepared = true;
    }

    MusicPlayer objSelf;
}
