/*
 * Lays out a row of three icon buttons at the bottom-left of the screen. The row holds a leading
 * spacer, then buttons 1 to 3 with 5-unit gaps between them, and a second spacer sits below the
 * row. The constructor starts each button's image load at once and keeps every row child in views,
 * so that release can reset the buttons. resize moves the row by changing the two spacers and must
 * be called before release, because release nulls bottomSpacer.
 */
package jp.valmedex.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Vector;

import jp.belranex.Entry.GameDisplay;

public class IconGrid extends FrameLayout
{
	private Vector<View> views = null;
	private LinearLayout row = null;
	private SpacerView bannerSpacer = null;
	private SpacerView bottomSpacer = null;
	public IconGrid(Context context)
	{
		super(context);
		this.views = new Vector<View>();
		float scale = GameDisplay.getInstance().getScale();

		LinearLayout base = new LinearLayout(context);
		base.setOrientation(LinearLayout.VERTICAL);
		base.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		
		float margin = 5f * scale;
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		{
			// Reserves 180 scaled units to the left of the first icon until resize replaces it.
			SpacerView bannerSpacer = new SpacerView(context, (int)(180f * scale));
			IconAdButton button1 = new IconAdButton(context, 1, scale);
			SpacerView sp1 = new SpacerView(context, (int)margin);
			IconAdButton button2 = new IconAdButton(context, 2, scale);
			SpacerView sp2 = new SpacerView(context, (int)margin);
			IconAdButton button3 = new IconAdButton(context, 3, scale);
			button1.loadImage();
			button2.loadImage();
			button3.loadImage();
			this.views.add(bannerSpacer);
			this.views.add(button1);
			this.views.add(sp1);
			this.views.add(button2);
			this.views.add(sp2);
			this.views.add(button3);
	
			row.addView(bannerSpacer);
			row.addView(button1);
			row.addView(sp1);
			row.addView(button2);
			row.addView(sp2);
			row.addView(button3);
			
			this.bannerSpacer = bannerSpacer;
		}
		base.addView(row);
		this.row = row;

		SpacerView bottomSpacer = new SpacerView(context, (int)(0f * scale));
		base.addView(bottomSpacer);
		this.bottomSpacer = bottomSpacer;
				
		addView(base);
	}
	
	
	public void release(){
		removeAllViews();

		this.bottomSpacer = null;

		if(this.row != null) {
			this.row.removeAllViews();
			this.row = null;
		}

		// Only IconAdButton entries are reset; spacers are simply dropped with the list.
		if(this.views != null) {
			int len = this.views.size();
			for(int i=0; i<len; i++){
				View v = this.views.get(i);
				if(v instanceof IconAdButton){
					IconAdButton iab = (IconAdButton)v;
					iab.reset();
				}
			}
			this.views.clear();
			this.views = null;
		}
	}
	
	
	public void resize(int bannerPadding, int basePadding) {
		// The leading spacer takes bannerPadding as its width and the bottom spacer takes
		// basePadding as its height; the other side of each is 15 pixels.
		this.bannerSpacer.setSize(bannerPadding, 15);
		this.bottomSpacer.setSize(15, basePadding);
		invalidate();
	}
}
