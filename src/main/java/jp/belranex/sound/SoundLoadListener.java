package jp.belranex.sound;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    SoundLoadListener(SoundManager objSelf) {
        this.objSelf = objSelf;
    }

    @Override
    public void onLoadComplete(SoundPool pool, int sampleId, int status) {
        // Failed loads, and loads that finish after release, are ignored. Only the first slot
        // whose soundId matches is marked loaded.
        if (status != 0 || null == objSelf.slots) {
            return;
        }
        for (int i = 0; i < SoundManager.POOL_SIZE; ++i) {
            if (null != objSelf.slots[i] && sampleId == objSelf.slots[i].soundId) {
                objSelf.slots[i].loaded = true;
                break;
            }
        }
    }

    SoundManager objSelf;
}
