/*
 * When SoundPool reports a load, marks the slot holding that sample as loaded. It ignores non-zero
 * status and a released manager whose slots are null.
 */
package jp.belranex.sound;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    SoundLoadListener(SoundManager owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadComplete(SoundPool pool, int sampleId, int status) {
        if (status != 0 || null == owner.slots) {
            return;
        }
        // Stops at the first slot whose soundId matches.
        for (int i = 0; i < SoundManager.POOL_SIZE; ++i) {
            if (null != owner.slots[i] && sampleId == owner.slots[i].soundId) {
                owner.slots[i].loaded = true;
                break;
            }
        }
    }

    SoundManager owner;
}
