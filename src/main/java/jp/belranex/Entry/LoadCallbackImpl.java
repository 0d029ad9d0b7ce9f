/*
 * A fade that ends while the owning SceneManager is in FADE_OUT moves it to RECV_COVERED; in any
 * other state the fade end is ignored.
 */
package jp.belranex.Entry;

import jp.belranex.LIB.CORE.FadeCallback;

class LoadCallbackImpl implements FadeCallback {
	final SceneManager owner;
	
	LoadCallbackImpl( SceneManager ref ) {
		this.owner = ref;
	}
	
	@Override
	public void onFadeEnd() {
		if( SceneManager.FADE_OUT == this.owner.state )
			this.owner.state = SceneManager.RECV_COVERED;
	}
}
