/*
 * Wraps one WebAdView in a frame that fills the screen and claims presses. The constructor only
 * stores the URL, because no WebView exists yet, so nothing loads until rebuild builds the view
 * and setVisibility(VISIBLE) loads it. After release or destroy the banner is dropped, and rebuild
 * and setVisibility then only affect the frame.
 */
package jp.valmedex.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.Entry.GameDisplay;

public class AdOverlay extends FrameLayout {
	private WebAdView banner = null;
	public AdOverlay(Context context, String url) {
		super(context);
		WebAdView banner = new WebAdView(context);
		banner.setUrl(url);
		// The listener returns true for ACTION_DOWN, so the banner's own touch handling does not
		// get presses.
		banner.setOnTouchListener(new OverlayTouchListener(this));
		super.addView(banner);
		this.banner = banner;
	}
	public void release(){
		if(this.banner != null){
			this.banner.release();
			this.banner = null;
		}
	}

	public void rebuild(Context context){
		if(this.banner != null){
			int x = (int)GameDisplay.getInstance().getOffsetX();
			int y = (int)GameDisplay.getInstance().getOffsetY();
			int w = BaseActivity.getScreenWidth();
			int h = BaseActivity.getScreenHeight();
			this.banner.build(context, x, y, w, h, 320);
		}
	}
	
	public void destroy(){
		if(this.banner != null){
			this.banner.destroy();
			this.banner = null;
		}
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    // Claiming ACTION_DOWN keeps touches from reaching views under the overlay; ACTION_UP and
	    // every other action return false.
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
	
	public void setVisibility(int vis) {
		super.setVisibility(vis);
		if(this.banner != null){
			this.banner.setVisibility(vis);
		}
	}
}
