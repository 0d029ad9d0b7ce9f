/*
 * Touch listener for the overlay's WebAdView: it claims each ACTION_DOWN and returns false for
 * every other action, the same as AdOverlay.onTouchEvent.
 */
package jp.valmedex.view;

import android.view.MotionEvent;
import android.view.View;

class OverlayTouchListener implements View.OnTouchListener {
	final AdOverlay owner;
	OverlayTouchListener(AdOverlay owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	            // 押したとき
	            return true;
	        case MotionEvent.ACTION_UP:
	            // 離したとき
	            break;
	        default:break;
	    }
		return false;
	}

}
