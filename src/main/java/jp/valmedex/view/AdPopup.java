/*
 * Shows a WebAdView as a popup three quarters of the screen wide and 250 units tall, against a
 * 300-unit design width. Over it sits a vertical LinearLayout, gravity bottom-right, holding a
 * SpacerView that sets the layout's offset. The container and spacer exist only between initLayout
 * and release or destroy, which clear them before tearing down the web view. onClick hides the
 * popup, and setVisibility hides the container with it.
 */
package jp.valmedex.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.Entry.GameDisplay;

public class AdPopup extends WebAdView implements View.OnClickListener {


	LinearLayout container = null;
	SpacerView spacer = null;
	public AdPopup(Context context) {
		super(context);
	}


	public void release(){
		if(container!=null){
			container.removeAllViews();
			container = null;
		}
		spacer = null;
		super.release();
	}
	
	public void initLayout(Context context){
		
		float sw = BaseActivity.getScreenWidth();
		float offx = GameDisplay.getInstance().getOffsetX();
		float scale = GameDisplay.getInstance().getScale();
		// Centers the 75% width: with sw 400 and scale 1, x is offx + 50.
		float x = offx + (sw - sw * 0.75f) * 0.5f * scale;
		float y = 0f * scale;
		float w = sw * 0.75f;
		float h = 250f;
		
		super.build(context, (int)x, (int)y, (int)w, (int)h, 300);
		
		LinearLayout container = new LinearLayout(context);
		LayoutParams pp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		container.setLayoutParams(pp);
		container.setGravity(Gravity.BOTTOM + Gravity.RIGHT);
		container.setOrientation(LinearLayout.VERTICAL);
		
		super.addView(container);
		this.container = container;

		h = sw / 300f * 250f;
		// The spacer size is the scaled ad height plus the vertical offset, less 75 scaled units;
		// sw 300, scale 1 and zero offset give 250 - 75 = 175.
		int v = (int)((int)(h * scale) + (GameDisplay.getInstance().getOffsetY() + y) - 75f * scale);
		SpacerView spacer = new SpacerView(context, v);
		container.addView(spacer);
		this.spacer = spacer;
	}

	public void destroy() {
		if(this.container != null){
			this.container.removeAllViews();
			this.container = null;
		}
		this.spacer = null;
		super.destroy();
	}


	@Override
	public void onClick(View v) {
		//---閉じる
		this.setVisibility(View.GONE);
	}
	
	
	public void setVisibility(int vis) {
		super.setVisibility(vis);
		if(this.container != null){
			this.container.setVisibility(vis);
		}
	}
	
	
}
