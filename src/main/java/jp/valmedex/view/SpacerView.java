/*
 * An empty View used as padding: the constructor makes it a square of the given pixels, and
 * setSize gives it LinearLayout parameters with any width and height.
 */
package jp.valmedex.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SpacerView extends View
{
	public SpacerView(Context context, int pixels){
		super(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(pixels, pixels);
		setLayoutParams(params);
	}
	
	public void setSize(int w, int h)
	{
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(w, h);
		setLayoutParams(p);
	}
}
