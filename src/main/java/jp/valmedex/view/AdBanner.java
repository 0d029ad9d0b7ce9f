/*
 * Builds a WebAdView as a banner across the screen width, 50 units tall against a 320-unit design
 * width, shifted right by the display's X offset.
 */
package jp.valmedex.view;

import android.content.Context;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.Entry.GameDisplay;

public class AdBanner extends WebAdView {

	public AdBanner(Context context) {
		super(context);		
	}
	
	public void initLayout(Context context){

		float ww = BaseActivity.getScreenWidth();
		
		float x = GameDisplay.getInstance().getOffsetX();
		// y is zero at any scale, so build adds a zero-size footer spacer.
		float y = 0f * GameDisplay.getInstance().getScale();
		super.build(context, (int)x, (int)y, (int)ww, 50, 320);
	}
	
}
