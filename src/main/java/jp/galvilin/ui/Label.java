/*
 * Single-line-style text display built on the shared render list. The constructors differ only in
 * typeface, with Typeface.DEFAULT as the fallback. Callers position it, set its text and call
 * update each frame, and dispose frees the animator.
 */
package jp.galvilin.ui;

import android.graphics.Paint;
import android.graphics.Typeface;

import jp.belranex.LIB.CORE.LayoutConfig;
import jp.belranex.LIB.CORE.TextAnimator;
import jp.belranex.LIB.CORE.TextStyle;
import jp.belranex.data.RenderList;

/**
 * Wraps a TextAnimator that shows its whole text at once, breaking lines after charsPerLine
 * characters; setPosition, setText and update must not be called after dispose, since view is
 * then null.
 */
public class Label {
	private TextAnimator view = null;
	private int layer = 0;
	
	public Label( final RenderList renderList, final int layer, final int color, final int textSize, final Paint.Align align, final int charsPerLine ){
		init( renderList, layer, color, textSize, align, charsPerLine, Typeface.DEFAULT );
	}
	
	public Label( final RenderList renderList, final int layer, final int color, final int textSize, final Paint.Align align, final int charsPerLine, final Typeface typeface ){
		init( renderList, layer, color, textSize, align, charsPerLine, typeface );
	}
	
	private void init( final RenderList renderList, final int layer, final int color, final int textSize, final Paint.Align align, final int charsPerLine, final Typeface typeface ){
		final LayoutConfig layoutConfig = new LayoutConfig( charsPerLine, 1, 1 ); 
		final TextStyle textStyle = new TextStyle( color, textSize, typeface, align );
		// The animator starts at (0, 0) on the given layer until setPosition moves it.
		view = new TextAnimator( renderList, 0, 0, layer, 0, layoutConfig, textStyle );
		
		// The layer is kept because TextAnimator.setPosition needs it passed again on each move.
		this.layer = layer;
	}
	
	public void dispose(){
		// The null check lets dispose be called more than once without calling release twice.
		if( null != view ){
			view.release();
			view = null;
		}
	}
	
	public void setPosition( final int x, final int y ){
		// Moving off screen, for example to (-9999, -9999), is how callers hide a label.
		view.setPosition( x, y, layer );
	}
	
	public void setText( final String text ){
		view.setText( text, 0 );
	}
	
	public void update( final long lastTime ){
		view.update( lastTime );
	}
}
