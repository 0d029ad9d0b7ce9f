/*
 * Sets its owner's prepared flag when MediaPlayer reports that preparation is done.
 */
package jp.belranex.sound;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    PreparedListener(MusicPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        owner.prepared = true;
    }

    MusicPlayer owner;
}
